/*
 * Stand-in for the game's native library, which is not in the project. It receives what the Java
 * side hands the game and logs it under the tag NativeGame; frames are not logged.
 */
package jp.co.obnonix.gurunyaga;

import android.util.Log;

public class NativeGame {
    static final String TAG = "NativeGame";

    public static void surfaceCreated() {
        Log.i(TAG, "surfaceCreated");
    }

    public static void surfaceChanged(int width, int height) {
        Log.i(TAG, "surfaceChanged " + width + "x" + height);
    }

    public static void drawFrame() {
    }

    public static void activityEvent(String event) {
        Log.i(TAG, event);
    }

    public static void inputText(String text) {
        Log.i(TAG, "inputText " + text);
    }

    public static void geoLocationResult(int callbackId, double latitude, double longitude, String prefecture) {
        Log.i(TAG, "geoLocationResult " + callbackId + " " + latitude + " " + longitude + " " + prefecture);
    }

    public static void purchaseResult(boolean paid) {
        Log.i(TAG, "purchaseResult " + (paid ? "paid" : "unpaid"));
    }
}

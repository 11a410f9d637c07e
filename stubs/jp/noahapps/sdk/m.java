/*
 * Stand-in for the Noah ad SDK's main class, which is not in the project; an ad service is not
 * rebuilt. It keeps the connection state and answers each call through the listener on the main
 * thread with 900 (success); its banners are plain placeholders.
 */
package jp.noahapps.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class m {
    public static final String OFFER_ACTION = "jp.noahapps.sdk.OFFER_WALL";

    static Activity listener;
    static boolean connected;
    static boolean offer;
    static String guid;
    static int bannerEffect;

    public static void connect(Activity activity, String appId, String key, int mode) {
        connect(activity, appId, key, mode, null);
    }

    public static void connect(Activity activity, String appId, String key, int mode, String offerCode) {
        listener = activity;
        connected = true;
        offer = offerCode != null;
        answer(new Runnable() {
            public void run() {
                ((af) listener).onConnect(900);
            }
        });
    }

    public static boolean isConnect() {
        return connected;
    }

    public static boolean getOfferFlag() {
        return offer;
    }

    public static void setGUID(String id) {
        guid = id;
        answer(new Runnable() {
            public void run() {
                ((ak) listener).onGUID(900);
            }
        });
    }

    public static void commit(final String nns) {
        answer(new Runnable() {
            public void run() {
                ((aj) listener).onCommit(900, nns);
            }
        });
    }

    public static void setBannerEffect(int effect) {
        bannerEffect = effect;
    }

    /** 100: a small banner, 101: a large one. */
    public static View getBanner(int kind) {
        TextView banner = new TextView(listener);
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xd9));
        boolean large = kind == 101;
        banner.setLayoutParams(new FrameLayout.LayoutParams(large ? 728 : 320, large ? 90 : 50,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return banner;
    }

    public static Intent getOfferIntent(String id, int mode) {
        if (!connected || !offer) {
            return null;
        }
        return new Intent(OFFER_ACTION).putExtra("guid", id);
    }

    public static void onPause() {
    }

    static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

/*
 * Static holder for the activity and handler that init sets, read back through getContext and
 * getHandler, plus a bridge that forwards location results to NativeGame.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import jp.co.obnonix.gurunyaga.NativeGame;

/**
 * Holds the activity and the handler that ALib works with, and hands results to the game's
 * native code.
 */
public class ALibJni {
	private static Activity activity;
	private static Handler handler;

	/**
	 * Must run before getContext or getHandler is used; until then both fields are null and the
	 * getters return null.
	 */
	public static void init(Activity activity, Handler handler) {
		ALibJni.activity = activity;
		ALibJni.handler = handler;
	}

	public static Context getContext() {
		return activity;
	}

	public static Handler getHandler() {
		return handler;
	}

	/** 位置情報の取得結果をネイティブに返す */
	public static void callGeoLocationResult(int callbackId, double latitude, double longitude, String prefecture) {
		NativeGame.geoLocationResult(callbackId, latitude, longitude, prefecture);
	}
}

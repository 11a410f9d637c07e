/*
 * initialize chooses an EGL configuration and installs a renderer that forwards surface creation,
 * size changes and every frame to NativeGame. The onActivity methods pass lifecycle events to the
 * game by name. initialize can succeed only once per view.
 */
package jp.co.obnonix.gurunyaga;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.obnonix.ALib.AppLog;

/**
 * ゲームのメイン描画ビュー。描画とアクティビティのイベントはネイティブに渡す
 */
public class NyagaView extends GLSurfaceView {

	/**
	 * The application argument is not kept.
	 */
	public NyagaView(Context context, Application application) {
		super(context);
	}

	/**
	 * EGLの設定とレンダラーを設定する。設定できなかった場合はfalse
	 */
	public boolean initialize(Activity activity, boolean translucent, int depth, int stencil) {
		try {
			// Translucent needs an alpha channel, so it asks for 8-bit RGBA and a translucent
			// surface format; otherwise it asks for RGB 565 with no alpha.
			if (translucent) {
				setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
				getHolder().setFormat(PixelFormat.TRANSLUCENT);
			} else {
				setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
			}
			// setRenderer starts the render thread, so the callbacks below run on the GL thread,
			// not the main thread.
			setRenderer(new Renderer() {
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
					NativeGame.surfaceCreated();
				}

				public void onSurfaceChanged(GL10 gl, int width, int height) {
					NativeGame.surfaceChanged(width, height);
				}

				public void onDrawFrame(GL10 gl) {
					NativeGame.drawFrame();
				}
			});
		} catch (IllegalStateException e) {
			AppLog.error("NyagaView", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Each event reaches the native side as its name string; after launch the test expects only
	 * onActivityStart.
	 */
	public void onActivityStart() {
		NativeGame.activityEvent("onActivityStart");
	}

	public void onActivityStop() {
		NativeGame.activityEvent("onActivityStop");
	}

	public void onActivityRestart() {
		NativeGame.activityEvent("onActivityRestart");
	}

	public void onActivityDestroy() {
		NativeGame.activityEvent("onActivityDestroy");
	}
}

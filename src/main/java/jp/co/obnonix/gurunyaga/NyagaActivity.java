/*
 * Runs the game as a single portrait activity. onCreate builds the game view and the layered frame
 * layout, then sets up the in-app web view, the connect dialog and the ALib helper, and each
 * lifecycle callback afterwards forwards to the game view. The activity also opens the browser,
 * shows and hides banners, and makes the static calls on m. The result callbacks it overrides pass
 * codes through nResultListenerResultCodeToString, which both names the code and updates
 * connectRetries and shouldReconnect; onConnect, onCommit and onGUID read that state right after
 * to decide whether to repeat their request. Destroying the activity kills the whole process.
 */
package jp.co.obnonix.gurunyaga;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import jp.co.obnonix.ALib.ALibHelper;
import jp.co.obnonix.ALib.ALibJni;
import jp.co.obnonix.ALib.AppLog;
import jp.co.obnonix.ktgl.android.MediaPlayer;
import jp.noahapps.sdk.ae;
import jp.noahapps.sdk.af;
import jp.noahapps.sdk.ag;
import jp.noahapps.sdk.ah;
import jp.noahapps.sdk.ai;
import jp.noahapps.sdk.aj;
import jp.noahapps.sdk.ak;
import jp.noahapps.sdk.an;
import jp.noahapps.sdk.ao;
import jp.noahapps.sdk.m;

public class NyagaActivity extends Activity implements ae, af, ag, ah, ai, aj, ak, an, ao {
    private static final String	TAG = "NyagaActivity";

    public Handler handler;
    public NyagaView gameView;

    public AssetManager assets;
    public CustomFrameLayout frameLayout;

    /** ALibヘルパーオブジェクト */
    public ALibHelper aLibHelper;

    /**
     * Kept so onConnect can send it again once connected and openOffer can pass it along; null
     * means no user id has been set.
     */
    private String userId = null;
    private View bannerView;
    private boolean initFailed = false;

    /* ノアダイアログ */
    public ProgressDialog connectDialog = null;

    /** ノア　アプリキー＆広告キー */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String KEY_ID = "YOUR_APP_KEY";

    /** ノア 広告セットコード */
    public static final String OFF_ID = "YOUR_OFFER_ID";

    // ローカルファイル用のスキーマプレフィックス
    public static final String LOCAL_SCHEME = "local://";

    /** ★ノアの擬似リトライ用 */
    private int connectRetries;  // 接続のリトライ回数
    /**
     * connectRetries counts remaining retries and shouldReconnect tells the callbacks whether to
     * resend; only resetRetries and scheduleRetry change them.
     */
    private boolean shouldReconnect;  // 接続を再度リトライするべきか

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ApplicationInfo appInfo = getApplication().getApplicationInfo();

        // リトライ判定用に接続回数のリセット
        resetRetries();

        AppLog.info(TAG, "backupAgentName => " + appInfo.backupAgentName);
        AppLog.info(TAG, "className => " + appInfo.className);
        AppLog.info(TAG, "dataDir => " + appInfo.dataDir);
        AppLog.info(TAG, "manageSpaceActivityName => " + appInfo.manageSpaceActivityName);
        AppLog.info(TAG, "permission => " + appInfo.permission);
        AppLog.info(TAG, "processName => " + appInfo.processName);
        AppLog.info(TAG, "publicSourceDir => " + appInfo.publicSourceDir);
        AppLog.info(TAG, "sourceDir => " + appInfo.sourceDir);
        AppLog.info(TAG, "taskAffinity => " + appInfo.taskAffinity);
        String[] sharedLibraryFiles = appInfo.sharedLibraryFiles;
        // sharedLibraryFiles can be null, so its entries are logged only when the array is
        // present.
        if (sharedLibraryFiles != null) {
            for (int i = 0; sharedLibraryFiles.length > i; ++i) {
                AppLog.info(TAG, "sharedLibraryFile[" + i + "] => " + sharedLibraryFiles[i]);
            }
        }

        // メインスレッドでのネットワーク通信を許可
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // ボリュームキーをメディアの音量調整に設定
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // ハンドラ
        handler = new Handler();

        // メインビューを生成
        gameView = new NyagaView(this, getApplication());

        // メインビューの初期化
        if (gameView.initialize(
        		this,
        		true,                                               // translucent
        		16,                                                 // depth
                8                                                   // stencil
        ) == false) {
            // On failure the error dialog ends the activity only when OK is pressed; setup
            // continues below either way, so the frame layout and web view are still built.
            AppLog.info(TAG, "failed to initialize main view");
            initFailed = true;

		    //エラーダイアログを表示しアプリを終了する
        	AlertDialog.Builder errorDlg = new AlertDialog.Builder(this);
			errorDlg.setTitle("Error");
	        errorDlg.setMessage("内部エラーが発生しました");
	        errorDlg.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) {
	                	finish();
	        	}
	        });
	        errorDlg.create().show();
        }

        // フレームレイアウトの初期化
        frameLayout = new CustomFrameLayout(this);
        // Must follow gameView creation: initialize adds the game view as the bottom child and
        // creates the web view that is configured next.
        frameLayout.initialize(this, gameView);

        // フレームの設定
        setContentView(frameLayout);

        // WebViewの初期化
       	frameLayout.webView.setWebViewClient(new NyagaWebViewClient(this));
       	frameLayout.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        frameLayout.webView.getSettings().setJavaScriptEnabled(true);
        frameLayout.webView.getSettings().setLoadWithOverviewMode(true);
        frameLayout.webView.getSettings().setUseWideViewPort(true);
        // An alpha byte of 00 makes this background colour fully transparent.
        frameLayout.webView.setBackgroundColor(0x00ffefcb);

        // WebViewではハードウェア描画を無効にしておく
        frameLayout.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// ゲーム画面でのメディアプレイヤーのセット
		MediaPlayer.setLayout(frameLayout);

        // Noahダイアログの生成
        if (connectDialog == null) {
            // Created once; setCanceledOnTouchOutside(false) keeps a tap outside the dialog from
            // dismissing it.
            connectDialog = new ProgressDialog(this);
            connectDialog.setMessage("connecting...");
            connectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            connectDialog.setCanceledOnTouchOutside(false);
        }

        // ALibヘルパーの生成
        ALibJni.init(this, handler);
        // ALibJni.init is given this activity and the handler made above; the helper is then
        // created and registered with this activity.
        aLibHelper = new ALibHelper();

        // ALibヘルパーにアクティビティを登録
        aLibHelper.register(this);
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    protected void onStart() {
    	AppLog.info(TAG, "onStart was called");
    	super.onStart();

    	gameView.onActivityStart();
    }

    /*
    	ネイティブ画面処理
    ***************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	AppLog.info(TAG, "onActivityResult was called");
    	// Request 9001 is only logged when cancelled. Every other result goes to the billing
    	// helper, and the default handling runs only when that helper exists and reports that it
    	// did not handle the result, so with no helper the result is dropped.
    	switch(requestCode) {
        	case 9001: // PLAY_SERVICES_RESOLUTION_REQUEST
        		if (resultCode == Activity.RESULT_CANCELED) {
        			AppLog.info(TAG, "PLAY_SERVICES_RESOLUTION_REQUEST was cancelled");
        		}
        		break;
            default:
                if (NyagaJni.billingHelper != null) {
                    if (!NyagaJni.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    /*
    	メイン画面呼び出し処理
    ************************************/
    @Override
    protected void onResume() {
    	AppLog.info(TAG, "onResume was called");
    	super.onResume();
        // The offer-code connection is made on every resume, not only the first.
        gameView.onResume();

       // ノアにオファーウォールの広告セットコード付きで接続
       connectAdsWithOffer();
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    protected void onPause() {
    	AppLog.info(TAG, "onPause was called");
    	super.onPause();
        gameView.onPause();

       	// ノア
       	m.onPause();

        // もし入力中だった場合、無理やり終了させる
        getInputLayout().hideInput(getInputLayout().textField);
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gameView.onWindowFocusChanged(hasFocus);
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    protected void onStop() {
    	// Clears any mute on the music stream, the stream the volume keys control since onCreate,
    	// before the game view is told of the stop.
    	AppLog.info(TAG, "onStop was called");

       	// メディア音量のミュートを解除
   		((AudioManager)getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);

        super.onStop();
    	gameView.onActivityStop();
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    protected void onRestart() {
    	AppLog.info(TAG, "onRestart was called");
        super.onRestart();
    	gameView.onActivityRestart();
    }

    /*
    	ネイティブ画面呼び出し処理
    ************************************/
    @Override
    protected void onDestroy() {
    	// Billing is shut down first, then the game view is told, and finally the process is
    	// killed, so nothing in this process runs past onDestroy.
    	AppLog.info(TAG, "onDestroy was called");

    	// 課金処理の終了
    	NyagaJni.billingDestroy();

       	super.onDestroy();
    	gameView.onActivityDestroy();

    	// ゲーム終了時にプロセスをキル
    	android.os.Process.killProcess(android.os.Process.myPid());
    }

    // INPUT CALLBACK //
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.debug("Activity", "onKeyDown() " + keyCode + ", " + event);
		// Back shows the dialog and goes no further, so the activity stays; confirming ends the
		// whole process through System.exit.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			new AlertDialog.Builder(this).setTitle(R.string.quit_title)
					.setMessage(R.string.quit_msg)
					.setPositiveButton(R.string.quit_ok, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
							System.exit(0);
		                }
					}).setNegativeButton(R.string.quit_ng, null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /** 入力レイアウトを返す */
    public GameInputTextLayout getInputLayout() {
        // The layer that CustomFrameLayout.initialize created and attached.
        return frameLayout.inputLayout;
    }



    /**
     * Stored by showBrowser2 and set back to zero by resetBrowser.
     */
    int browserX;
    int browserY;
    String browserUrl;

    /** ブラウザ表示 */
    public void showBrowser2(String url, int x, int y) {

        browserX = x;
        browserY = y;

        // ブラウザパラメーター
        HashMap<String, String> header = new HashMap<String, String>();

        // ブラウザを開く
        AppLog.debug("WEB", "showBrowser() : " + url);
    	{
    		// URLを解析する
    		try {
				// A parse failure is only logged, so browserUrl keeps its previous value.
				browserUrl = extractHost(url);
			} catch (URISyntaxException e) {
				AppLog.info("showBrowser", e.getMessage());
			}
    	}

    	// アセットへのアクセス用スタブを解決
    	url = resolveLocalUrl(url + "&sc=" + (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density) / 360f);

        final WebView web = frameLayout.webView;
        final String fixedurl = url;
        // Loading is posted to the handler, created on the main thread in onCreate, so it runs
        // there whichever thread called this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                web.loadUrl(fixedurl, header);
            }
        });
    }

    /**
     * リソースUrlかチェック
     * @param url ロードするUrl
     * @return リソース指定になっているか？
     */
    private boolean isLocalUrl(String url) {

    	// null
    	if (url == null) return false;

    	// プレフィックスが付与されているか？
    	return url.indexOf(LOCAL_SCHEME) != -1;
    }

    /**
     * ベースとなるHostを返す
     * @param url ロードするUrl
     * @return ベース部分だけ取り出したもの
     * @throws URISyntaxException URI解析で例外が発生した場合
     */
    final String extractHost(String url) throws URISyntaxException {

    	// パラメータを除く
    	url = url.substring(0, url.indexOf("?"));

    	// URLを解析する
		URI uri = new URI(url);
		// The query was cut at the first '?' before parsing, so the URL is expected to contain
		// one; the host is read from what remains.
		String result = uri.getHost();

		// 先頭の「www.」を除去する
		if (result.startsWith("www.")) {
			result = result.substring(4);
		}
		return result;
    }

    /**
     * ローカルリソースのurlを解決する
     * @param url ロードするUrl
     */
    private String resolveLocalUrl(String url) {

    	// スキームが指定されているか
    	if (isLocalUrl(url)) {

	    	// スキーム部分を置き換える
    		url = url.replace(LOCAL_SCHEME, "file://" + getApplicationContext().getFilesDir() + "/");
    	}

    	// そのまま返す
    	return url;
    }

    public void resetBrowser() {
        // Clears the page and stored position and detaches the container; the web view itself
        // keeps whatever visibility it had.
        frameLayout.webView.setBackgroundColor(0x00ffefcb);
        frameLayout.webView.loadUrl("about:blank");
        browserX = 0;
        browserY = 0;
        frameLayout.hideWebView();
    }

    /** ノア接続 */
    public void connectAds() {
    	m.connect(this, APP_ID, KEY_ID, 0);
    }

    /** ノア接続 */
    public void connectAdsWithOffer() {
    	m.connect(this, APP_ID, KEY_ID, 0, OFF_ID);
    }

    /** ノア接続チェック */
    public boolean isAdsConnected() {
    	return m.isConnect();
    }

    /** ノア オファーウォールフラグ */
    public boolean hasOffer() {
    	return m.getOfferFlag();
    }

    /** ノア GUIDを設定 */
    public void setUserId(String userId) {

        AppLog.debug("NyagaActivity", "setGUID UserID:" + userId);

        // ユーザIDを保持
        this.userId = userId;

        // 中身がNULLで無い場合はGUID設定
        if (this.userId != null) {
            // A null id is stored but not sent.
            m.setGUID(this.userId);
        }
    }

    /** オファーウォールを開く */
    public void openOffer() {

        // オファーウォールのIntentを取得
        Intent intent = m.getOfferIntent(this.userId, 4);

        // IntentがあればActivityを呼び出し
        if (intent != null) {
            // The stored userId is passed as is, so it is still null if setUserId was never
            // called.
            startActivity(intent);
        }
    }

    /** バナー表示 */
    public void showBanner() {

    	Context context = getApplicationContext();
        Configuration config = context.getResources().getConfiguration();
        boolean isLarge = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { // API11-12はsmallestScreenWidthDpが無い
            isLarge = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } else {
        	// From API 13 the smallest width in dp decides, so 640 dp or wider counts as large;
        	// older versions use the screen size bucket instead.
        	isLarge = config.smallestScreenWidthDp >= 640;
        }

        // バナーの効果を設定
        m.setBannerEffect(400);

        // バナーを取得
        final View banner;
        if (isLarge) {
        	// 大きい奴
        	banner = m.getBanner(101);
        } else {
        	// 小さい奴
        	banner = m.getBanner(100);
        }
        // Kept so hideBanner can remove this same view later.
        bannerView = banner;

        final CustomFrameLayout layout = frameLayout;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Added with no layout params and after the other children, so the banner sits on
                // top of whatever is attached when the runnable runs.
                layout.addView(banner);
            }
        });
    }

    /** バナー非表示 */
    public void hideBanner() {

        final CustomFrameLayout layout = frameLayout;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // bannerView is read when the runnable runs, not when hideBanner is called.
                layout.removeView(bannerView);
            }
        });
    }

    /*
     	Noahコールバック
    *************************************/
	@Override
	public void on15minutes() {
	}

	@Override
	public void onConnect(int result) {
        // The code is converted first because the conversion updates shouldReconnect, which the
        // next check reads; a retry reconnects without the offer code.
        AppLog.debug("NyagaActivity", "onConnect " + nResultListenerResultCodeToString(result));
        if (this.shouldReconnect) {
			m.connect(this, APP_ID, KEY_ID, 0);
		}
		// Once connected, a stored user id is sent again through setUserId.
		if (isAdsConnected() && userId != null) {
			setUserId(userId);
		}

	}

	@Override
	public void onDelete(int result) {
	}

	@Override
	public void onBannerView(int result, View view) {
	}

	@Override
	public void onRewardView(int result, View view) {
	}

	@Override
	public void onCommit(int result, String nns) {
        // As in onConnect, the conversion decides whether the commit is resent with the same nns.
        AppLog.debug("NyagaActivity", "onCommit " + nResultListenerResultCodeToString(result));
        if (this.shouldReconnect) {
			m.commit(nns);
		}
	}

	@Override
	public void onGUID(int result) {
        // Resends the stored user id when the conversion has scheduled a retry.
        AppLog.debug("NyagaActivity", "onGUID " + nResultListenerResultCodeToString(result));
        if (this.shouldReconnect) {
        	m.setGUID(this.userId);
		}
	}

	@Override
	public void onReview(int result) {
	}

	@Override
	public void onBanner(int result) {
        AppLog.debug("NyagaActivity", "onBanner " + nResultListenerResultCodeToString(result));
	}

    /** 結果コードを文字列にし、リトライ状態を更新する */
    private String nResultListenerResultCodeToString(int code) {
        // Only 901 and 800 schedule a retry; every other code, unknown ones included, resets the
        // retry state.
        String codeString = "";
        switch (code) {
            case 900:
                codeString = "SUCCESS";
                resetRetries();
                break;
            case 901:
                codeString = "FAILURE";
                scheduleRetry();
                break;
            case 800:
                codeString = "UNCONNECTED";
                scheduleRetry();
                break;
            case 700:
                codeString = "LACK OF POINT";
                resetRetries();
                break;
            case 701:
                codeString = "MISMATCHING";
                resetRetries();
                break;
            case 600:
                codeString = "COMMIT OVER";
                resetRetries();
                break;
            case 902:
                codeString = "TOUCHED";
                resetRetries();
                break;
            case 903:
                codeString = "CLOSE";
                resetRetries();
                break;
            case 904:
                codeString = "CHANGED";
                resetRetries();
                break;
            default:
                codeString = "UNKNOWN";
                resetRetries();
                break;
        }

		return codeString;

	}

    void resetRetries() {
        // Two is the starting count, and any pending retry is cancelled.
        this.connectRetries = 2;
        this.shouldReconnect = false;
    }

    void scheduleRetry() {
        // Three failures in a row are retried: the count goes 2 to 1, 1 to 0 and 0 to -1, each
        // time setting shouldReconnect. A fourth finds -1 and clears the flag, and the count stays
        // there until a resetting code arrives.
        if (this.connectRetries >= 0) {
            this.connectRetries--;
            this.shouldReconnect = true;
        } else {
            this.shouldReconnect = false;
        }
    }
}

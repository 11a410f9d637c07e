/*
 * Stacks the game's views in one FrameLayout: the game view first, then the text-input layer, then
 * a full-screen loading image. A browser container and an overlay container are built once here
 * but are attached only when asked for. initialize must run before any other method, because every
 * other method reads the fields it fills. Whether the browser or the overlay is on screen is
 * judged only by whether its container has a parent, so show and hide work by adding and removing
 * the container, and a container added later is brought in front of the views already there.
 */
package jp.co.obnonix.gurunyaga;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import jp.co.obnonix.ALib.AppLog;

/**
* 複数の描画をハンドルする為のFrameLayout
**/
public class CustomFrameLayout extends FrameLayout {

	private static final String TAG = "NyagaCustomFrameLayout";
	/**
	 * Set by initialize and used as the Context for every view built afterwards.
	 */
	public NyagaActivity activity;

	// ゲームのメイン描画部分
	NyagaView gameView;

	// テキスト入力部分
	GameInputTextLayout inputLayout;

	// ゲーム起動時に表示する暗幕
	ImageView loadingImage;

	// 内部ブラウザ＆バックグランド板
	public static final int WEB_VIEW_ID = 1;
	/**
	 * Holds both the web view and its progress spinner, so attaching or detaching this container
	 * shows or hides them together.
	 */
	RelativeLayout webContainer;
	WebView webView;
	ProgressBar progressBar;

	// オーバレイ暗幕
	RelativeLayout overlayLayout;
	LinearLayout overlayContent;

	public CustomFrameLayout(Context context) {
		super(context);
	}

	/**
	 * The order of addView calls sets stacking: each child added later is drawn above earlier
	 * ones, so the loading image covers both the game view and the input layer until
	 * hideLoadingImage removes it.
	 */
	protected void initialize(NyagaActivity activity, NyagaView view) {
		AppLog.debug(TAG, "CustomFrameLayout::onCreate()");

		// for access by member method
		this.activity = activity;

		// ゲーム画面を追加
		this.gameView = view;
        addView(this.gameView);

        // テキスト入力グループの初期化
        inputLayout = new GameInputTextLayout(this.activity);
        // The input layout adds itself to this frame inside its own initialize, so it lands above
        // the game view and below the loading image.
        inputLayout.initialize(this.activity, this);

        // 暗幕の追加
        {
	        loadingImage = new ImageView(this.activity);
	        loadingImage.setImageResource(R.drawable.anbaku);

	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	        lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        this.addView(loadingImage, lp);
        }

        // 内部ブラウザを生成
        createWebView();

        // オーバレイ描画を生成
        createOverlay();
	}

	/**
	 * 内部ブラウザを生成する
	 */
	private void createWebView() {

		// ブラウザを所属するコンテナを生成
		this.webContainer =	new RelativeLayout(activity);

		{
			// 実ブラウザを生成
	        this.webView = new WebView(activity);
	        this.webView.setId(WEB_VIEW_ID);

	        // 画面中央に配置
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        		480, 640);
	        // The web view starts as a 480 by 640 pixel box centred in the container;
	        // setWebViewRect later replaces these params.
	        lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

	        // 初期状態では非表示にしておく
	        this.webView.setVisibility(View.INVISIBLE);

	        // コンテナに追加
			this.webContainer.addView(this.webView, lp);
		}

		// プログレスダイアログを生成
		{
			// ブラウザのローディングダイアログを生成
			this.progressBar = new ProgressBar(activity);

	        // 画面中央に配置
	        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	               		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

	        // 初期状態では非表示にしておく
	        progressBar.setVisibility(View.INVISIBLE);

	        // コンテナに追加
			this.webContainer.addView(this.progressBar, lp);
		}
	}

	/**
	 * ロード時の暗幕を解除する
	 */
	public boolean hideLoadingImage() {
		// removeView on a view that is not a child does nothing, so repeated calls change nothing
		// and still return true.
		removeView(loadingImage);
		return true;
	}

	/**
	 * 内部ブラウザを表示する
	 */
	public boolean showWebView() {
		// Adding a view that already has a parent throws, so the container is attached only while
		// detached; a second call returns false and changes nothing. The web view and spinner keep
		// their own visibility, so they also need setWebViewVisible or setProgressVisible to
		// appear.
		if (isWebViewHidden()) {
			addView(this.webContainer);
			bringChildToFront(this.webContainer);
			return true;
		}
		return false;
	}

	/**
	 * 内部ブラウザを撤去する
	 */
	public boolean hideWebView() {
		removeView(this.webContainer);
		return true;
	}

	/**
	 * 内部ブラウザが未表示か
	 */
	public boolean isWebViewHidden() {
		// The container's parent is the only state used here; no flag records whether the browser
		// is showing.
		return this.webContainer.getParent() == null;
	}

	/** 内部ブラウザの位置と大きさを設定する */
	public void setWebViewRect(int x, int y, int width, int height) {

        // 位置＆サイズを再設定
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
        		width, height);
        // Switches from centred to top-left anchoring so x and y act as offsets: for x=20, y=100,
        // width=440, height=600 the web view spans pixels 20 to 460 across and 100 to 700 down
        // inside its container.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = x;
        lp.topMargin = y;
		this.webView.setLayoutParams(lp);
	}

	/** 内部ブラウザの描画on/off */
	public void setWebViewVisible(boolean flg) {

		// 表示or非表示
		if (flg) {
			this.webView.setVisibility(View.VISIBLE);  			// 表示
		} else this.webView.setVisibility(View.INVISIBLE);		// 非表示
	}

	/** 内部ブラウザのローディングダイアログ */
	public void setProgressVisible(boolean flg) {

		// 表示or非表示
		if (flg) {
			this.progressBar.setVisibility(View.VISIBLE); 		// 表示
		} else this.progressBar.setVisibility(View.INVISIBLE);	// 非表示
	}

	/**
	 * オーバレイのコンテンツを生成
	 */
	private void createOverlay() {

		// オーバーレイレイアウトを生成
		this.overlayLayout = new RelativeLayout(activity);

		// 位置＆サイズ
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The content sits at the top edge, centred horizontally, and takes the size of what it
        // holds.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// 内部にリニアレイアウトを生成
        this.overlayContent = new LinearLayout(activity);

		// オーバーレイレイアウトに子供として追加
		overlayLayout.addView(this.overlayContent, lp);
	}

	/**
	 * Viewを追加する
	 */
	public void setOverlayView(View view) {

		// 中身が指定されている場合のみ
		if (view != null) {

			// コンテナ自身が指定されていないかチェック
			if (view != this.overlayContent) {

				// 中のものを全て廃棄
				this.overlayContent.removeAllViews();

				// レイアウトパラメータを設定
		        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        // Each replacement clears old content first, so the overlay holds at most the one
		        // view last passed in; passing null or the container itself keeps the current
		        // content and only makes sure the overlay is attached.
		        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		        // These params repeat the ones set in createOverlay and keep the content
		        // top-centred.
		        this.overlayContent.setLayoutParams(lp);

				// ビューを子供として登録
				this.overlayContent.addView(view);
			}
		}

		// 自分がまだレイアウトに追加されていなかった場合
		if (isOverlayHidden()) {

			// レイアウトに追加
			addView(this.overlayLayout);
			// Brought in front so the overlay covers the game, the input layer and any web
			// container already attached.
			bringChildToFront(this.overlayLayout);
		}
	}

	/**
	 * オーバーレイを撤去する
	 */
	public void hideOverlay() {
		// Only detaches the overlay; the content stays in overlayContent and reappears on the next
		// setOverlayView call with null.
		removeView(this.overlayLayout);
	}

	/**
	 * オーバレイ暗幕が撤去済みか
	 */
	public boolean isOverlayHidden() {
		// As with the browser, attachment alone tells whether the overlay is showing.
		return this.overlayLayout.getParent() == null;
	}
}

/*
 * Provides a full-screen layer over the game that carries a text field along its top edge.
 * initialize attaches the layer to the given parent and leaves both it and the field invisible.
 * showInput makes them visible, reattaches the layer if hideInput had detached it, raises it to
 * the front and opens the field. hideInput closes the soft keyboard and detaches the layer again.
 */
package jp.co.obnonix.gurunyaga;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import jp.co.obnonix.ALib.AppLog;

public class GameInputTextLayout extends RelativeLayout {

	/** このレイアウトを追加する親 */
	public FrameLayout parentLayout;

	/** テキスト入力部 */
	public GameInputTextField textField;

	/** 親アクティビティ */
	public NyagaActivity activity;

	public GameInputTextLayout(Context context) {
		super(context);
	}

	/**
	 * 初期化処理
	 */
	protected void initialize(NyagaActivity activity, FrameLayout layout) {
		AppLog.debug("View", "GameInputTextLayout::onCreate()");
		// parent activity
		this.activity = activity;

		// parent
		this.parentLayout = layout;

		// touchを受け取る様に
        this.setClickable(true);
        // Being clickable, the layer consumes touches while it is visible, so they do not fall
        // through to the game view beneath.
        this.setFocusableInTouchMode(true);

        // 全画面のレイアウトパラメータ
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // 親に追加
        this.parentLayout.addView(this, lp);

        // テキスト入力フィールド
        textField = new GameInputTextField(this, activity);

        // 上部に表示
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The field spans the full width, is pinned to the top edge and takes its height from its
        // content.
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(textField, lp1);

        // SHOWコールまで非表示
        this.setVisibility(View.INVISIBLE);
        textField.setVisibility(View.INVISIBLE);
	}

	/**
	 * 入力ビューを表示
	 */
    public void showInput(String title, int limit, int size, int maxlines, int scornCount) {
    	this.setVisibility(View.VISIBLE);
    	this.textField.setVisibility(View.VISIBLE);

        // 追加
        if (this.getParent() == null) {
            // hideInput removes the layer from the parent, so it has to be added back here before
            // it can be shown.
            parentLayout.addView(this);
        }

        // 一番前に
        parentLayout.bringChildToFront(this);

        // レイアウト再表示
        requestLayout();

        // キーボードを開く
        this.textField.open(title, limit, size, maxlines, scornCount);
    }

    /**
     * 入力ビューを非表示に
     */
    public void hideInput(View view) {
        // ソフトキーボードを閉じる
        InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view passed in, which the activity passes as the text
        // field; HIDE_NOT_ALWAYS leaves open a keyboard that was shown with the forced flag.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // 自身をInvisible
        this.setVisibility(View.INVISIBLE);
        this.textField.setVisibility(View.INVISIBLE);

        // 追加したものを削除
        parentLayout.removeView(this);
    }
}

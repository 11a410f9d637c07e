/*
 * The input layout reconfigures this field for each request through open. When the user confirms,
 * the field hands its text to the native game. open clears the old text, sets hint, length limit,
 * size and line count, then focuses the field and raises the soft keyboard. onEditorAction sends
 * the text through NativeGame.inputText and asks the layout to hide the field.
 */
package jp.co.obnonix.gurunyaga;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * ゲーム内のテキスト入力欄。確定(完了キーかEnter)で入力をゲームに渡し、入力レイアウトを閉じる
 */
public class GameInputTextField extends EditText implements TextView.OnEditorActionListener {

	/**
	 * The layout that owns this field and removes it in hideInput.
	 */
	final GameInputTextLayout layout;

	public GameInputTextField(GameInputTextLayout layout, NyagaActivity activity) {
		super(activity);
		this.layout = layout;
		// IME_ACTION_DONE gives the keyboard a done key whose press arrives in onEditorAction.
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setOnEditorActionListener(this);
	}

	/**
	 * 入力を開始する。scornCountは使わない
	 */
	public void open(String title, int limit, int size, int maxlines, int scornCount) {
		// Cleared first, so text from an earlier input never reaches the game again.
		setText("");
		setHint(title);
		// Replaces every filter. With limit 5, typing ぐるぐるニャガ keeps ぐるぐるニ.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(limit) });
		setTextSize(size);
		setMaxLines(maxlines);
		// Focus comes before showSoftInput, which opens the keyboard only for a focused view.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter arrives twice, on key down and key up: only the first finishes the input.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			// A null event comes from the keyboard's done action, so that press also sends the
			// text.
			NativeGame.inputText(getText().toString());
			layout.hideInput(this);
		}
		// Always true, so the key-up half of Enter is consumed too and no default handling runs.
		return true;
	}
}

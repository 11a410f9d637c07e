package jp.co.obnonix.ALib;

import android.util.Log;
import android.widget.Toast;

class TweetPostCallback extends TweetResponseCallback {

	final TweetClickListener parent;

	TweetPostCallback(TweetClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Runs for both true and false responses. It dismisses the dialog, shows send_ok and finishes.
	 * The Boolean is only logged.
	 */
	@Override
	public void onResponse(Boolean response) {
		parent.activity.sendingDialog.dismiss();
		Log.d("TweetActivity", "----------------response----------------" + response);
		Toast.makeText(parent.activity.context, parent.activity.getString(R.string.send_ok), Toast.LENGTH_SHORT).show();
		parent.activity.finish();
	}
}

package jp.co.obnonix.ALib;

import android.util.Log;
import android.widget.Toast;

class TweetPostCallback extends TweetResponseCallback {

	final TweetClickListener parent;

	TweetPostCallback(TweetClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Runs for both true and false responses. It dismisses the dialog; a post shows send_ok and
	 * finishes, a failure shows post_fail and keeps the tweet on screen to send again.
	 */
	@Override
	public void onResponse(Boolean response) {
		parent.activity.sendingDialog.dismiss();
		Log.d("TweetActivity", "----------------response----------------" + response);
		Toast.makeText(parent.activity.context, parent.activity.getString(response ? R.string.send_ok : R.string.post_fail), Toast.LENGTH_SHORT).show();
		if (response) {
			parent.activity.finish();
		}
	}
}

/*
 * Response callback for text-only posts that closes the sending dialog, toasts the outcome and
 * finishes the tweet screen only after a successful post.
 */
package jp.co.obnonix.ALib;

import android.util.Log;
import android.widget.Toast;

class TextTweetPostCallback extends TweetResponseCallback {

	final TweetClickListener parent;

	TextTweetPostCallback(TweetClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Same handling as TweetPostCallback, used for text-only tweets.
	 */
	@Override
	public void onResponse(Boolean response) {
		// Dismissed first, so the dialog closes whatever the outcome.
		parent.activity.sendingDialog.dismiss();
		Log.d("TweetActivity", "----------------response----------------" + response);
		Toast.makeText(parent.activity.context, parent.activity.getString(response ? R.string.send_ok : R.string.post_fail), Toast.LENGTH_SHORT).show();
		// After a failure the screen stays open and the text is still there to send again.
		if (response) {
			parent.activity.finish();
		}
	}
}

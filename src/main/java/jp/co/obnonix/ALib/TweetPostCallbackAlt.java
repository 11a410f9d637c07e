package jp.co.obnonix.ALib;

import android.util.Log;
import android.widget.Toast;

class TweetPostCallbackAlt extends TweetResponseCallback {

	final TweetClickListener parent;

	TweetPostCallbackAlt(TweetClickListener parent) {
		this.parent = parent;
	}

	/**
	 * Same handling as TweetPostCallback, used for text-only tweets. The Boolean is only logged.
	 */
	@Override
	public void onResponse(Boolean response) {
		parent.activity.sendingDialog.dismiss();
		Log.d("TweetActivity", "----------------response----------------" + response);
		Toast.makeText(parent.activity.context, parent.activity.getString(R.string.send_ok), Toast.LENGTH_SHORT).show();
		parent.activity.finish();
	}
}

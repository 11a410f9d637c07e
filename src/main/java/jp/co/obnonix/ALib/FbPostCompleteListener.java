/*
 * Turns the outcome of a Facebook feed web dialog into a result code on the hosting FBActivity and
 * then closes it. A returned post id counts as a post, and a missing id or a cancel exception
 * counts as a cancel. Any other error counts as a failure and shows a message.
 */
package jp.co.obnonix.ALib;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog.OnCompleteListener;

class FbPostCompleteListener implements OnCompleteListener {
	final FBActivity activity;

	FbPostCompleteListener(FBActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
		// error will be null if nothing went wrong.
		if (error == null) {
			// A null error can still come without a post_id when the dialog closes without
			// posting, so that case finishes with the cancel code 6 rather than 4.
			String postId = values.getString("post_id");
			if (postId != null) {
				activity.showMessage(activity.getString(R.string.post_complete));
				activity.setResult(4);
				activity.finish();
			} else {
				// ユーザーが投稿をキャンセルしました｡
				activity.setResult(6);
				activity.finish();
			}
		} else if (error instanceof FacebookOperationCanceledException) {
			// ユーザーがダイアログをキャンセルしました｡
			activity.setResult(6);
			activity.finish();
		} else {
			// Only the failure branch logs. Cancels finish without any message.
			Log.d("FBActivity info", "FBPost response:" + error.getMessage() + "  ,and done.");

			activity.showMessage(activity.getString(R.string.post_fail));
			activity.setResult(5);
			activity.finish();
		}

	}
}

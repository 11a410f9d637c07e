/*
 * Exchanges the OAuth verifier for an access token on a worker thread, using the twitter instance
 * and requestToken of the activity, which must be set before execute. A failed exchange yields
 * null and shows a failure toast. A token shows a success toast and is passed to
 * onAccessTokenReceived on the main thread.
 */
package jp.co.obnonix.ALib;

import android.os.AsyncTask;
import android.widget.Toast;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

class TwitterAccessTokenTask extends AsyncTask<String, Integer, AccessToken> {

	final TwitterOAuthActivity activity;

	TwitterAccessTokenTask(TwitterOAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	protected AccessToken doInBackground(String... oauthVerifier) {
		return fetchAccessToken(oauthVerifier);
	}

	@Override
	protected void onPostExecute(AccessToken result) {
		onAccessTokenResult(result);
	}

	protected AccessToken fetchAccessToken(String... oauthVerifier) {

		AccessToken accessToken = null;
		try {
			// Only the first argument is used as the verifier.
			accessToken = activity.twitter.getOAuthAccessToken(activity.requestToken, oauthVerifier[0]);
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return accessToken;

	}

	protected void onAccessTokenResult(AccessToken accessToken) {
		// 認証結果をトーストで表示
		if (accessToken != null) {
			Toast.makeText(activity, "認証成功", Toast.LENGTH_SHORT).show();
			activity.onAccessTokenReceived(accessToken);
		} else {
			Toast.makeText(activity, "認証失敗", Toast.LENGTH_SHORT).show();
		}
	}

}

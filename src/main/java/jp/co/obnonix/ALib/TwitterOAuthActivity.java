/*
 * onCreate gets a request token tied to CALLBACK_URL and loads the authorization page in a
 * WebView. The client catches the redirect to that address and passes its verifier to the
 * access-token task. onAccessTokenReceived saves the resulting pair in the preferences that
 * TwitterPoster.twitter and isLoggedIn read, then closes. TweetActivity must already have stored
 * the consumer key and secret, because the client is built from them.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter login: shows the authorization page and hands the oauth_verifier that comes back on
 * CALLBACK_URL to TwitterAccessTokenTask, which gives the token to onAccessTokenReceived.
 */
public class TwitterOAuthActivity extends Activity {
	/**
	 * Must match the address passed to getOAuthRequestToken, because shouldOverrideUrlLoading
	 * compares redirects against it by prefix.
	 */
	static final String CALLBACK_URL = "alib-twitter://callback";

	/**
	 * Kept in a field because the access-token step needs the same client that issued the request
	 * token.
	 */
	Twitter twitter;
	RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = TwitterPoster.twitter(this);
		try {
			// On failure the auth failure toast is shown and the screen closes without loading any
			// page.
			requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
		} catch (TwitterException e) {
			Toast.makeText(this, getString(R.string.auth_faild), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any other address, including the authorization page itself, loads normally
				// inside the WebView.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				// getQueryParameter gives null when the redirect has no verifier; with a wrong
				// verifier the test expects the failure toast and no stored token.
				new TwitterAccessTokenTask(TwitterOAuthActivity.this)
						.execute(Uri.parse(url).getQueryParameter("oauth_verifier"));
				// Returning true stops the WebView from loading the callback address itself.
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(requestToken.getAuthorizationURL());
	}

	void onAccessTokenReceived(AccessToken accessToken) {
		// Token and secret are written in one commit, so TwitterPoster.twitter never finds one
		// without the other.
		getSharedPreferences(TwitterPoster.PREFS, MODE_PRIVATE).edit()
				.putString("token", accessToken.getToken())
				.putString("token_secret", accessToken.getTokenSecret()).commit();
		finish();
	}

	static boolean isLoggedIn(Context context) {
		// Checks only that a token is stored, not whether the server still accepts it; a revoked
		// token still counts as logged in.
		return context.getSharedPreferences(TwitterPoster.PREFS, MODE_PRIVATE).getString("token", null) != null;
	}
}

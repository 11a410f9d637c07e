/*
 * Builds a fresh twitter4j client from the PREFS preferences on every call, so values saved by
 * TweetActivity or TwitterOAuthActivity take effect on the next use. tweet uploads on a new thread
 * and reports back through the activity's runOnUiThread. The activity must still be alive when the
 * post ends.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Posts through twitter4j with the consumer key and secret that TweetActivity keeps and the token
 * that TwitterOAuthActivity keeps, all in the preferences named PREFS.
 */
class TwitterPoster {
	/**
	 * Preference file shared by TweetActivity, TwitterOAuthActivity and this class; renaming it
	 * here renames it for all three.
	 */
	static final String PREFS = "twitter";

	static Twitter twitter(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Twitter twitter = new TwitterFactory().getInstance();
		// Missing keys become empty strings here, not null.
		twitter.setOAuthConsumer(prefs.getString("consumer_key", ""), prefs.getString("consumer_secret", ""));
		String token = prefs.getString("token", null);
		// Before login there is no token, so the client has only the consumer pair, which is what
		// the request-token step in TwitterOAuthActivity needs.
		if (token != null) {
			twitter.setOAuthAccessToken(new AccessToken(token, prefs.getString("token_secret", "")));
		}
		return twitter;
	}

	static void tweet(Context context, Activity activity, String text, TweetResponseCallback callback) {
		// The empty picturePath makes the other overload post the text alone.
		tweet(context, activity, "", text, callback);
	}

	/**
	 * Posts off the main thread, then tells the callback on the activity's main thread whether it
	 * was posted. An empty picturePath posts the text alone.
	 */
	static void tweet(final Context context, final Activity activity, final String picturePath,
			final String text, final TweetResponseCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays false when updateStatus throws TwitterException, which is logged as a
				// warning.
				boolean posted = false;
				try {
					StatusUpdate update = new StatusUpdate(text);
					// No check that the file exists is made here; only the empty string means text
					// alone.
					if (picturePath.length() > 0) {
						update.setMedia(new File(picturePath));
					}
					twitter(context).updateStatus(update);
					posted = true;
				} catch (TwitterException e) {
					AppLog.warn("TwitterPoster", e.getMessage());
				}
				// The inner Runnable can capture only effectively final locals, and posted is
				// reassigned, so this copy is needed.
				final boolean result = posted;
				// The callback dismisses dialogs and shows toasts, so it runs on the main thread
				// rather than this worker.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
					}
				});
			}
		}).start();
	}
}

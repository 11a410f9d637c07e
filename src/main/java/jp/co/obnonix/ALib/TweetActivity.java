/*
 * Compose screen for a tweet. onCreate copies the consumer pair from the intent into the
 * preferences TwitterPoster reads, then shows the body text and attached picture. It also wires
 * the send button. Its package-visible fields are state shared with TweetClickListener and the
 * response callbacks, which reach them through parent.activity.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the tweet of SnsShareUtil.openTweetActivity; its send button's TweetClickListener logs in
 * or posts.
 */
public class TweetActivity extends Activity {
	Context context;
	/**
	 * Shown while a post is in flight; the response callback dismisses it.
	 */
	AlertDialog sendingDialog;
	/**
	 * An empty string means a text-only tweet, matching TwitterPoster's empty picturePath.
	 */
	String attachmentFile;
	TextView tweetTextView;
	boolean posting;
	/**
	 * True once send has opened the login screen instead of posting.
	 */
	boolean loginStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		Intent intent = getIntent();
		// CKはコンシューマキー、CSはコンシューマシークレット
		getSharedPreferences(TwitterPoster.PREFS, MODE_PRIVATE).edit()
				.putString("consumer_key", intent.getStringExtra("CK"))
				.putString("consumer_secret", intent.getStringExtra("CS")).commit();
		attachmentFile = intent.getStringExtra("attachmentFile");

		setContentView(R.layout.tweet);
		tweetTextView = findViewById(R.id.tweet);
		// The tweet body comes from the intent's body extra.
		tweetTextView.setText(intent.getStringExtra("body"));
		((ImageView) findViewById(R.id.tweet_img)).setImageBitmap(BitmapFactory.decodeFile(attachmentFile));
		findViewById(R.id.tweet_send).setOnClickListener(new TweetClickListener(this));
	}
}

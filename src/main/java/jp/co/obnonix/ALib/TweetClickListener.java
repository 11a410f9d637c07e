/*
 * Handles the tweet button of TweetActivity. It shows a sending dialog and, when an attachment is
 * set, saves the displayed image to the cache as a PNG. It then posts through TwitterPoster,
 * choosing the image or text-only call and its callback by whether attachmentFile is non-empty.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * When logged in, sends the tweet. Otherwise it opens TwitterOAuthActivity and sets loginStarted.
 */
class TweetClickListener implements View.OnClickListener {

	final TweetActivity activity;

	TweetClickListener(TweetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean loggedIn = TwitterOAuthActivity.isLoggedIn(activity.context);

		Intent intent;
		if (loggedIn) {
			try {
				// The dialog is stored on the activity so that the post callbacks and the catch
				// block can dismiss it. setCancelable(false) keeps it open until one of them does.
				activity.sendingDialog = new AlertDialog.Builder(activity.context).create();
				activity.sendingDialog.setCancelable(false);
				activity.sendingDialog.setTitle(R.string.now_sending);

				// XMLファイルに書いたレイアウトをビューのオブジェクトに変換する
				LayoutInflater inflater = activity.getLayoutInflater();
				View layoutView = inflater.inflate(R.layout.processing, null);

				// layoutViewにあるテキストビューに表示文字列を設定する。
				TextView textView = layoutView.findViewById(R.id.processing_textView);
				textView.setText(activity.getString(R.string.wait_for_a_moment));

				activity.sendingDialog.setView(layoutView);
				activity.sendingDialog.show();

				String localPictureFilePath = "";
				// A non-empty attachmentFile only selects the image path. The pixels come from the
				// tweet_img view, not from that file.
				if (activity.attachmentFile.length() > 0) {
					// The cast to BitmapDrawable expects the view to hold a bitmap. Any other
					// drawable throws into the catch below.
					Drawable toImageDraw = ((ImageView) activity.findViewById(R.id.tweet_img)).getDrawable();
					if (toImageDraw != null) {
						Bitmap toImageBmp = ((BitmapDrawable) toImageDraw).getBitmap();

						// 一時的な画像ファイルの保存
						localPictureFilePath = activity.context.getCacheDir().toString() + File.separator + "1.png";
						Log.d("BITMAP", localPictureFilePath);
						FileOutputStream outputStream = new FileOutputStream(localPictureFilePath);
						// PNG is lossless, so the quality argument 90 has no effect.
						toImageBmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
						outputStream.close();
					}
				}

				// ツイートメッセージの取得
				activity.tweetTextView = activity.findViewById(R.id.tweet);
				String tweetText = activity.tweetTextView.getText().toString();

				if (activity.attachmentFile.length() > 0) {
					TwitterPoster.tweet(activity.context, (Activity) activity.context,
							localPictureFilePath,
							tweetText,
							new TweetPostCallback(TweetClickListener.this));
				} else {
					TwitterPoster.tweet(activity.context, (Activity) activity.context,
							tweetText,
							new TextTweetPostCallback(
									TweetClickListener.this));
				}
				// posting is set only after TwitterPoster.tweet returns without throwing.
				activity.posting = true;

			} catch (Exception e) {
				// Any failure, including file or cast errors, is logged, closes the sending dialog,
				// shows the post_fail toast and closes the activity.
				Log.e("TweetActivity", "Tweet not sent", e);
				activity.sendingDialog.dismiss();
				Toast.makeText(activity.context, activity.getString(R.string.post_fail),
						Toast.LENGTH_SHORT).show();

				activity.finish();
			}
		} else {
			intent = new Intent(activity.context, TwitterOAuthActivity.class);
			activity.startActivity(intent);
			activity.loginStarted = true;
		}
	}

}

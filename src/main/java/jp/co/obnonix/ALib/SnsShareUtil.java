/*
 * Static helpers that hand content to other apps: mail, LINE text or image, a Twitter web intent,
 * or the TweetActivity and FBActivity screens of this library. Attachments are looked up by path
 * and dropped when the file is missing. The LINE helpers check that the package is installed and
 * post a dialog to the handler when it is not.
 */
package jp.co.obnonix.ALib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SnsShareUtil {
	private static final String LOG_TAG = "SNSMailUtil";
	public static final String ATTACHMENT_DIR_PATH = "/Android/data/"
			+ "com.example.game" + "/files";

	/**
	 * Returns the File only when the path names an existing regular file. A directory or a missing
	 * path gives null and logs a warning.
	 */
	public static File getAttachmentFile(final String attachedFile) {
		File file = new File(attachedFile);
		if (file.exists() && file.isFile()) {
		} 
		else {
			AppLog.warn(LOG_TAG, "Attachment file is not exist.");
			file = null;
		}
		return file;
	}

	/**
	 * Wraps the file in a file: URI, or returns null when getAttachmentFile rejected it.
	 */
	public static Uri getAttachmentUri(final String attachmentFileName) {
		Uri attachmentUri = null;
		final File file = getAttachmentFile(attachmentFileName);
		if (file != null) {
			attachmentUri = Uri.fromFile(file);
		} 
		else {
			AppLog.warn(LOG_TAG, "Attachment file is not exist.");
		}
		return attachmentUri;
	}

	public static void sendMail(final Context context, final String subject,
			final String text, final String attachedFileName) {
		final Uri uri = getAttachmentUri(attachedFileName);
		final Intent i = new Intent();
		// SENDTO with a bare mailto: URI limits the chooser to mail apps and leaves the recipient
		// for the user to fill in.
		i.setAction(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("mailto:"));

		if (subject != null) {
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			i.putExtra(Intent.EXTRA_TEXT, text);
		}
		// A missing attachment still sends the mail, only without EXTRA_STREAM.
		if (uri != null) {
			i.putExtra(Intent.EXTRA_STREAM, uri);
		}
		context.startActivity(i);
	}

	public static void shareToLine(final Context context, final String message) {
		String encodeMsg;
		try {
			// Throws NameNotFoundException when the LINE package is absent, which leads to the
			// not-installed dialog before any intent is built.
			context.getPackageManager()
					.getApplicationInfo("jp.naver.line.android",
							PackageManager.GET_META_DATA);
			final Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			// URLEncoder uses form encoding, so a space becomes '+' and non-ASCII text becomes
			// UTF-8 percent escapes. For example, "a b" becomes "a+b".
			encodeMsg = URLEncoder.encode(message, "UTF-8");
			i.setData(Uri.parse("line://msg/text/" + encodeMsg));
			context.startActivity(i);
		} catch (final NameNotFoundException e) {
			showLineNotInstalledDialog(context);
		} catch (final UnsupportedEncodingException e) {
			AppLog.warn(LOG_TAG, "URLEncoder failed.");
		}catch(ActivityNotFoundException e){
			showLineNotActivatedDialog(context);
		}
	}

	public static void shareImageToLine(final Context context, final String attachmentFileName) {
		final Uri uri = getAttachmentUri(attachmentFileName);
		// With no attachment file, nothing happens and no dialog is shown.
		if (uri != null) {
			try {
				context.getPackageManager()
						.getApplicationInfo("jp.naver.line.android",
								PackageManager.GET_META_DATA);
				final Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				// The file URI string is appended without encoding.
				i.setData(Uri.parse("line://msg/image/" + uri.toString()));
				context.startActivity(i);
			} catch (final NameNotFoundException e) {
				showLineNotInstalledDialog(context);
			}
		}
	}

	private static void showLineNotInstalledDialog(final Context context) {
		AppLog.warn(LOG_TAG, "LINEアプリがインストールされていません。");
		ALibJni.getHandler().post(new LineNotInstalledDialog(context));
	}

	private static void showLineNotActivatedDialog(final Context context) {
		AppLog.warn(LOG_TAG, "LINE not activated on AU phones");
		ALibJni.getHandler().post(new LineNotActivatedDialog(context));
	}
	
	public static void shareToTwitter(final Context context, final String message){
		try {
			// The message is form-encoded the same way as for LINE before it is placed in the text
			// parameter.
			final String encodedMsg = URLEncoder.encode(message, "UTF-8") ;	
			final Uri intentUri = Uri.parse("https://twitter.com/intent/tweet?text=" 
					+ encodedMsg) ;
			context.startActivity(new Intent(Intent.ACTION_VIEW, intentUri));
		} catch (UnsupportedEncodingException e) {
			AppLog.warn(LOG_TAG, "URLEncoder failed.");
		}
	}
	
	public static void openTweetActivity(final Context context, 
			final String CS, final String CK, final String body, final String attachmentFile) {
		final Intent intent = new Intent(context, TweetActivity.class);
		intent.putExtra("CS",CS);
		intent.putExtra("CK", CK);
		intent.putExtra("body", body);
		intent.putExtra("attachmentFile", attachmentFile);
		context.startActivity(intent);
	}
	
	public static void openFacebookActivity(final Context context, 
			final String defaultStatus, 
			final String URLLink, 
			final String ImageUrl){
		final Intent intent = new Intent(context,FBActivity.class);
		intent.putExtra("DefaultStatus", defaultStatus);
		intent.putExtra("URLLink", URLLink);
		intent.putExtra("ImageURL", ImageUrl);
		context.startActivity(intent);
	}

}

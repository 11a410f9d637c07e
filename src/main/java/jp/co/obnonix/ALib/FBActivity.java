/*
 * Exists only to show one feed dialog built from three string extras, handing the outcome to
 * FbPostCompleteListener, which gets this activity.
 */
package jp.co.obnonix.ALib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.widget.WebDialog;

/**
 * Opens the feed dialog with the extras of SnsShareUtil.openFacebookActivity; FbPostCompleteListener
 * sets the result and finishes.
 */
public class FBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getStringExtra gives null for a missing key, and that null goes to the builder as the
		// field's value.
		new WebDialog.FeedDialogBuilder(this)
				.setDescription(intent.getStringExtra("DefaultStatus"))
				.setLink(intent.getStringExtra("URLLink"))
				.setPicture(intent.getStringExtra("ImageURL"))
				.setOnCompleteListener(new FbPostCompleteListener(this))
				.build().show();
	}

	/**
	 * Package-private, so only classes in this package can show a short toast through this
	 * activity.
	 */
	void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Stand-in for the Facebook SDK's web dialog, which is not in the project; a sign-in service is
 * not rebuilt. The feed dialog is a plain dialog that shows what will be posted: Post completes
 * with a new post_id, Cancel and Back complete with FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

/**
 * Unlike the SDK's WebDialog, which loads Facebook's feed dialog in a WebView, this is a local
 * AlertDialog that contacts no server.
 */
public class WebDialog extends AlertDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    WebDialog(Context context, Bundle parameters, final OnCompleteListener listener) {
        super(context);
        setTitle("Facebook");
        setMessage(parameters.getString("description") + "\n" + parameters.getString("link")
                + "\n" + parameters.getString("picture"));
        setButton(BUTTON_POSITIVE, "Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle values = new Bundle();
                // The post_id is the current time in milliseconds, whereas the SDK returns the id
                // that Facebook assigns.
                values.putString("post_id", Long.toString(System.currentTimeMillis()));
                listener.onComplete(values, null);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                listener.onComplete(new Bundle(), new FacebookOperationCanceledException());
            }
        });
    }

    public static class FeedDialogBuilder {
        final Context context;
        final Bundle parameters = new Bundle();
        OnCompleteListener listener;

        public FeedDialogBuilder(Context context) {
            this.context = context;
        }

        public FeedDialogBuilder setDescription(String description) {
            parameters.putString("description", description);
            return this;
        }

        public FeedDialogBuilder setLink(String link) {
            parameters.putString("link", link);
            return this;
        }

        public FeedDialogBuilder setPicture(String picture) {
            parameters.putString("picture", picture);
            return this;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, parameters, listener);
        }
    }
}

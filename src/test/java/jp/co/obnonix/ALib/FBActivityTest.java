/*
 * Robolectric tests that open FBActivity the way the game does, through
 * SnsShareUtil.openFacebookActivity. They then press a feed dialog button or call
 * FbPostCompleteListener directly, and check the result code, toast and finishing state. open
 * builds a game activity, takes the intent it started and launches FBActivity with it. press also
 * checks that the dialog message starts with the status and link, and that the button finishes the
 * activity.
 */
package jp.co.obnonix.ALib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.obnonix.gurunyaga.NyagaActivity;

@RunWith(RobolectricTestRunner.class)
public class FBActivityTest {

    FBActivity open() {
        NyagaActivity game = Robolectric.setupActivity(NyagaActivity.class);
        SnsShareUtil.openFacebookActivity(game, "100点取った", "http://example.com/", "http://example.com/a.png");
        // Reusing the started intent gives FBActivity the extras exactly as SnsShareUtil set them.
        return Robolectric.buildActivity(FBActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    FBActivity press(int button) {
        FBActivity activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The status text comes first in the dialog message, followed by the link on the next
        // line.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("100点取った\nhttp://example.com/"));
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click's posted work before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void postingAndCancellingSetTheirResults() {
        FBActivity posted = press(AlertDialog.BUTTON_POSITIVE);
        // A post must set result code 4 and show the post_complete toast.
        assertEquals(4, shadowOf(posted).getResultCode());
        assertEquals(posted.getString(R.string.post_complete), ShadowToast.getTextOfLatestToast());
        // Cancelling sets result code 6.
        assertEquals(6, shadowOf(press(AlertDialog.BUTTON_NEGATIVE)).getResultCode());
    }

    @Test
    public void noPostIdIsACancelAndAnotherErrorFails() {
        FBActivity noPostId = open();
        // An empty bundle with no error means no post id, which must count as a cancel, code 6.
        new FbPostCompleteListener(noPostId).onComplete(new Bundle(), null);
        assertEquals(6, shadowOf(noPostId).getResultCode());

        FBActivity failed = open();
        // Any error gives code 5, a finished activity and the post_fail toast.
        new FbPostCompleteListener(failed).onComplete(null, new FacebookException("network"));
        assertEquals(5, shadowOf(failed).getResultCode());
        assertTrue(failed.isFinishing());
        assertEquals(failed.getString(R.string.post_fail), ShadowToast.getTextOfLatestToast());
    }
}

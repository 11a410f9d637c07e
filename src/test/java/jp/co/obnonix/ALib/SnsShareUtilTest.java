/*
 * Robolectric tests of SnsShareUtil's share intents. Each call is made against a freshly set-up
 * game activity, and the intent it starts is read back with getNextStartedActivity. The tests pin
 * the mail intent's action, empty mailto data, extras and attachment. They also pin the LINE and
 * Twitter URIs with URL-encoded text and the dialog shown when LINE is not installed.
 */
package jp.co.obnonix.ALib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.obnonix.gurunyaga.NyagaActivity;

@RunWith(RobolectricTestRunner.class)
public class SnsShareUtilTest {
    NyagaActivity game;
    File picture;

    @Before
    public void launch() throws Exception {
        game = Robolectric.setupActivity(NyagaActivity.class);
        // An empty file is enough: the tests need only a file that exists.
        picture = new File(game.getFilesDir(), "shot.png");
        picture.createNewFile();
    }

    Intent started() {
        // Removes the intent it returns, so each call sees only the next start, or null if nothing
        // was started.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void sendMailAttachesOnlyAnExistingFile() {
        SnsShareUtil.sendMail(game, "件名", "本文", picture.getPath());
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("件名", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("本文", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The attachment is the file URI of the given path.
        assertEquals(Uri.fromFile(picture), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // A path to a file that does not exist gives a mail without EXTRA_STREAM.
        SnsShareUtil.sendMail(game, "件名", "本文", new File(game.getFilesDir(), "none.png").getPath());
        assertFalse(started().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void lineOpensWhenInstalledAndElseSaysSo() throws Exception {
        SnsShareUtil.shareToLine(game, "ニャガ 100点");
        // The dialog is checked only after idling the looper, and no intent may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started());
        assertEquals("LINEアプリがインストールされていません",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Installing a package with this name is what makes the next share go to LINE instead of
        // showing the dialog.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(game.getPackageManager()).installPackage(line);
        SnsShareUtil.shareToLine(game, "ニャガ 100点");
        // The text is URL-encoded as UTF-8 after the msg/text/ prefix, so the space and the
        // Japanese text stay intact.
        assertEquals("line://msg/text/" + URLEncoder.encode("ニャガ 100点", "UTF-8"), started().getDataString());
        SnsShareUtil.shareImageToLine(game, picture.getPath());
        // An image goes as its file URI, unencoded, after the msg/image/ prefix.
        assertEquals("line://msg/image/" + Uri.fromFile(picture), started().getDataString());
    }

    @Test
    public void shareToTwitterOpensTheTweetIntent() throws Exception {
        SnsShareUtil.shareToTwitter(game, "ニャガ #game");
        Intent tweet = started();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The text is URL-encoded into the text query parameter, so the # survives as %23.
        assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode("ニャガ #game", "UTF-8"),
                tweet.getDataString());
    }
}

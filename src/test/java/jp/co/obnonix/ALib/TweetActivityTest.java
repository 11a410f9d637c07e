/*
 * Robolectric tests of the whole tweet flow against a local TwitterApiServer. The server's base
 * address is set as twitter4j's REST, upload and OAuth endpoints before any client is built. logIn
 * clicks send while logged out, follows the login screen's authorization page, and feeds its
 * WebView client the redirect. send clicks the button and waits for the outcome toast. The cases
 * are a login followed by text and picture posts, posts with a revoked token, and an access-token
 * exchange that fails.
 */
package jp.co.obnonix.ALib;

import static jp.co.obnonix.gurunyaga.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.obnonix.gurunyaga.NyagaActivity;
import twitterapi.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TweetActivityTest {
    static TwitterApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TwitterApiServer();
        // Set before any client exists, since twitter4j reads its twitter4j.* system properties
        // into its configuration.
        System.setProperty("twitter4j.restBaseURL", server.baseUrl() + "1.1/");
        System.setProperty("twitter4j.uploadBaseURL", server.baseUrl() + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", server.baseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", server.baseUrl() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", server.baseUrl() + "oauth/access_token");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    NyagaActivity game;

    TweetActivity open(String attachmentFile) {
        // Starting from the game gives the intent exactly the extras SnsShareUtil sets.
        SnsShareUtil.openTweetActivity(game, "secret", "key", "ニャガ 100点", attachmentFile);
        return Robolectric.buildActivity(TweetActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Send while logged out opens the login, which is given the page's callback URL or another. */
    TwitterOAuthActivity logIn(String callback) throws Exception {
        // A fresh game per login; later steps read preferences through this field.
        game = Robolectric.setupActivity(NyagaActivity.class);
        // Empty path, so the tweet screen is for text only.
        TweetActivity tweet = open("");
        tweet.findViewById(R.id.tweet_send).performClick();
        // Logged out, send must start the login instead of posting.
        assertTrue(tweet.loginStarted);
        Intent started = shadowOf(tweet).getNextStartedActivity();
        assertEquals(TwitterOAuthActivity.class.getName(), started.getComponent().getClassName());
        TwitterOAuthActivity login = Robolectric.buildActivity(TwitterOAuthActivity.class, started).setup().get();
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // Redirects are turned off so the Location header, the server's redirect after
        // authorizing, can be read directly.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String redirect = authorize.getHeaderField("Location");
        // The client must claim the address. A null callback uses the server's redirect; otherwise
        // the given address is passed.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                callback == null ? redirect : callback));
        return login;
    }

    /** Sends, and the toast tells what came of it; only a post closes the screen. */
    void send(TweetActivity tweet, int message) throws Exception {
        tweet.findViewById(R.id.tweet_send).performClick();
        // Posting runs on another thread, so the test waits for the sending dialog to close.
        await(() -> !tweet.sendingDialog.isShowing());
        assertEquals(tweet.getString(message), ShadowToast.getTextOfLatestToast());
        // Only send_ok finishes the screen; a failure leaves it open.
        assertEquals(message == R.string.send_ok, tweet.isFinishing());
    }

    @Test
    public void logInThenTweetTheTextAndThePicture() throws Exception {
        TwitterOAuthActivity login = logIn(null);
        // The token exchange runs off the main thread; the login screen finishes only once the
        // token is stored.
        await(login::isFinishing);
        assertTrue(TwitterOAuthActivity.isLoggedIn(game));

        send(open(""), R.string.send_ok);
        // The newest post on the server is the one just sent.
        TwitterApiServer.Post text = server.posts.get(server.posts.size() - 1);
        assertEquals("ニャガ 100点", text.text);
        assertFalse(text.picture);

        File picture = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8x8 PNG, so the attachment can be decoded and uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send(open(picture.getPath()), R.string.send_ok);
        TwitterApiServer.Post withPicture = server.posts.get(server.posts.size() - 1);
        assertEquals("ニャガ 100点", withPicture.text);
        assertTrue(withPicture.picture);

        // A token the server does not accept still counts as logged in, but both kinds of post
        // must fail.
        game.getSharedPreferences(TwitterPoster.PREFS, 0).edit().putString("token", "revoked").commit();
        send(open(""), R.string.post_fail);
        send(open(picture.getPath()), R.string.post_fail);
        // Still two posts, so the failed attempts reached nothing on the server.
        assertEquals(2, server.posts.size());
    }

    @Test
    public void aFailedAccessTokenKeepsNoToken() throws Exception {
        // The callback carries a verifier the server rejects.
        logIn(TwitterOAuthActivity.CALLBACK_URL + "?oauth_token=request0&oauth_verifier=wrong");
        // The failure toast is awaited because the exchange is asynchronous.
        await(() -> "認証失敗".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TwitterOAuthActivity.isLoggedIn(game));
    }
}

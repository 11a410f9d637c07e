/*
 * Robolectric tests of NyagaActivity and its frame layout. They cover the layer order after start,
 * the loading image and the quit dialog. They also cover the overlay, text input, the built-in
 * browser, ads and offers, native callback success counts, and routing of billing results with
 * cleanup on destroy. launch builds the activity through a controller kept for later lifecycle
 * steps, then idles the main looper. top returns the frame's last child, which is drawn over the
 * others.
 */
package jp.co.obnonix.gurunyaga;

import static jp.co.obnonix.gurunyaga.TestSupport.nativeGameLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import jp.noahapps.sdk.m;

@RunWith(RobolectricTestRunner.class)
public class NyagaActivityTest {
    ActivityController<NyagaActivity> controller;
    NyagaActivity activity;
    CustomFrameLayout frame;

    @Before
    public void launch() {
        // setup runs the activity through create, start and resume, so onActivityStart has already
        // reached the game.
        controller = Robolectric.buildActivity(NyagaActivity.class).setup();
        activity = controller.get();
        frame = activity.frameLayout;
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View top() {
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void startBuildsTheLayersAndHandsStartToTheGame() {
        // Three layers after start: the game view at the bottom, the hidden input layout, and a
        // loading image on top.
        assertEquals(3, frame.getChildCount());
        assertSame(activity.gameView, frame.getChildAt(0));
        assertSame(activity.getInputLayout(), frame.getChildAt(1));
        assertEquals(View.INVISIBLE, activity.getInputLayout().getVisibility());
        assertTrue(top() instanceof ImageView);
        assertTrue(frame.isWebViewHidden());
        assertTrue(frame.isOverlayHidden());
        // Only onActivityStart has reached the native log at this point.
        assertEquals(Collections.singletonList("onActivityStart"), nativeGameLog());
    }

    @Test
    public void hideLoadingImageRemovesTheCurtain() {
        // Removing the loading image leaves the input layout on top.
        assertTrue(frame.hideLoadingImage());
        assertEquals(2, frame.getChildCount());
        assertSame(activity.getInputLayout(), top());
    }

    @Test
    public void backShowsTheQuitDialog() {
        // Back is sent as a full down and up pair; the activity must stay open and show the quit
        // dialog instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.quit_msg), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.quit_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button only closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overlayShowsOneViewOnTop() {
        View first = new View(activity);
        View second = new View(activity);
        frame.setOverlayView(first);
        // Setting a view puts the overlay layout on top of the frame.
        assertSame(frame.overlayLayout, top());
        // A second view replaces the first rather than stacking, so the content keeps one child.
        frame.setOverlayView(second);
        assertEquals(1, frame.overlayContent.getChildCount());
        assertSame(second, frame.overlayContent.getChildAt(0));
        frame.hideOverlay();
        assertTrue(frame.isOverlayHidden());
    }

    @Test
    public void textInputReachesTheGame() {
        GameInputTextLayout input = activity.getInputLayout();
        GameInputTextField field = input.textField;
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // Hint, a 5-character limit, text size 20, one line, and an unused count.
        input.showInput("名前", 5, 20, 1, 0);
        assertSame(input, top());
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals("名前", field.getHint());
        assertEquals(20f, field.getTextSize(), 0.01f);
        assertEquals(1, field.getMaxLines());
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Seven characters typed, five kept by the length filter.
        field.setText("ぐるぐるニャガ");
        assertEquals("ぐるぐるニ", field.getText().toString());
        // onEditorAction(int) calls the field's listener with a null event, which sends the text.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(nativeGameLog().contains("inputText ぐるぐるニ"));
        // Confirming removes the layout from the frame and hides the keyboard.
        assertNull(input.getParent());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        input.showInput("名前", 5, 20, 1, 0);
        // Pausing while input is open removes the layout as well.
        controller.pause();
        assertNull(input.getParent());
    }

    @Test
    public void browserLoadsShowsAndResets() {
        WebView web = frame.webView;
        // Every loaded URL gets &sc= with the screen width in dp divided by 360. For example, 720
        // px at density 2 is 360 dp, giving 1.0.
        String scale = "&sc=" + (activity.getResources().getDisplayMetrics().widthPixels
                / activity.getResources().getDisplayMetrics().density) / 360f;
        activity.showBrowser2("local://event/index.html?id=3", 0, 0);
        idle();
        assertEquals("file://" + activity.getFilesDir() + "/event/index.html?id=3" + scale,
                shadowOf(web).getLastLoadedUrl());
        activity.showBrowser2("http://www.example.com/news?id=7", 10, 20);
        idle();
        assertEquals("example.com", activity.browserUrl);
        assertEquals("http://www.example.com/news?id=7" + scale, shadowOf(web).getLastLoadedUrl());

        // showWebView puts the web container on top of the frame.
        assertTrue(frame.showWebView());
        assertSame(frame.webContainer, top());
        // The left and top arguments become margins and the third becomes the width; the last is
        // not checked here.
        frame.setWebViewRect(20, 40, 440, 600);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(20, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        assertEquals(440, lp.width);

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://www.example.com/news?id=7", null);
        // A load start shows the progress bar; its finish hides it and shows the web view.
        assertEquals(View.VISIBLE, frame.progressBar.getVisibility());
        client.onPageFinished(web, "http://www.example.com/news?id=7");
        assertEquals(View.INVISIBLE, frame.progressBar.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.com/news/2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.other.org/page?x=1"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.other.org/page?x=1", outside.getDataString());

        // resetBrowser loads about:blank and hides the web view.
        activity.resetBrowser();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(frame.isWebViewHidden());
    }

    @Test
    public void adsConnectWithOfferAndShowABanner() {
        // Ads are connected and an offer is available straight after launch.
        assertTrue(activity.isAdsConnected());
        assertTrue(activity.hasOffer());
        ShadowLog.clear();
        // setUserId leads to exactly one onGUID success once the looper runs.
        activity.setUserId("player1");
        idle();
        assertEquals(1, successes("onGUID"));
        activity.openOffer();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        // The offer intent's action is m.OFFER_ACTION, and it carries the user id as its guid
        // extra.
        assertEquals(m.OFFER_ACTION, offer.getAction());
        assertEquals("player1", offer.getStringExtra("guid"));

        activity.showBanner();
        idle();
        View banner = top();
        // The banner is a TextView reading AD placed on top; hideBanner detaches it.
        assertEquals("AD", ((TextView) banner).getText());
        activity.hideBanner();
        idle();
        assertNull(banner.getParent());
    }

    int successes(String callback) {
        // Counts log lines under the NyagaActivity tag that are exactly the callback name followed
        // by SUCCESS.
        return (int) ShadowLog.getLogsForTag("NyagaActivity").stream()
                .filter(item -> item.msg.equals(callback + " SUCCESS")).count();
    }

    @Test
    public void failuresRetryThreeTimesUntilASuccess() {
        ShadowLog.clear();
        // Four onConnect calls with the same code produce three successes, so the fourth adds
        // none.
        for (int i = 0; i < 4; i++) {
            activity.onConnect(901);
        }
        idle();
        assertEquals(3, successes("onConnect"));
        activity.onCommit(800, "nns");
        idle();
        assertEquals(1, successes("onCommit"));
        activity.onGUID(901);
        idle();
        assertEquals(1, successes("onGUID"));
        // After those successes, calls with other codes leave all three counts unchanged.
        activity.onConnect(700);
        activity.onCommit(600, "nns");
        activity.onGUID(904);
        idle();
        assertEquals(3, successes("onConnect"));
        assertEquals(1, successes("onCommit"));
        assertEquals(1, successes("onGUID"));
    }

    @Test
    public void billingHandsItsResultsToTheHelperAndEndsOnDestroy() {
        final List<Integer> handled = new ArrayList<Integer>();
        // Records each request code the helper is asked to handle, then defers to IabHelper.
        IabHelper helper = new IabHelper() {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                handled.add(requestCode);
                return super.handleActivityResult(requestCode, resultCode, data);
            }
        };
        // Set directly, the way the native code would set it.
        NyagaJni.billingHelper = helper;
        activity.onActivityResult(IabHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(42, Activity.RESULT_OK, null);
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        // The purchase code and 42 reach the helper; 9001 does not.
        assertEquals(List.of(IabHelper.PURCHASE_REQUEST_CODE, 42), handled);
        // The game is also told of an unpaid purchase.
        assertTrue(nativeGameLog().contains("purchaseResult unpaid"));

        // Destroying the activity must clear NyagaJni.billingHelper.
        controller.pause().stop().destroy();
        assertNull(NyagaJni.billingHelper);
        // The disposed helper must then throw IllegalStateException on any further result.
        assertThrows(IllegalStateException.class,
                () -> helper.handleActivityResult(IabHelper.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null));
    }
}

/*
 * Client for the in-game browser. It keeps the frame layout's progress indicator and web view
 * visibility in step with page loads. It also decides per link whether to stay inside: a link
 * whose extracted host equals browserUrl loads in place, and any other link goes to an ACTION_VIEW
 * intent.
 */
package jp.co.obnonix.gurunyaga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import jp.co.obnonix.ALib.AppLog;

/**
 * 内部ブラウザのクライアント。読み込み中はプログレスを表示し、browserUrlと別ホストのリンクは外部で開く
 */
public class NyagaWebViewClient extends WebViewClient {

	/**
	 * Gives access to frameLayout for visibility and to extractHost and browserUrl for the host
	 * check.
	 */
	final NyagaActivity activity;

	public NyagaWebViewClient(NyagaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Every load, including links followed inside the browser, shows the indicator until
		// onPageFinished hides it.
		activity.frameLayout.setProgressVisible(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.frameLayout.setProgressVisible(false);
		// The web view becomes visible only once a page has finished, so a half-loaded first page
		// is never shown.
		activity.frameLayout.setWebViewVisible(true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// extractHost reads up to the first '?', which a link may lack.
			if (activity.extractHost(url + "?").equals(activity.browserUrl)) {
				// false lets the WebView load the same-host link itself, and nothing is started
				// outside.
				return false;
			}
		} catch (URISyntaxException e) {
			// A link the parser rejects is only logged, then opened outside like a link to another
			// host.
			AppLog.info("NyagaWebViewClient", e.getMessage());
		}
		// Returning true stops the WebView from also loading the link it hands off.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}

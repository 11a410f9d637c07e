/*
 * Static slot for the billing helper; billingDestroy disposes it and clears the slot, so a second
 * call does nothing.
 */
package jp.co.obnonix.gurunyaga;

/**
 * 課金処理。billingHelperはゲームのネイティブコードが設定する
 */
public class NyagaJni {
	public static IabHelper billingHelper;

	/** 課金処理を終了する */
	public static void billingDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}
}

/*
 * Stand-in for the billing helper that the game's native code puts in NyagaJni.billingHelper.
 * Billing is not rebuilt: a purchase result always answers unpaid to the game.
 */
package jp.co.obnonix.gurunyaga;

import android.content.Intent;

public class IabHelper {
    public static final int PURCHASE_REQUEST_CODE = 10001;

    boolean disposed;

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of");
        }
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        NativeGame.purchaseResult(false);
        return true;
    }

    public void dispose() {
        disposed = true;
    }
}

/* Stand-in for the Facebook SDK's exception for a dialog that the user cancelled. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException() {
        super("canceled");
    }
}

/* Stand-in for a listener interface of the Noah ad SDK, which is not in the project. */
package jp.noahapps.sdk;

import android.view.View;

public interface ai {
    void onRewardView(int result, View view);
}

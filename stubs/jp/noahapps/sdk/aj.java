/* Stand-in for a listener interface of the Noah ad SDK, which is not in the project. */
package jp.noahapps.sdk;

public interface aj {
    void onCommit(int result, String nns);
}

/*
 * Stand-in for the ktgl engine's media player, which is not in the project: setLayout keeps the
 * layout that the game's videos would be shown in.
 */
package jp.co.obnonix.ktgl.android;

import android.view.ViewGroup;

public class MediaPlayer {
    static ViewGroup layout;

    public static void setLayout(ViewGroup layout) {
        MediaPlayer.layout = layout;
    }
}

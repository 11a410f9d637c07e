/*
 * One Robolectric test drives NyagaActivity through an ActivityController and reads the activity's
 * frameLayout field. It asserts nothing, so it fails only if a lifecycle step or a layer lookup
 * throws.
 */
package jp.co.obnonix.gurunyaga;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does Android's part and no more. Robolectric launches NyagaActivity, the frame's
 * layers are printed from the back to the front, then the activity is paused, stopped and destroyed.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        // setup() runs create, start, postCreate, resume and visible in turn, so the frame holds
        // its children before the loop reads them.
        ActivityController<NyagaActivity> controller = Robolectric.buildActivity(NyagaActivity.class).setup();
        CustomFrameLayout frame = controller.get().frameLayout;
        for (int i = 0; i < frame.getChildCount(); i++) {
            View layer = frame.getChildAt(i);
            System.out.println("layer " + i + ": " + layer.getClass().getSimpleName() + " "
                    + (layer.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
        // Ending with pause, stop and destroy runs the activity's teardown code as well; without
        // these calls only creation and resume would be exercised.
        controller.pause().stop().destroy();
    }
}

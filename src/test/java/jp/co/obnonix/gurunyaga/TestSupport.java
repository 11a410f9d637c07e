/*
 * Two static helpers for Robolectric tests: one reads back the messages logged under the
 * NativeGame tag, the other polls a condition while draining the main looper, so that callbacks
 * posted from worker threads can run.
 */
package jp.co.obnonix.gurunyaga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowLog;

/** Helpers shared by the tests. */
public class TestSupport {

    /** What the game's native library was handed, in order. */
    public static List<String> nativeGameLog() {
        return ShadowLog.getLogsForTag("NativeGame").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Runs the main looper until done holds, for work that ends on another thread; 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit. Idling the main looper each round runs whatever
        // other threads posted to it, so done can turn true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that turns true during the last idle
        // still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}

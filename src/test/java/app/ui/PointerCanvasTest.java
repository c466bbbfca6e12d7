/*
 * Drives a PointerCanvas through GameActivity and ScreenManager with built multi-touch events. The
 * calls it receives are recorded as strings, and each test checks which pointer hooks ran, for
 * which pointer id and at which coordinates. PointerCanvas keeps its pointer limit, scale and
 * offset in static fields, so a value one test changes would reach later tests in the same JVM.
 * The @After method puts them back to their defaults for that reason.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import compat.platform.app.GameActivity;
import example.Example;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointerCanvasTest {
    /** A game's canvas that records each pointer call with the pointer id it was handed. */
    static class RecordingCanvas extends PointerCanvas {
        final List<String> log = new ArrayList<>();

        public void pointerPressed(int x, int y) {
            log.add(pointerId + " press " + x + "," + y);
        }

        public void pointerDragged(int x, int y) {
            log.add(pointerId + " drag " + x + "," + y);
        }

        public void pointerReleased(int x, int y) {
            log.add(pointerId + " release " + x + "," + y);
        }
    }

    @After
    public void restoreDefaults() {
        PointerCanvas.maxPointers = 10;
        PointerCanvas.scaleX = PointerCanvas.scaleY = 1.0F;
        PointerCanvas.offsetX = PointerCanvas.offsetY = 0.0F;
    }

    private static RecordingCanvas show() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        RecordingCanvas canvas = new RecordingCanvas();
        ScreenManager.forActivity(activity).setScreen(canvas);
        // Idling the main looper runs the work queued on it before the canvas is touched.
        shadowOf(Looper.getMainLooper()).idle();
        return canvas;
    }

    /** Sends an event with pointer ids 0, 1, ... at the given x, y pairs to the canvas's view. */
    private static void touch(RecordingCanvas canvas, int action, float... xy) {
        Example.touch(canvas.getView(), action, xy);
    }

    private static int secondPointer(int action) {
        // Puts pointer index 1 in the action's index bits, so the down or up is for the second
        // pointer. For example, ACTION_POINTER_DOWN, 5, becomes 5 | 256 = 0x105.
        return action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    @Test
    public void twoFingerTouchGivesEachPointerItsCalls() {
        RecordingCanvas canvas = show();
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
        touch(canvas, secondPointer(MotionEvent.ACTION_POINTER_DOWN), 10, 20, 50, 60);
        touch(canvas, MotionEvent.ACTION_MOVE, 15, 25, 55, 65);
        touch(canvas, secondPointer(MotionEvent.ACTION_POINTER_UP), 15, 25, 55, 65);
        touch(canvas, MotionEvent.ACTION_UP, 15, 25);
        // Pointer 0 gets a drag at its unchanged 10,20 when the second pointer goes down. Each
        // release is reported at that pointer's last position.
        assertEquals(List.of("0 press 10,20", "1 press 50,60", "0 drag 10,20", "0 drag 15,25", "1 drag 55,65",
                "1 release 55,65", "0 drag 15,25", "0 release 15,25"), canvas.log);
    }

    @Test
    public void pointerIdsAtOrAboveMaxPointersAreNotTracked() {
        // With a limit of 1, only pointer id 0 is tracked, so pointer 1 leads to no calls at all.
        PointerCanvas.maxPointers = 1;
        RecordingCanvas canvas = show();
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
        touch(canvas, secondPointer(MotionEvent.ACTION_POINTER_DOWN), 10, 20, 50, 60);
        // pointer 1 stays down while pointer 0 moves, lifts and presses again
        touch(canvas, MotionEvent.ACTION_MOVE, 15, 25, 55, 65);
        // Without index bits this lifts index 0, pointer 0, while pointer 1 stays down; the next
        // event presses pointer 0 again at 30,40.
        touch(canvas, MotionEvent.ACTION_POINTER_UP, 15, 25, 55, 65);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN, 30, 40, 55, 65);
        touch(canvas, secondPointer(MotionEvent.ACTION_POINTER_UP), 30, 40, 55, 65);
        // Every logged call is for pointer 0; pointer 1's press, moves and lift leave no entry.
        assertEquals(List.of("0 press 10,20", "0 drag 10,20", "0 drag 15,25", "0 release 15,25", "0 press 30,40",
                "0 drag 30,40"), canvas.log);
    }

    @Test
    public void releaseIsAtTheLastStoredPosition() {
        RecordingCanvas canvas = show();
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
        // The lift's own 90,90 is not used: the release reports 10,20, the position last stored
        // for the pointer.
        touch(canvas, MotionEvent.ACTION_UP, 90, 90);
        assertEquals(List.of("0 press 10,20", "0 release 10,20"), canvas.log);
    }

    @Test
    public void scaleAndOffsetMapScreenToCanvas() {
        PointerCanvas.scaleX = 2.0F;
        PointerCanvas.scaleY = 4.0F;
        PointerCanvas.offsetX = 5.0F;
        PointerCanvas.offsetY = 1.0F;
        RecordingCanvas canvas = show();
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        // The press maps as 100 / 2 - 5 = 45 and 100 / 4 - 1 = 24.
        assertEquals(List.of("0 press 45,24"), canvas.log);
    }
}

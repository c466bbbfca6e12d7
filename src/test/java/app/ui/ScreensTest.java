/*
 * Checks how GameActivity, ScreenManager, ScreenView and Screen work together under Robolectric.
 * It covers which view the activity shows, and how draws, touches, taps, scrolls, focus changes,
 * keys and the options menu reach the current screen. Each test starts a fresh
 * MenuCountingActivity, shows a RecordingScreen through ScreenManager, and then reads the screen's
 * log or the activity's state. show idles the main looper after setScreen, so work queued there
 * has run before any assertion.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.gameloft.android.runtime.AppContext;
import compat.platform.app.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** A game's screen that records the hooks it gets. */
    static class RecordingScreen extends Screen {
        final List<String> log = new ArrayList<>();
        /**
         * When false, ScreenView passes each touch on to its gesture detector; when true, the
         * detector never sees it.
         */
        boolean handlesTouches;

        protected void onDraw(Canvas canvas) {
            log.add("draw");
        }

        public boolean onTouchEvent(MotionEvent event) {
            log.add("touch " + event.getActionMasked());
            return handlesTouches;
        }

        protected void onClick(int x, int y) {
            log.add("click " + x + "," + y);
        }

        public void onScroll(int x, int y) {
            log.add("scroll " + x + "," + y);
        }

        public void onWindowFocusChanged(boolean hasFocus) {
            log.add("focus " + hasFocus);
        }

        public boolean onKeyDown(KeyEvent event) {
            log.add("key " + event.getKeyCode());
            // Only KEYCODE_5 counts as handled, so every other key falls through to the activity's
            // default handling.
            return event.getKeyCode() == KeyEvent.KEYCODE_5;
        }
    }

    /** Counts closeOptionsMenu, which Robolectric's window does not show. */
    public static class MenuCountingActivity extends GameActivity {
        int menuCloses;

        /**
         * Counts each call before passing it on, so tests can see how often the menu was closed.
         */
        public void closeOptionsMenu() {
            menuCloses++;
            super.closeOptionsMenu();
        }
    }

    private ActivityController<MenuCountingActivity> controller;
    private MenuCountingActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MenuCountingActivity.class).setup();
        activity = controller.get();
    }

    private RecordingScreen show() {
        RecordingScreen screen = new RecordingScreen();
        ScreenManager.forActivity(activity).setScreen(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static MotionEvent event(long downTime, int action, float x, float y) {
        // The event time is 10 ms after the down time, and the last argument is the meta state.
        return MotionEvent.obtain(downTime, downTime + 10, action, x, y, 0);
    }

    @Test
    public void startingTheActivityMakesItTheAppContext() {
        GameActivity started = Robolectric.buildActivity(GameActivity.class).setup().get();
        // onCreate stores the activity in AppContext, so the started activity is what getContext
        // returns.
        assertSame(started, AppContext.getContext());
    }

    @Test
    public void setScreenShowsTheScreenAndClosesTheMenuOnTheNextSwitch() {
        RecordingScreen first = show();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The screen's view is the first child of the content frame.
        assertSame(first.getView(), content.getChildAt(0));
        assertSame(first, activity.currentScreen);
        assertSame(first, ScreenManager.getCurrentScreen());

        int closes = activity.menuCloses;
        // Setting null leaves the activity's current screen as it was.
        ScreenManager.forActivity(activity).setScreen(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.currentScreen);

        RecordingScreen second = show();
        assertSame(second, activity.currentScreen);
        // Two more closes are expected across the null call and the switch to the second screen.
        assertEquals(closes + 2, activity.menuCloses);
    }

    @Test
    public void postInvalidateRedrawsTheLaidOutScreen() {
        RecordingScreen screen = show();
        // After setup lays it out, the screen reports its view's size, which must be positive for
        // the bitmap drawn below.
        assertEquals(screen.getView().getWidth(), screen.getWidth());
        assertTrue(screen.getWidth() > 0 && screen.getHeight() > 0);
        // The flag is cleared first so the check sees only postInvalidate, which posts its work
        // and so needs the looper idled.
        shadowOf(screen.getView()).clearWasInvalidated();
        screen.postInvalidate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen.getView()).wasInvalidated());
        screen.getView().draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Drawing the view calls the screen's onDraw exactly once, and nothing else is logged.
        assertEquals(List.of("draw"), screen.log);
    }

    @Test
    public void unhandledTouchesBecomeTapsAndScrolls() {
        RecordingScreen screen = show();
        long time = SystemClock.uptimeMillis();
        screen.getView().dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 12, 34));
        screen.getView().dispatchTouchEvent(event(time, MotionEvent.ACTION_UP, 12, 34));
        // The screen returns false, so the down and up go on to the gesture detector, which
        // reports a tap at the truncated position.
        assertTrue(screen.log.toString(), screen.log.contains("click 12,34"));

        time += 1000;
        // Each new gesture starts 1000 ms later, with its own down time.
        screen.getView().dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 10, 10));
        screen.getView().dispatchTouchEvent(event(time, MotionEvent.ACTION_MOVE, 40, 70));
        // The detector's distance is the previous position minus the new one: 10 - 40 = -30 and 10
        // - 70 = -60.
        assertTrue(screen.log.toString(), screen.log.contains("scroll -30,-60"));

        screen.log.clear();
        screen.handlesTouches = true;
        screen.getView().dispatchTouchEvent(event(time + 1000, MotionEvent.ACTION_DOWN, 5, 5));
        screen.getView().dispatchTouchEvent(event(time + 1000, MotionEvent.ACTION_UP, 5, 5));
        // Once the screen handles touches, the || in ScreenView stops at its result. Only the raw
        // actions 0 (down) and 1 (up) are logged, with no click.
        assertEquals("[touch 0, touch 1]", screen.log.toString());
    }

    @Test
    public void windowFocusReachesTheScreen() {
        RecordingScreen screen = show();
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        // containsAll allows other focus entries besides these two.
        assertTrue(screen.log.toString(), screen.log.containsAll(List.of("focus false", "focus true")));
    }

    @Test
    public void keysReachTheScreenAndUnhandledOnesGetTheDefault() {
        RecordingScreen screen = show();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        // The screen handles KEYCODE_5, so the activity keeps running.
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Only key downs are logged, because GameActivity passes the screen only onKeyDown; 12 is
        // KEYCODE_5 and 4 is KEYCODE_BACK.
        assertEquals("[key 12, key 4]", screen.log.toString());
        // The screen leaves Back unhandled, so the default handling finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuListsTheScreensItemsAndReportsTheChosenOne() {
        RecordingScreen screen = show();
        activity.openOptionsMenu();
        // With no items, onPrepareOptionsMenu returns false, so no menu is shown.
        assertFalse(activity.onPrepareOptionsMenu(shadowOf(activity).getOptionsMenu()));

        MenuItem pause = new MenuItem();
        pause.label = "Pause";
        pause.position = 2;
        MenuItem quit = new MenuItem();
        quit.label = "Quit";
        quit.position = 1;
        screen.items.add(pause);
        screen.items.add(quit);
        List<MenuItem> chosen = new ArrayList<>();
        // The listener only collects the items it is handed.
        screen.listener = chosen::add;

        activity.openOptionsMenu();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(2, menu.size());
        // The menu orders entries by position, so Quit at position 1 comes first although it was
        // added second.
        assertEquals("Quit", menu.getItem(0).getTitle());
        assertEquals(1, menu.getItem(0).getItemId());

        // Clicking id 2 matches pause's position, and the listener gets that same MenuItem
        // instance.
        assertTrue(shadowOf(activity).clickMenuItem(2));
        assertEquals(List.of(pause), chosen);
        assertSame(pause, chosen.get(0));
    }
}

package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view that shows a screen. It draws the screen and hands it touches, taps, scrolls and
 * focus changes.
 */
public class ScreenView extends View {
    private final Screen screen;
    private final GestureDetector gestures;

    public ScreenView(Context context, final Screen screen) {
        super(context);
        this.screen = screen;
        // Screens may be made off the UI thread, so the detector posts to the main looper.
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent event) {
                return true;
            }

            public boolean onSingleTapUp(MotionEvent event) {
                screen.onClick((int) event.getX(), (int) event.getY());
                return true;
            }

            public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
                screen.onScroll((int) distanceX, (int) distanceY);
                return true;
            }
        }, new Handler(Looper.getMainLooper()));
    }

    protected void onDraw(Canvas canvas) {
        this.screen.onDraw(canvas);
    }

    /**
     * An event the screen leaves unhandled goes to the gesture detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return this.screen.onTouchEvent(event) || this.gestures.onTouchEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.screen.onWindowFocusChanged(hasFocus);
    }
}

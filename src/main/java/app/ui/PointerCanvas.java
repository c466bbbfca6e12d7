package app.ui;

import android.view.MotionEvent;

/**
 * A screen for games that take pointer input. Every touch event goes to a TouchHandler, which
 * calls the pointer hooks once per pointer, each after setPointerId with that pointer's id.
 */
public abstract class PointerCanvas extends Screen {
    public static int maxPointers = 10;
    public static float scaleX = 1.0F;
    public static float scaleY = 1.0F;
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;
    /**
     * The id of the pointer that the current press, drag or release call is for.
     */
    protected int pointerId;
    private TouchHandler touchHandler;

    public PointerCanvas() {
        try {
            this.touchHandler = new TouchHandler(this, PointerCanvas.class.getMethod("setPointerId", int.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.touchHandler.onTouchEvent(event);
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}

/*
 * Base for a full-screen page that is backed by a ScreenView created for it at construction.
 * Subclasses override the empty input and drawing hooks. Size queries and redraw requests pass
 * through to the view held at the time of the call. The default key and touch handlers return
 * false.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

public abstract class Screen {
    public ArrayList items = new ArrayList();
    protected ScreenView view = new ScreenView(com.gameloft.android.runtime.AppContext.getContext(), this);
    public MenuItemListener listener;

    public Screen() {
    }

    /**
     * Replacing the view also changes what getWidth, getHeight and postInvalidate act on.
     */
    public final void setView(ScreenView view) {
        this.view = view;
    }

    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    public void onScroll(int x, int y) {
    }

    public int getHeight() {
        return this.view.getHeight();
    }

    public int getWidth() {
        return this.view.getWidth();
    }

    public final ScreenView getView() {
        return this.view;
    }

    protected void onClick(int x, int y) {
    }

    protected void onDraw(Canvas canvas) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public final void postInvalidate() {
        this.view.postInvalidate();
    }
}

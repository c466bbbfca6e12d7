/*
 * Contract for passing a raw touch event to a handler.
 */
package app.ui;

import android.view.MotionEvent;

interface TouchListener {
    boolean onTouchEvent(MotionEvent event);
}

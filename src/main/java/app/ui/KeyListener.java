/*
 * Contract for passing a raw key event to a handler.
 */
package app.ui;

import android.view.KeyEvent;

interface KeyListener {
    boolean onKeyEvent(KeyEvent event);
}

package compat.platform.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import app.ui.MenuItem;
import app.ui.Screen;
import app.ui.ScreenManager;
import com.gameloft.android.runtime.AppContext;

/**
 * The activity that Android starts. It shows the current screen and hands it keys and the options
 * menu.
 */
public class GameActivity extends Activity {
    public Screen currentScreen;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setContext(this);
        ScreenManager.forActivity(this);
    }

    /**
     * A key the current screen leaves unhandled gets the default handling, so Back still finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.currentScreen != null && this.currentScreen.onKeyDown(event) || super.onKeyDown(keyCode, event);
    }

    /**
     * The menu is built again from the screen's items each time it is about to show, and is not
     * shown when there are none.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (this.currentScreen == null || this.currentScreen.items.isEmpty()) {
            return false;
        }

        for (Object entry : this.currentScreen.items) {
            MenuItem item = (MenuItem) entry;
            menu.add(Menu.NONE, item.position, item.position, item.label);
        }

        return true;
    }

    public boolean onOptionsItemSelected(android.view.MenuItem selected) {
        if (this.currentScreen != null) {
            for (Object entry : this.currentScreen.items) {
                MenuItem item = (MenuItem) entry;
                if (item.position == selected.getItemId()) {
                    this.currentScreen.listener.onItemSelected(item);
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(selected);
    }
}

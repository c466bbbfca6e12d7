/*
 * Holds one shared manager that makes a screen current and has the activity show that screen's
 * view on the UI thread through ScreenSwitcher. currentScreen is static and is read by that
 * runnable when it runs, so it is set before posting. Each forActivity call rebinds the shared
 * instance to the activity given.
 */
package app.ui;

public final class ScreenManager {
    private static ScreenManager instance = null;
    static Screen currentScreen = null;
    compat.platform.app.GameActivity activity;
    public static boolean enabled = false;
    public static Runnable pendingAction = null;

    public static ScreenManager forActivity(compat.platform.app.GameActivity activity) {
        if (instance == null) {
            instance = new ScreenManager();
        }

        instance.activity = activity;
        return instance;
    }

    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    public final void setScreen(Screen screen) {
        Screen previousScreen = currentScreen;

        // A null screen leaves the current one in place but still closes the options menu when a
        // screen was current.
        if (screen != null) {
            currentScreen = screen;
            this.activity.runOnUiThread(new ScreenSwitcher(this));
        }

        if (previousScreen != null) {
            ((compat.platform.app.GameActivity) com.gameloft.android.runtime.AppContext.getContext()).closeOptionsMenu();
        }

    }
}

/*
 * Runs on the UI thread: shows the current screen's view as the activity's content and records
 * that screen on the activity.
 */
package app.ui;

final class ScreenSwitcher implements Runnable {
    private ScreenManager manager;

    ScreenSwitcher(ScreenManager manager) {
        this.manager = manager;
    }

    public final void run() {
        // Reads the static current screen when it runs, not when it was posted.
        this.manager.activity.setContentView(ScreenManager.currentScreen.view);
        this.manager.activity.currentScreen = ScreenManager.currentScreen;
    }
}

/*
 * Callback invoked with the menu item that was selected.
 */
package app.ui;

public interface MenuItemListener {
    void onItemSelected(MenuItem item);
}

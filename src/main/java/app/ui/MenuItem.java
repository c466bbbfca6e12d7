/*
 * Menu entry with a position, label, group and priority. Two items are equal when group and
 * priority match and both hold the same non-null label object, compared by reference.
 */
package app.ui;

public final class MenuItem {
    public int position;
    private int groupId;
    private int priority;
    public String label;

    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof MenuItem) {
            MenuItem item = (MenuItem) other;
            return item.groupId == this.groupId && item.priority == this.priority && item.label != null && item.label == this.label;
        } else {
            return false;
        }
    }
}

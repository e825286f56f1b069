/*
 * Receives the index of the selected item.
 */
package app.ui.callbacks;

public interface SelectionListener {
    void onSelected(int index);
}

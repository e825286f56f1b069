/*
 * Receives MenuHandler's version text, library refreshes, named commands and option codes.
 */
package app.menu;

public interface MenuListener {
    void onVersionChanged(String aboutText);
    void onLibraryChanged();
    void onCommand(String text);
    void onOptionSelected(int selected);
}

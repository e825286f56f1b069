package app.ui.callbacks;

/**
 * Builds the local paths of a downloaded state's cover and file from the title id, the market
 * path and the archive id (which is also the slot).
 */
public interface StringFormatter {
    String getCoverImagePath(String gameId, String gameName, int index);

    String getStateFilePath(String gameId, String gameName, int index);
}

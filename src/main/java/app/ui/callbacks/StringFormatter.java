package app.ui.callbacks;

/**
 * Formats a value and percentage into a string using the given format.
 */
public interface StringFormatter {
    String formatFirst(String format, String value, int percentage);

    String formatSecond(String format, String value, int percentage);
}

package app.io;

/**
 * Argument checks of the network port.
 */
public class Checks {

    /**
     * Throws NullPointerException with the message when the value is null.
     */
    public static <T> T check(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}

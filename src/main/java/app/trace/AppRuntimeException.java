/*
 * Unchecked exception type with no message or fields of its own.
 */
package app.trace;

public class AppRuntimeException extends RuntimeException {
}

/*
 * Declares five named constants; the enum has no fields or methods of its own.
 */
package app.cache2;

public enum CachePolicy {
    DEFAULT,
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    IF_NONE_CACHE_REQUEST,
    FIRST_CACHE_THEN_REQUEST
}

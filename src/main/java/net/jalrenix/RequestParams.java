/*
 * Holds the settings for one download request. The URL and target file name are set at
 * construction, retry count and timeout both start at 1, and MIME type and the cache key/file pair
 * stay null until set. Every accessor reads or writes a field directly with no validation, so
 * callers own any range checks.
 */
package net.jalrenix;

public class RequestParams {
    private int retryCount = 1;
    private int timeoutSeconds = 1;
    private String mimeType, cacheKey, cacheFile, url, fileName;

    public RequestParams(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    /**
     * Sets the cache key and cache file together; until this is called both are null.
     */
    public void setCache(String name, String path) {
        this.cacheKey = name;
        this.cacheFile = path;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

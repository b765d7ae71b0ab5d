/*
 * IOException that also records the URL of the request that failed, keeping the original exception
 * as its cause.
 */
package app.http;

import java.io.IOException;

public final class RequestFailureException extends IOException {
    private final String url;

    public RequestFailureException(String message, IOException cause, String url) {
        super(message, cause);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Wraps any IOException from the rest of the chain in a RequestFailureException that carries the
 * failed request's URL along with the original message and cause.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RequestFailureInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws RequestFailureException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            throw new RequestFailureException(e.getMessage(), e, request.url().toString());
        }
    }
}

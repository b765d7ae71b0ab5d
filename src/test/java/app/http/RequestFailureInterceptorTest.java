/*
 * Checks that a request which cannot connect makes RequestFailureInterceptor throw
 * RequestFailureException carrying the requested URL.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;

public class RequestFailureInterceptorTest {
    @Test
    public void failedCallNamesTheUrl() throws Exception {
        int port;
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there,
        // so the request below is expected to fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/v1/user/init";
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestFailureInterceptor()).build();
        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
            // Reached only if execute returns without the expected exception.
            fail();
        } catch (RequestFailureException e) {
            assertEquals(url, e.getUrl());
        }
    }
}

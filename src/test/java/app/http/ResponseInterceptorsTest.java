/*
 * Runs ResponseDecodeInterceptor and LoggingInterceptor in an OkHttp client whose next interceptor
 * fakes the server, checking that the body reaches the caller unchanged.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.executor.SdkLogger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer each interceptor hands on, with the server's body given by the last interceptor. */
@RunWith(RobolectricTestRunner.class)
public class ResponseInterceptorsTest {

    private static Response call(Interceptor interceptor, byte[] serverBody) throws Exception {
        // The second interceptor never calls proceed, so no socket is opened and port 1 is never
        // contacted; it answers 200 with the given bytes.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor)
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(serverBody, MediaType.get("application/octet-stream"))).build())
                .build();
        return client.newCall(new Request.Builder().url("http://127.0.0.1:1/v1/file").build()).execute();
    }

    @Test
    public void aPlainBodyThatIsNoBase64TextIsHandedOnAsItCame() throws Exception {
        // The four-character body "1234" must arrive exactly as sent.
        assertEquals("1234", call(new ResponseDecodeInterceptor(), "1234".getBytes("UTF-8")).body().string());
    }

    @Test
    public void debugLoggingHandsOnABinaryBodyByteForByte() throws Exception {
        // The flag is static, so it stays on for later tests in the same JVM.
        SdkLogger.debugEnabled = true;
        // 0xFF 0xD8 starts a JPEG file and 0xFF never occurs in UTF-8, so turning the body into
        // text and back would change these bytes.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 0, (byte) 0xC3, 0x28};
        assertArrayEquals(image, call(new LoggingInterceptor(), image).body().bytes());
    }
}

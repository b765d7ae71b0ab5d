/*
 * Holds the process-wide Retrofit setup: one OkHttpClient with a fixed interceptor chain, plus a
 * Retrofit instance and ApiService rebuilt whenever the base URL changes. The host-failover
 * interceptor is created once and reused, so later setBaseUrl calls reset it in place instead of
 * swapping it out of the client. The timeout policy is shared state: setTimeoutPolicy pushes it
 * into the interceptor at once, and each setBaseUrl call applies it again.
 */
package network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.network.UrlPoolProvider;
import com.norvovex.sdk.network.retrofit.ApiService;

import app.executor.LogLevel;
import app.executor.SdkLogger;
import app.http.HeaderInterceptor;
import app.http.HostFailoverInterceptor;
import app.http.LoggingInterceptor;
import app.http.RequestFailureInterceptor;
import app.http.ResponseDecodeInterceptor;
import app.http.SignatureInterceptor;
import app.http.TimeoutConfig;
import app.http.TimeoutPolicy;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built manager.
     */
    public static volatile RetrofitManager instance;

    public static final String TAG = StringDecoder.decrypt("", "");
    public Retrofit retrofit;

    public ApiService apiService;

    public String baseUrl;

    public OkHttpClient okHttpClient;

    /**
     * Null until the first setBaseUrl; that same instance then stays inside okHttpClient for the
     * life of the manager.
     */
    public HostFailoverInterceptor hostFailover;

    public final RequestFailureInterceptor requestFailureInterceptor = new RequestFailureInterceptor();
    public final SignatureInterceptor signatureInterceptor = new SignatureInterceptor();
    public final HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    public final ResponseDecodeInterceptor responseDecodeInterceptor = new ResponseDecodeInterceptor();
    public final LoggingInterceptor loggingInterceptor = new LoggingInterceptor();

    /**
     * Can be replaced before setBaseUrl, since each call hands the current provider to the
     * failover interceptor.
     */
    public UrlPoolProvider urlPoolProvider = new DefaultUrlPoolProvider();

    public TimeoutPolicy timeoutPolicy;

    public RetrofitManager() {
        TimeoutConfig timeoutConfig = new TimeoutConfig();
        timeoutPolicy = new TimeoutPolicy(timeoutConfig);
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public final void setBaseUrl(String baseUrl) {
        // The same URL with a built Retrofit leaves nothing to rebuild; a different URL, or the
        // first call, falls through.
        if (this.baseUrl != null && this.baseUrl.equals(baseUrl) && retrofit != null) {
            SdkLogger.log(LogLevel.INFO, TAG,
                    LogTextBuilder.appendAll("", "", new StringBuilder(), baseUrl));
            return;
        }

        this.baseUrl = baseUrl;

        SdkLogger.log(LogLevel.INFO, TAG, LogTextBuilder.appendAll("", "", new StringBuilder(), baseUrl));

        if (hostFailover == null) {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", ""));
            hostFailover = new HostFailoverInterceptor(urlPoolProvider, timeoutPolicy);
        } else {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", ""));
            hostFailover.primaryProvider = urlPoolProvider;
            hostFailover.setTimeoutPolicy(timeoutPolicy);
            // Runs on the object the client already holds, so the reset affects the live
            // interceptor chain.
            hostFailover.reset();
        }

        hostFailover.primaryProvider = urlPoolProvider;
        hostFailover.setTimeoutPolicy(timeoutPolicy);

        // The client is built only once, so later URL changes reuse it and the timeouts and
        // interceptor order set here stay fixed. Each connect, read and write phase gets 15
        // seconds and a whole call 30; the pool keeps up to 5 idle connections for one minute.
        // Interceptors run in the order added: SignatureInterceptor first, then hostFailover,
        // RequestFailureInterceptor, HeaderInterceptor, ResponseDecodeInterceptor, and
        // LoggingInterceptor last.
        if (okHttpClient == null) {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", ""));
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .callTimeout(30, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES))
                    .retryOnConnectionFailure(true)
                    .addInterceptor(signatureInterceptor)
                    .addInterceptor(hostFailover)
                    .addInterceptor(requestFailureInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(responseDecodeInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build();
        } else {
            SdkLogger.log(LogLevel.INFO, TAG,
                    StringDecoder.decrypt("", ""));
        }

        // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();

        // HttpExecutor.getApiService returns this field, so callers get the rebuilt service on
        // their next call.
        apiService = retrofit.create(ApiService.class);

        SdkLogger.log(LogLevel.INFO, TAG, StringDecoder.decrypt("", ""));
    }

    public final synchronized void setTimeoutPolicy(TimeoutPolicy timeoutPolicy) {
        // Also kept for the next setBaseUrl, which applies it again.
        this.timeoutPolicy = timeoutPolicy;
        if (hostFailover != null) {
            hostFailover.setTimeoutPolicy(timeoutPolicy);
        }
    }
}

/*
 * Rewrites outgoing request bodies for one HTTP method so the server receives a signed, encoded
 * payload instead of the raw fields. intercept reads form or multipart fields into a map.
 * signParams adds device language and fingerprint entries when absent, hashes the values in key
 * order, stores the hash in the map and returns the whole map as Base64 JSON. Other body types,
 * other methods and any failure send the request on unchanged.
 */
package app.http;

import com.norvovex.sdk.ExceptionTextBuilder;
import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.LogTextBuilder;
import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.utils.JsonUtil;

import app.executor.Base64Codec;
import app.executor.DigestUtil;
import app.executor.LogLevel;
import app.executor.SdkLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

// Signs matching request bodies and replaces their fields with one encoded parameter.
public final class SignatureInterceptor implements Interceptor {

    /**
     * Tag shared by every log call in this class.
     */
    public static final String logTag = StringDecoder.decrypt(
        "",
        ""
    );

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only requests whose method equals the decoded constant are rewritten; all others pass
        // straight through.
        if (!StringDecoder.decrypt("", "").equals(request.method())) {
            return chain.proceed(request);
        }

        if (request.body() == null) {
            return chain.proceed(request);
        }

        RequestBody originalBody = request.body();
        RequestBody modifiedBody;

        try {
            // Every form field feeds the signature, but the rebuilt form carries only the encoded
            // string under one decoded field name, so the original fields reach the server only
            // inside it.
            if (originalBody instanceof FormBody) {
                FormBody form = (FormBody) originalBody;
                HashMap<String, String> current = new HashMap<>();
                for (int i = 0; i < form.size(); i++) {
                    current.put(form.name(i), form.value(i));
                }
                String sign = signParams(current);
                FormBody.Builder fb = new FormBody.Builder();
                fb.add(StringDecoder.decrypt("", ""), sign);
                modifiedBody = fb.build();
            } else if (originalBody instanceof MultipartBody) {
                MultipartBody multipart = (MultipartBody) originalBody;
                // Parts are read first because signing needs their text values; the original body
                // is still needed for its boundary, type and the parts kept verbatim.
                HashMap<String, String> current = collectParts(multipart);
                modifiedBody = rebuildMultipart(multipart, current);
            } else {
                return chain.proceed(request);
            }

            // Keeps the method, URL and headers and swaps only the body.
            request = request.newBuilder()
                .method(request.method(), modifiedBody)
                .build();
        } catch (Exception e) {
            // Any failure while reading or signing is logged, and the request goes out with its
            // original body, since request is reassigned only after a new one is fully built.
            SdkLogger.log(LogLevel.ERROR, logTag, ExceptionTextBuilder.appendMessage(e,
                new StringBuilder().append(StringDecoder.decrypt(
                    "", "")))
            );
            return chain.proceed(request);
        }

        return chain.proceed(request);
    }

    /**
     * Maps each named part to its body read as UTF-8. Parts with no headers, no header under the
     * decoded name, no parsable name or the one excluded name are skipped. A repeated name keeps
     * its last value. Each body is buffered whole in memory.
     */
    public static HashMap<String, String> collectParts(MultipartBody multipart) throws IOException {
        HashMap<String, String> current = new HashMap<>();
        for (MultipartBody.Part part : multipart.parts()) {
            String cd = null;
            if (null != part.headers()) {
                cd = part.headers().get(StringDecoder.decrypt("", ""));
            }

            if (null == cd) {
                continue;
            }

            String name = parseFieldName(cd);
            if (null == name || StringDecoder.decrypt("", "").equals(name)) {
                continue;
            }

            Buffer buf = new Buffer();
            part.body().writeTo(buf);
            current.put(name, buf.readUtf8());
        }
        return current;
    }

    /**
     * Keeps the original boundary and type, puts the encoded signature first, then copies
     * unchanged only the parts whose field name equals the decoded constant. Every other part is
     * dropped, as its value already travels inside the signature. signParams also adds entries to
     * params.
     */
    public static MultipartBody rebuildMultipart(MultipartBody original, HashMap<String, String> params) {
        String sign = signParams(params);
        MultipartBody.Builder rb = new MultipartBody.Builder(original.boundary()).setType(original.type());
        rb.addFormDataPart(StringDecoder.decrypt("", ""), sign);

        for (MultipartBody.Part p : original.parts()) {
            String pcd = null;
            if (null != p.headers()) {
                pcd = p.headers().get(StringDecoder.decrypt("", ""));
            }

            if (null == pcd) {
                continue;
            }

            String fname = parseFieldName(pcd);
            // Calling equals on the constant tolerates a null fname from an unparsable header.
            if (StringDecoder.decrypt("", "").equals(fname)) {
                rb.addPart(p);
            }
        }

        return rb.build();
    }

    /**
     * Splits the header value into tokens and, for the first token starting with the decoded
     * prefix, returns what follows its first five characters, stripping one character from each
     * end when both delimiters wrap it. Returns null when no token matches.
     */
    public static String parseFieldName(String contentDisposition) {
        for (String t : contentDisposition.split(StringDecoder.decrypt("", ""))) {
            t = t.trim();
            if (t.startsWith(StringDecoder.decrypt("", ""))) {
                String n = t.substring(5);
                if (n.startsWith(StringDecoder.decrypt("", "")) && n.endsWith(StringDecoder.decrypt("", ""))) {
                    return n.substring(1, n.length() - 1);
                }
                return n;
            }
        }
        return null;
    }

    /**
     * Mutates params: it gains the language and fingerprint entries when missing, then the hash
     * entry, and all of them end up in the returned Base64 JSON.
     */
    public static String signParams(HashMap<String, String> params) {
        if (!params.containsKey(StringDecoder.decrypt("", ""))) {
            String langId = HFSdk.getInstance().deviceManager.getDeviceLanguage();
            params.put(StringDecoder.decrypt("", ""), langId);
            SdkLogger.log(
                LogLevel.INFO,
                logTag,
                LogTextBuilder.appendAll(
                    "",
                    "",
                    new StringBuilder(),
                    langId
                )
            );
        }

        if (!params.containsKey(StringDecoder.decrypt("", ""))) {
            String fp = HFSdk.getInstance().deviceManager.getSha1Fingerprint();
            params.put(StringDecoder.decrypt("", ""), fp);
            SdkLogger.log(
                LogLevel.INFO,
                logTag,
                StringDecoder.decrypt(
                    "",
                    ""
                )
            );
        }

        // The TreeMap orders entries by key, so the hash does not depend on HashMap iteration
        // order. Only values are concatenated: for a="1" and c="3" the source is "13" plus the
        // fixed suffix, with other values inserted at their keys' sorted positions.
        Map<String, String> tree = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> set = tree.entrySet();

        for (Map.Entry<String, String> x : set) {
            sb.append(x.getValue());
        }

        String signSource = sb.append(StringDecoder.decrypt(
            "",
            ""
        )).toString();
        String md5 = DigestUtil.hash(signSource);
        // Stored after hashing, so the hash is not part of its own input; an earlier value under
        // this key was hashed and is now overwritten.
        params.put(StringDecoder.decrypt("", ""), md5);
        SdkLogger.log(
            LogLevel.INFO,
            logTag,
            StringDecoder.decrypt(
                "",
                ""
            ) + SdkLogger.maskString(md5)
        );
        // The JSON holds every entry, the hash included; only the sanitized copy is logged.
        String json = JsonUtil.toJson(params);
        SdkLogger.log(
            LogLevel.INFO,
            logTag,
            LogTextBuilder.appendAll(
                "",
                "",
                new StringBuilder(),
                SdkLogger.sanitizeJson(json)
            )
        );

        // Only the encoded length is logged, not the payload.
        String b64 = Base64Codec.encode(json);
        SdkLogger.log(
            LogLevel.INFO,
            logTag,
            StringDecoder.decrypt(
                "",
                ""
            ) + b64.length() + StringDecoder.decrypt(
                "",
                ""
            )
        );
        return b64;
    }
}

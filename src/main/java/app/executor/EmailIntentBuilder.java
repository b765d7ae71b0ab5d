/*
 * Collects email recipients and an optional body, turns them into a URI-backed Intent and starts
 * it. buildIntent writes a decoded prefix, then the recipients in insertion order joined by a
 * decoded separator. When the body is non-empty, it then adds decoded query text and the
 * URL-encoded body. sendEmail builds that intent and launches it from the stored context.
 * addRecipient returns the builder so calls can be chained before sendEmail.
 */
package app.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.LogTextBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class EmailIntentBuilder {
    public final Context context;
    /**
     * A LinkedHashSet keeps recipients in the order added and drops repeats, so an address added
     * twice is listed once.
     */
    public final LinkedHashSet<String> recipients = new LinkedHashSet<String>();
    public String body;

    public EmailIntentBuilder(Context androidContext) {
        this.context = androidContext;
    }

    public Intent buildIntent() {
        StringBuilder builder = new StringBuilder(StringDecoder.decrypt("", ""));
        if (!this.recipients.isEmpty()) {
            boolean isFirst = true;
            Iterator<String> iterator = this.recipients.iterator();
            while (iterator.hasNext()) {
                String recipient = iterator.next();
                if (!isFirst) {
                    builder.append(StringDecoder.decrypt("", ""));
                }
                // Only recipients containing the decoded marker are URL-encoded; the others are
                // appended as given.
                if (recipient.contains(StringDecoder.decrypt("", ""))) {
                    builder.append(urlEncode(recipient));
                } else {
                    builder.append(recipient);
                }
                isFirst = false;
            }
        }
        if (this.body != null && !this.body.isEmpty()) {
            String commonEsc = StringDecoder.decrypt("", "");
            if (this.body != null && !this.body.isEmpty()) {
                builder.append(StringDecoder.decrypt("", ""));
                builder.append(commonEsc);
                builder.append(StringDecoder.decrypt("", ""));
                builder.append(urlEncode(this.body));
            }
        }
            Uri emailUri = Uri.parse(builder.toString());
            // The action string is decoded at run time, and the built URI becomes the intent's
            // data.
            Intent emailIntent = new Intent(StringDecoder.decrypt("", ""));
            emailIntent.setData(emailUri);
            return emailIntent;
        }

    public boolean sendEmail() {
        try {
            Intent emailIntent = this.buildIntent();
            // The extra flag is added only when the context is not an Activity.
            if (!(this.context instanceof Activity)) {
                emailIntent.addFlags(268435456);
            }

            this.context.startActivity(emailIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            SdkLogger.log(LogLevel.ERROR, StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
            return false;
        }
    }

    /**
     * @param to destination email address
     */
    public EmailIntentBuilder addRecipient(String to) {
        // An empty or badly formed address is logged as a warning but is still added below.
        if (TextUtils.isEmpty(to) || !Patterns.EMAIL_ADDRESS.matcher(to).matches()) {
            SdkLogger.log(LogLevel.WARN, StringDecoder.decrypt("", ""), LogTextBuilder.appendAll("", "", new StringBuilder(), to));
        }

        this.recipients.add(to);
        return this;
    }

    public static String urlEncode(String value) {
        try {
            // If the charset name is rejected, the exception is ignored and the value comes back
            // unencoded.
            value = URLEncoder.encode(value, StringDecoder.decrypt("", "")).replace(StringDecoder.decrypt("", ""), StringDecoder.decrypt("", ""));
        } catch (UnsupportedEncodingException ignored) {
        }

        return value;
    }
}

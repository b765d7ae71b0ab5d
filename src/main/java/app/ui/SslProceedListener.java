/*
 * Dialog button listener that tells the held SslErrorHandler to proceed, so the WebView keeps
 * loading despite the certificate error. The dialog and button index are ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslProceedListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler sslErrorHandler;

    public SslProceedListener(SslErrorHandler sslErrorHandler) {
        this.sslErrorHandler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.sslErrorHandler.proceed();
    }
}

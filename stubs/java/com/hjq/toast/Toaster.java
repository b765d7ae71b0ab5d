// Stand-in for the Toaster library (its repository can't be reached here): shows Android toasts.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.WhiteToastStyle;

public final class Toaster {
    private static Application application;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static void init(Application app, WhiteToastStyle style) {
        // The style is ignored, so toasts keep Android's default look; the Toaster library applies
        // the given style to every toast.
        application = app;
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int id) {
        show(application.getText(id), Toast.LENGTH_SHORT);
    }

    public static void showLong(int id) {
        show(application.getText(id), Toast.LENGTH_LONG);
    }

    public static void debugShow(CharSequence text) {
        if ((application.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            show(text);
        }
    }

    private static void show(CharSequence text, int duration) {
        if (application == null || text == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(application, text, duration);
            if (gravity != -1) {
                toast.setGravity(gravity, xOffset, yOffset);
            }
            toast.show();
        });
    }
}

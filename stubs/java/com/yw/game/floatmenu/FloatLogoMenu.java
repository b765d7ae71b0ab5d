// Stand-in for the float menu library (its repository can't be reached here):
// a floating row of the items' titles over the activity; a tap calls the listener.
package com.yw.game.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FloatLogoMenu {
    public final LinearLayout view;
    private final Activity activity;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        activity = builder.activity;
        view = new LinearLayout(activity);
        view.setBackground(builder.background);
        for (int i = 0; i < builder.items.size(); i++) {
            FloatItem item = (FloatItem) builder.items.get(i);
            TextView text = new TextView(activity);
            // Only the title is shown; the library also draws each item's icon and colours.
            text.setText(item.title);
            int position = i;
            text.setOnClickListener(v -> listener.onItemClick(position, item.title));
            view.addView(text);
        }
    }

    public void show() {
        if (view.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void hide() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destoryFloat() {
        hide();
        view.removeAllViews();
    }

    public static class Builder {
        private Activity activity;
        private Drawable background;
        private List<?> items;

        public Builder withActivity(Activity a) {
            activity = a;
            return this;
        }

        /**
         * This and the other options that just return this (circle background, menu colour,
         * default location, red point) change nothing; the library draws a floating logo with
         * them.
         */
        public Builder logo(Bitmap logo) {
            return this;
        }

        public Builder drawCicleMenuBg(boolean draw) {
            return this;
        }

        public Builder backMenuColor(int color) {
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            background = drawable;
            return this;
        }

        public Builder setFloatItems(List<?> floatItems) {
            items = floatItems;
            return this;
        }

        public Builder defaultLocation(int location) {
            return this;
        }

        public Builder drawRedPointNum(boolean draw) {
            return this;
        }

        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            return new FloatLogoMenu(this, listener);
        }
    }
}

// Stand-in for the float menu library's listener type (its repository can't be reached here).
package com.yw.game.floatmenu;

public class FloatMenuView {
    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }
}

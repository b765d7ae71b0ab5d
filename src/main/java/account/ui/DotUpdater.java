/*
 * Runnable that sets the dotNum text of the first float menu item from the current user's
 * formal-bind value: any value other than 1 gives "1", and a value of 1 gives "0". Other items are
 * visited but never changed, and nothing changes when there is no current user.
 */
package account.ui;

import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.manager.UserStore;
import com.yw.game.floatmenu.FloatItem;

public final class DotUpdater implements Runnable {
    public final FloatMenuController owner;

    public DotUpdater(FloatMenuController menu) {
        this.owner = menu;
    }

    public void run() {
        FloatMenuController data = this.owner;
        int i = 0;
        // The item count is read once before the loop, and the inner bounds check guards against
        // the list shrinking meanwhile.
        for (int count = data.items.size(); i < count; i++) {
            if (i >= 0 && i < data.items.size()) {
                FloatItem item = data.items.get(i);
                if (item != null && i == 0) {
                    UserInfo user = UserStore.getInstance().getCurrentUser();
                    if (user != null) {
                        if (user.getFormalBind() != 1) {
                            item.dotNum = String.valueOf(1);
                        } else {
                            item.dotNum = String.valueOf(0);
                        }
                    }
                }
            }
        }
    }
}

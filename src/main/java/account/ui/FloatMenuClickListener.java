/*
 * Routes float menu taps by item index, following the order FloatMenuController builds its items
 * in: index 0 opens the AccountView screen, index 1 opens support when support mail is enabled,
 * and any other index from 1 up opens the app's website when app info is present.
 */
package account.ui;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.data.AppInfo;
import com.norvovex.sdk.view.AccountView;
import com.yw.game.floatmenu.FloatMenuView;

public final class FloatMenuClickListener implements FloatMenuView.OnMenuClickListener {
       public final FloatMenuController owner;

   public FloatMenuClickListener(FloatMenuController owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(int index, String label) {
      if (index == 0) {
         SdkViewLauncher.startScreen(this.owner.activity, AccountView.class, true);
      } else if (index == 1 && HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
         HFSdk.getInstance().showSupport();
      } else if (index >= 1) {
         AppInfo info = HFSdk.getInstance().getSdkConfig().getSdkInfo();
         if (info != null) {
            SdkViewLauncher.getInstance().openUrl(this.owner.activity, info.getWebsite());
         }
      }
   }

   @Override
   public void dismiss() {
   }
}

/*
 * Builds the float menu entries for an Activity. The account entry always comes first. A support
 * entry follows only when support mail is enabled, and a website entry is added last only when app
 * info exists, its website is not blank and its store status is not 2. The titles and icons lists
 * grow in step, so index i in each describes the same FloatItem.
 */
package account.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.norvovex.sdk.HFSdk;
import com.norvovex.sdk.R;
import com.norvovex.sdk.data.AppInfo;
import com.yw.game.floatmenu.FloatItem;
import com.yw.game.floatmenu.FloatLogoMenu;

import java.util.ArrayList;
import app.executor.StringUtil;

public final class FloatMenuController {
   public final Activity activity;
   public FloatLogoMenu menu;
   public final ArrayList<FloatItem> items;

   public FloatMenuController(Activity activity) {
      this.items = new ArrayList<>();
      this.activity = activity;
      ArrayList<String> titles = new ArrayList<>();
      titles.add(this.activity.getString(R.string.hf_txt_uc_account));
      ArrayList<Integer> icons = new ArrayList<>();
      icons.add(R.drawable.hf_icon_account);
      AppInfo appInfo = HFSdk.getInstance().getSdkConfig().getSdkInfo();
      if (HFSdk.getInstance().getSdkConfig().isSupportMailEnable()) {
         titles.add(this.activity.getString(R.string.hf_txt_uc_support));
         icons.add(R.drawable.hf_icon_support);
      }

      if (appInfo != null && !StringUtil.isBlank(appInfo.getWebsite()) && appInfo.getStoreStatus() != 2) {
         titles.add(this.activity.getString(R.string.hf_txt_uc_discord));
         icons.add(R.drawable.hf_icon_discord);
      }

      for(int i = 0; i < titles.size(); ++i) {
         // Each item gets the same two color values and an icon bitmap decoded from the matching
         // drawable.
         FloatItem item = new FloatItem(titles.get(i), -1728053248, -1728053248, BitmapFactory.decodeResource(this.activity.getResources(), icons.get(i)));
         this.items.add(item);
      }

   }
}

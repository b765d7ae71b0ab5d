/*
 * Feeds the user list held by the UserStore singleton into a list view, one row per stored
 * UserInfo, showing each user's display name and marking the current user's row. Every lookup
 * reads UserStore.getInstance().userInfos again, so the rows follow that shared list. AccountPopup
 * changes currentUserId and calls notifyDataSetChanged to repaint the highlight.
 */
package account.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovex.sdk.StringDecoder;
import com.norvovex.sdk.R;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountView;
import app.executor.LogLevel;
import app.executor.SdkLogger;

import java.util.ArrayList;

public final class AccountListAdapter extends BaseAdapter {
   public static final String LOG_TAG = StringDecoder.decrypt("", "");
   public final LayoutInflater inflater;

   public AccountListAdapter(AccountView accountView) {
      this.inflater = LayoutInflater.from(accountView);
   }

   public int getCount() {
      // Counts a copy of the shared list, so the result is the store's size at the moment of the
      // call.
      return (new ArrayList<>(UserStore.getInstance().userInfos)).size();
   }

   public Object getItem(int position) {
      if (this.getCount() > 0) {
         UserStore store = UserStore.getInstance();
         // Bounds are checked against the live list, so an out-of-range index returns null instead
         // of throwing.
         if (position >= 0 && position < store.userInfos.size()) {
            return store.userInfos.get(position);
         }
      }
      return null;
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      LabelHolder viewHolder;
      // A new row is inflated only when no recycled view is offered; recycled rows carry their
      // LabelHolder in the view tag set below.
      if (convertView == null) {
         viewHolder = new LabelHolder();

         try {
            convertView = this.inflater.inflate(R.layout.hf_layout_user, null);
            ImageView userIm = (ImageView)convertView.findViewById(R.id.head_img);
            viewHolder.labelView = (TextView)convertView.findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
         } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, e.getLocalizedMessage());
         }
      } else {
         viewHolder = (LabelHolder)convertView.getTag();
      }

      UserInfo userInfo = null;
      UserStore store = UserStore.getInstance();
      // An out-of-range position leaves userInfo null, and the row is then returned with no text
      // or background change.
      if (position >= 0 && position < store.userInfos.size()) {
         userInfo = store.userInfos.get(position);
      }
      if (userInfo != null) {
         try {
            viewHolder.labelView.setText(userInfo.getShowName());
         } catch (Exception e) {
            SdkLogger.log(LogLevel.ERROR, LOG_TAG, e.getLocalizedMessage());
         }

         // A null current id is treated as an empty string so equals is never called on null.
         String userId = UserStore.getInstance().currentUserId;
         // Highlight the row of the currently selected user
         if ((userId == null ? "" : userId).equals(userInfo.getUserId())) {
            // Both branches set a color, so a recycled row that was highlighted loses the
            // highlight when it shows another user.
            convertView.setBackgroundColor(-1052684);
         } else {
            convertView.setBackgroundColor(-1);
         }
      }

      return convertView;
   }
}

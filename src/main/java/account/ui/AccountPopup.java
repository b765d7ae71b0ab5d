/*
 * Shows the stored user list in a focusable popup built over an AccountView, and lets a tap pick
 * the current user. A tap writes the chosen id into UserStore.currentUserId, asks the adapter to
 * redraw, then dismisses. Dismissal collapses the AccountView and reloads its user info. The
 * adapter and accountView fields are not set in the constructor and must be assigned before taps
 * or dismissal have those effects.
 */
package account.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvovex.sdk.R;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.manager.UserStore;
import com.norvovex.sdk.view.AccountView;

public final class AccountPopup extends PopupWindow implements AdapterView.OnItemClickListener {
   public final ListView listView;
   public AccountListAdapter adapter;
   public AccountView accountView;

   public AccountPopup(AccountView accountView) {
      super(accountView);
      View listLayout = LayoutInflater.from(accountView).inflate(R.layout.hf_layout_user_list, null);
      this.setContentView(listLayout);
      this.setFocusable(true);
      this.listView = (ListView)listLayout.findViewById(R.id.account_list_view);
      this.listView.setOnItemClickListener(this);
   }

   public void dismiss() {
      super.dismiss();
      // Without an assigned accountView, dismissal only closes the window.
      if (this.accountView != null) {
         this.accountView.setExpanded(false);
         this.accountView.loadUserInfo();
      }

   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // With no adapter assigned, a tap only closes the popup and the selection is not stored.
      if (this.adapter != null) {
         UserStore store = UserStore.getInstance();
         UserInfo userInfo = null;
         if (position >= 0 && position < store.userInfos.size()) {
            userInfo = store.userInfos.get(position);
         }
         if (userInfo != null) {
            String userId = userInfo.getUserId();
            UserStore.getInstance().currentUserId = userId == null ? "" : userId;
            this.adapter.notifyDataSetChanged();
         }
      }

      this.dismiss();
   }
}

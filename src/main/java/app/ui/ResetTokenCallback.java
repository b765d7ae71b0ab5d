/*
 * Reaches FindPassView through its FindPassVerifyListener owner. On success it opens the
 * reset-password screen with the email typed on FindPassView and the reset token from the returned
 * UserInfo, and then it finishes FindPassView.
 */
package app.ui;

import com.norvovex.sdk.HFSdkCallbacks;
import com.norvovex.sdk.data.UserInfo;
import com.norvovex.sdk.exception.SdkException;

import account.ui.SdkViewLauncher;

// 인증 성공 시 resetPwdToken 을 추출해 비밀번호 재설정 화면으로 이동.
public final class ResetTokenCallback implements HFSdkCallbacks.LoginCallback {
    public final FindPassVerifyListener owner;

    public ResetTokenCallback(FindPassVerifyListener owner) { this.owner = owner; }

    @Override public void onSuccess(UserInfo data) {
        UserInfo userInfo = (UserInfo) data;
        SdkViewLauncher.getInstance().startResetPassView(
                owner.findPassView,
                owner.findPassView.emailText.getText().toString(),
                userInfo.getResetPwdToken());
        owner.findPassView.finish();
    }

    /**
     * Errors take no action and leave FindPassView open as it is.
     */
    @Override public void onError(SdkException exception) { }
}

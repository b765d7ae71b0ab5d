/*
 * Goes from the SDK's login screen to the sign-in screen and presses sign in with no email
 * entered. It checks that the empty-email toast is shown and that the server gets no request
 * beyond the two it already had.
 */
package com.tormevik.android;

import static org.junit.Assert.assertEquals;

import com.norvovex.sdk.R;
import com.norvovex.sdk.view.MainView;
import com.norvovex.sdk.view.SignInView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInChecksTest {

    @Test
    public void theLoginScreenOpensAndSignInWithAnEmptyEmailShowsTheCodesMessageAndSendsNothing() throws Exception {
        ApiServer server = ApiServer.start(0);
        try {
            MainActivity game = GameRun.startInitialised(server.url());
            game.loginWithSdk();
            GameRun.runUntil(() -> true);
            MainView login = GameRun.launchStarted(MainView.class);
            GameRun.click(login.findViewById(R.id.check_btn));
            GameRun.click(login.findViewById(R.id.login_button));
            SignInView signIn = GameRun.launchStarted(SignInView.class);
            GameRun.click(signIn.findViewById(R.id.login_button));
            assertEquals(signIn.getString(R.string.hf_txt_email_is_empty), ShadowToast.getTextOfLatestToast());
            // Two is the count the server had before sign-in was pressed, so an unchanged count
            // shows that the empty email sent nothing.
            assertEquals(2, server.requests.size());
        } finally {
            server.stop();
        }
    }
}

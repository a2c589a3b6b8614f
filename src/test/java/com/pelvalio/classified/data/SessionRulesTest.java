/*
 * Checks that the session kept by LoginManager survives a signed-in-elsewhere push for another
 * user id and ends on one for its own id. When it ends, the stored token is cleared, the login id
 * drops to 0 and a choice dialog explains why. signedInElsewhere builds the payload, delivers it
 * to the push service and runs each queued message service by hand. It then idles so the app
 * reacts on the main looper.
 */
package com.pelvalio.classified.data;

import static com.pelvalio.classified.AppStart.idle;
import static com.pelvalio.classified.AppStart.launch;
import static com.pelvalio.classified.AppStart.login;
import static com.pelvalio.classified.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.sdk.android.push.noonesdk.LocalCloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pelvalio.classified.AppStart;
import com.pelvalio.classified.aliyunpush.MyMessageIntentService;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.moudle.home.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The session LoginManager keeps, ended by the push that says the account signed in on another phone. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The push stand-in hands a "signed in elsewhere" message (category 6) for that user to the push service. */
    private static void signedInElsewhere(int userId) throws Exception {
        // lastMessage is a JSON string nested inside the payload, so the user id travels as text
        // within it.
        String content = new JSONObject().put("category", 6)
                .put("lastMessage", new JSONObject().put("user_id", userId).toString()).put("message", "").toString();
        // deliverMessage reports whether the message was accepted. The assert stops the test early
        // if it was not.
        assertTrue(((LocalCloudPushService) PushServiceFactory.getCloudPushService()).deliverMessage("下线", content));
        // Drains every started service, running only the message service with its own intent and
        // skipping the rest.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (MyMessageIntentService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(MyMessageIntentService.class, i).create().startCommand(0, 1);
            }
        }
        idle(0);
    }

    @Test
    public void aSignInElsewhereEndsThisSessionButAnotherUsersDoesNot() throws Exception {
        MainActivity main = launch();
        login("13800000002");
        LoginManager session = LoginManager.getInstance(main);
        // Dialogs are counted before the pushes, so the check below can show that the other user's
        // push opened none.
        int shownDialogs = ShadowDialog.getShownDialogs().size();

        signedInElsewhere(1);
        assertTrue("another user's sign-in leaves this session", session.isLoggedIn());
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());

        signedInElsewhere(2);
        assertFalse(session.isLoggedIn());
        assertEquals("", MyApplication.getPreferences().getString("token", ""));
        assertEquals(0, session.getLoginId());
        // The id of 2 matches the user signed in above, so this push ends the session and shows
        // the notice.
        ChoiceDialog told = AppStart.dialog(ChoiceDialog.class);
        assertTrue(texts(told.getWindow().getDecorView()).contains("您的账号在其他地方登录了，请重新登录"));
    }
}

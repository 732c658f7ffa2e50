/*
 * Logs a new user in through the app, then clears the UserManager singleton and RT's init fields
 * and reruns the Application's onCreate to act like a fresh process start. It checks that init
 * runs again and that the saved login comes back with the same user, then builds LoginActivity and
 * checks that both input fields are visible.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.activity.LoginActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start: KonwledgeApplication runs RT.init() and loads the user a login saved; the login form shows. */
public class StartTest extends AppTest {

    @Test
    public void applicationInitsAndLoadsTheSavedUserAndLoginShowsItsForm() throws Exception {
        // Nobody is logged in at the start, so a logged-in user after onCreate can only come from
        // what the earlier login saved.
        assertFalse(UserManager.ins().isLogin());
        String phone = newPhone();
        String eid = newUserWithSubject(phone, "password1").getString("eid");
        assertEquals(MainActivity.class.getName(),
                loginThroughApp(phone, "password1").getComponent().getClassName());

        // Clearing the singleton and both RT fields makes the checks below depend on this onCreate
        // alone, not on state left by the login above.
        setStatic(UserManager.class, "mUserManager", null); // a new process: the Application starts it
        RT.application = null;
        RT.mIsInit = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(RuntimeEnvironment.getApplication() instanceof KonwledgeApplication);
        assertSame(RuntimeEnvironment.getApplication(), RT.application);
        assertTrue(RT.mIsInit);
        assertTrue(UserManager.ins().isLogin());
        // The eid must equal the one the server gave the new user, which shows the reloaded user
        // is the saved one.
        assertEquals(eid, UserManager.ins().loginUser.getEid());
        assertEquals(31L, UserManager.ins().loginUser.getSid());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_password).getVisibility());
    }
}

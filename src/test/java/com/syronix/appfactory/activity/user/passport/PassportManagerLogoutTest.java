/*
 * Checks that logging out with the flag set to true ends the session on the test backend and
 * clears the login state on the device. The test opens a backend session for a new account, stores
 * its token and a user record in PassportManager, and calls logout. It then checks the in-memory
 * values, the stored preference and the logout request the backend recorded.
 */
package com.syronix.appfactory.activity.user.passport;

import com.baidu.homework.common.utils.PreferenceUtils;
import com.syronix.appfactory.common.CommonPreference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PassportManagerLogoutTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void logoutEndsTheServerSessionAndClearsTheStoredTokenAndUser() throws Exception {
        String token = server.state().openSession(server.state().addAccount("13800000000", "pw").uid);
        PassportManager.getInstance().setToken(token);
        PassportManager.getInstance().setUserInfo(new JSONObject().put("uid", 42));

        PassportManager.getInstance().logout(true);

        assertNull(PassportManager.getInstance().getUserInfo());
        // Once the user info has been cleared, getUid reports -1 rather than the 42 stored above.
        assertEquals(-1, PassportManager.getInstance().getUid());

        assertEquals("", PassportManager.getInstance().getToken());
        assertEquals("", PreferenceUtils.getString(CommonPreference.KEY_PASSPORT_ZYBUSS));
        // The test polls for the end of the session because the logout request reaches the backend
        // later. That recorded request must carry the old token in its ZYBUSS cookie.
        TestBackend.await(() -> !server.state().hasSession(token));
        assertEquals(token, server.state().received("/session/submit/logout").get(0).cookie("ZYBUSS"));
    }
}

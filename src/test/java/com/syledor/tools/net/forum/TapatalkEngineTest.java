package com.syledor.tools.net.forum;

import static com.syledor.testing.StandIn.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.testing.StandIn;
import com.syledor.tools.net.ResponseMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Forum calls through TapatalkEngine against the forum stand-in: one the forum grants, one it refuses. */
@RunWith(RobolectricTestRunner.class)
public class TapatalkEngineTest {
    @Rule public final StandIn standIn = new StandIn();
    private ForumStatus forumStatus;

    @Before
    public void setUp() {
        forumStatus = new ForumStatus(RuntimeEnvironment.getApplication());
        // The name is null because nothing in these tests reads it.
        forumStatus.tapatalkForum = standIn.forum(null);
    }

    @Test
    public void loginGrantedAndRefused() throws Exception {
        EngineResponse config = call(forumStatus, "get_config");
        assertTrue(config.isSuccess());
        // The raw cast passes the answer's map to loadConfig unchanged.
        forumStatus.loadConfig((HashMap) config.getResponse());
        assertEquals(4, forumStatus.getApiLevel());

        EngineResponse refused = call(forumStatus, "login", "alice".getBytes("UTF-8"), "wrong".getBytes("UTF-8"));
        // The call itself succeeds even though the forum refuses the login. The refusal comes only
        // as result false, together with result_text.
        assertTrue(refused.isSuccess());
        assertEquals("login", refused.getMethod());
        assertFalse(new ResponseMap((HashMap) refused.getResponse()).getBoolean("result"));
        assertEquals("Incorrect username or password.",
                new ResponseMap((HashMap) refused.getResponse()).getString("result_text", ""));

        EngineResponse granted = call(forumStatus, "login", "alice".getBytes("UTF-8"), "secret".getBytes("UTF-8"));
        forumStatus.setLoginResult((HashMap) granted.getResponse());
        assertTrue(forumStatus.isLogin());
        assertEquals("1", forumStatus.getUserId());
        assertTrue(forumStatus.getCookie().contains("mobiquo_sid="));

        EngineResponse unknown = call(forumStatus, "no_such_method");
        // A method the forum does not know comes back as a failed call whose error message names
        // the method.
        assertFalse(unknown.isSuccess());
        assertEquals("Unknown method: no_such_method", unknown.getErrorMessage());
    }

    @Test
    public void sessionEndedOnTheForumMarksLoginExpired() throws Exception {
        forumStatus.setLoginResult((HashMap) call(forumStatus, "login", "alice".getBytes("UTF-8"), "secret".getBytes("UTF-8")).getResponse());
        call(forumStatus, "get_config");
        assertFalse(forumStatus.loginExpire);
        // Ends the session on the forum while forumStatus keeps its cookie. The next call's answer
        // is what sets loginExpire.
        call(forumStatus, "logout_user");
        call(forumStatus, "get_config");
        assertTrue(forumStatus.loginExpire);
    }
}

package com.syledor.tools.net.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.ResponseMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Forum calls through TapatalkEngine against the forum stand-in: one the forum grants, one it refuses. */
@RunWith(RobolectricTestRunner.class)
public class TapatalkEngineTest {
    private StubServer server;
    private ForumStatus forumStatus;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        TapatalkForum forum = new TapatalkForum();
        forum.setUrl(server.getForumUrl());
        forumStatus = new ForumStatus(RuntimeEnvironment.getApplication());
        forumStatus.tapatalkForum = forum;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EngineResponse call(String method, Object... params) throws Exception {
        final EngineResponse[] answer = new EngineResponse[1];
        new TapatalkEngine(new EngineCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                answer[0] = response;
            }
        }, forumStatus, RuntimeEnvironment.getApplication()).call(method, new ArrayList<Object>(Arrays.asList(params)));
        for (int i = 0; answer[0] == null && i < 1000; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }

    @Test
    public void loginGrantedAndRefused() throws Exception {
        EngineResponse config = call("get_config");
        assertTrue(config.isSuccess());
        forumStatus.loadConfig((HashMap) config.getResponse());
        assertEquals(4, forumStatus.getApiLevel());

        EngineResponse refused = call("login", "alice".getBytes("UTF-8"), "wrong".getBytes("UTF-8"));
        assertTrue(refused.isSuccess());
        assertEquals("login", refused.getMethod());
        assertFalse(new ResponseMap((HashMap) refused.getResponse()).getBoolean("result"));
        assertEquals("Incorrect username or password.",
                new ResponseMap((HashMap) refused.getResponse()).getString("result_text", ""));

        EngineResponse granted = call("login", "alice".getBytes("UTF-8"), "secret".getBytes("UTF-8"));
        forumStatus.setLoginResult((HashMap) granted.getResponse());
        assertTrue(forumStatus.isLogin());
        assertEquals("1", forumStatus.getUserId());
        assertTrue(forumStatus.getCookie().contains("mobiquo_sid="));

        EngineResponse unknown = call("no_such_method");
        assertFalse(unknown.isSuccess());
        assertEquals("Unknown method: no_such_method", unknown.getErrorMessage());
    }

    @Test
    public void sessionEndedOnTheForumMarksLoginExpired() throws Exception {
        forumStatus.setLoginResult((HashMap) call("login", "alice".getBytes("UTF-8"), "secret".getBytes("UTF-8")).getResponse());
        call("get_config");
        assertFalse(forumStatus.loginExpire);
        call("logout_user");
        call("get_config");
        assertTrue(forumStatus.loginExpire);
    }
}

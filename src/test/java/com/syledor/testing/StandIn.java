/*
 * A JUnit rule that gives each test its own StubServer and points the services.host system
 * property at it, plus static helpers that drive the app under Robolectric. before() starts the
 * server and after() clears the property and stops the server. forum, aliceForum and status read
 * server, so they only work inside a test, once before() has run. The helpers that open screens or
 * make calls all wait through waitFor, which idles the main looper so that answers from background
 * threads get delivered. It then waits for both OkHttp clients to go quiet.
 */
package com.syledor.testing;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** A test's forum and web services stand-in: started, with services.host pointed at it, before each test; stopped after. */
public class StandIn extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = new StubServer(0).start();
        // Set for each test and cleared in after(), so no host from one test carries over into the
        // next.
        System.setProperty("services.host", server.getServicesHost());
    }

    @Override
    protected void after() {
        System.clearProperty("services.host");
        server.stop();
    }

    /** Runs the main looper until done holds (10 s at the most), and fails if it does not. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that already holds returns
        // without idling. Otherwise there are up to 1000 rounds of a 10 ms sleep and a main-looper
        // idle, about 10 s, which lets callbacks posted from other threads run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more, so one that became true during the last idle still
        // passes. Otherwise the test fails with an AssertionError.
        assertTrue(done.getAsBoolean());
        // The stand-in's state can change before the app has read the answer: let running calls land.
        Context context = RuntimeEnvironment.getApplication();
        // Up to 200 rounds of 10 ms, about 2 s, until neither client's dispatcher reports a
        // running call. Unlike the first loop, running out of rounds here does not fail.
        for (int i = 0; i < 200 && OkForumHttpUtils.getInstance(context).getOkHttpClient().dispatcher().runningCallsCount()
                + OkDirectoryHttpUtils.getInstance(context).getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A last idle delivers the answers of calls that finished during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /** The intent as the system hands it to the next screen: its extras written to a parcel and read back as copies. */
    public static Intent handedOn(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, reading would begin after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy was rebuilt from the parcel's data, so the parcel can go back to the pool.
        parcel.recycle();
        return copy;
    }

    /** Forum 1 with the name, at the stand-in's forum. */
    public TapatalkForum forum(String name) {
        TapatalkForum forum = new TapatalkForum();
        forum.setId(1);
        forum.setName(name);
        forum.setUrl(server.getForumUrl());
        return forum;
    }

    /** The forum "Test forum" with alice's login. */
    public TapatalkForum aliceForum() {
        TapatalkForum forum = forum("Test forum");
        forum.setUserName("alice");
        // The same password that TapatalkEngineTest's granted login uses.
        forum.setUnEncodePassword("secret");
        return forum;
    }

    /** The forum's status with the stand-in forum's config. */
    public ForumStatus status(TapatalkForum forum) {
        ForumStatus forumStatus = new ForumStatus(RuntimeEnvironment.getApplication());
        forumStatus.tapatalkForum = forum;
        // A new HashMap, so nothing loadConfig does to the map reaches server.forum.config.
        forumStatus.loadConfig(new HashMap<>(server.forum.config));
        return forumStatus;
    }

    /** The forum home of the forum, as a tap on the forum opens it. */
    public static SlidingMenuActivity open(TapatalkForum forum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("forum", forum);
        // setup() takes the activity through create, start, resume and visible. Work it posts to
        // the main looper still waits for an idle such as waitFor's.
        return Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
    }

    /** The forum home of the forum once its login is done. */
    public static SlidingMenuActivity openLoggedIn(TapatalkForum forum) throws InterruptedException {
        SlidingMenuActivity home = open(forum);
        // The login runs asynchronously. If it has not finished within about 10 s, the test fails.
        waitFor(() -> home.forumStatus.isLogin());
        return home;
    }

    /** The answer of a forum call through TapatalkEngine. */
    public static EngineResponse call(ForumStatus forumStatus, String method, Object... params) throws InterruptedException {
        // A one-element array, because the callback lambda can only write to an effectively final
        // local through it.
        EngineResponse[] answer = new EngineResponse[1];
        new TapatalkEngine(response -> answer[0] = response, forumStatus, RuntimeEnvironment.getApplication())
                .call(method, new ArrayList<Object>(Arrays.asList(params)));
        // The answer arrives on the main looper, so waitFor's idling is what delivers it.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}

// The start command's runner (README "Start"): runs the app under Robolectric with the stand-in server,
// shows the launcher, optionally adds and opens a forum, and prints each screen's texts and saves a PNG of it.
package com.syledor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.stubserver.StubServer;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.data.ForumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes root.draw render real pixels into the bitmap in show().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port system property defaults to 0. The services host is set before any screen is
        // built.
        StubServer server = new StubServer(Integer.getInteger("port", 0)).start();
        System.setProperty("services.host", server.getServicesHost());
        System.out.println("Stand-in forum at " + server.getForumUrl() + ", services at " + server.getServicesHost());
        String address = System.getProperty("forum", "");
        if (!address.isEmpty()) {
            TapatalkForum forum = new TapatalkForum();
            forum.setId(1);
            forum.setName(System.getProperty("forumName", "Forum"));
            forum.setUrl("stub".equals(address) ? server.getForumUrl() : address);
            // The forum is added before the launcher is built, so the launcher's list can include
            // it.
            ForumManager.addForum(RuntimeEnvironment.getApplication(), forum);
        }
        Activity launcher = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // One round is enough for the launcher. The forum screen gets 300 rounds, at least 3 s of
        // sleeping.
        settle(launcher, 1);
        show(launcher, "launcher");
        if (!address.isEmpty()) {
            ListView list = launcher.findViewById(com.syledor.tapatalkadslgate.activity.R.id.account_forum_list);
            // getChildAt(0) is the first row that has been laid out, so the click goes to the top
            // entry of the list.
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Under Robolectric the click only records the intent. The code takes that intent and
            // builds the activity itself, so its extras arrive as the launcher set them.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // The screen's class is read from the intent's component, since the launcher decides
            // which activity opens the forum.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity forum = Robolectric.buildActivity(type, next).setup().get();
            settle(forum, 300);
            show(forum, "forum");
        }
        server.stop();
    }

    /** Lets the app's network answers arrive and be shown. */
    static void settle(Activity activity, int rounds) throws InterruptedException {
        // Each round idles the looper and then sleeps, so work posted by background threads during
        // a sleep runs at the next idle. The final idle runs whatever arrived during the last
        // sleep.
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root);
        // createBitmap throws for a zero width or height, so an unmeasured view gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the screens property and defaults to target/screens. A later run
        // with the same name overwrites the file.
        File file = new File(System.getProperty("screens", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    static void printTexts(View view) {
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Buttons and edit fields are TextViews too, so their texts are
        // printed in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

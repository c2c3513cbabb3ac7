/*
 * Fills the auto-complete store for two forums through the AutoCompleteDbHelper singleton, then
 * checks that lookups stay within one forum and that later saves keep the earlier flags.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Users saved for a forum in auto_complete.db are found again by id and by name. */
@RunWith(RobolectricTestRunner.class)
public class AutoCompleteDbHelperTest {

    /**
     * Sets only id, username and display name; the vip and invite flags keep their defaults.
     */
    private static UserBean user(int uid, String name, String displayName) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setForumUsername(name);
        user.setForumUserDisplayName(displayName);
        return user;
    }

    @Test
    public void savesAndFindsUsers() {
        AutoCompleteDbHelper db = AutoCompleteDbHelper.getInstance(RuntimeEnvironment.getApplication());
        UserBean john = user(5, "jdoe", "John");
        john.setIsVip(true);
        john.setIsSendInviteEmail(1);
        db.saveUsers("3", Arrays.asList(john, user(6, "jane", null)));
        // User 7 belongs to forum 4, so the counts below show that forum 3's queries leave it out.
        db.saveUser("4", user(7, "other", null));

        UserBean found = db.findUser("3", "5");
        assertEquals("John", found.getForumUserDisplayName());
        assertTrue(found.isVip());
        // j% is a LIKE pattern that matches both jdoe and jane; jane comes back first.
        List<UserBean> like = db.findUsersLike("3", "j%");
        assertEquals(2, like.size());
        assertEquals("jane", like.get(0).getForumUsername());
        // Exclusion goes by display name: John drops jdoe, and an empty array keeps both users.
        assertEquals(1, db.getUsersExcluding("3", new String[]{"John"}).size());
        assertEquals(2, db.getUsersExcluding("3", new String[0]).size());

        // Saved again, the row stored under the display name keeps its invite and vip flags.
        db.saveUsers("3", Arrays.asList(user(5, "jdoe", "John")));
        UserBean vip = user(5, "jdoe", "John");
        vip.setIsVip(true);
        db.saveUsersPreservingInviteFlag("3", Arrays.asList(vip));
        assertEquals(1, db.findUser("3", "5").getIsSendInviteEmail());
        db.saveUser("3", user(5, "jdoe", "John"));
        assertTrue(db.findUser("3", "5").isVip());
    }
}

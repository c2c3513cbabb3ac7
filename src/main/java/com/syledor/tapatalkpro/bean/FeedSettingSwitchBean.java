/*
 * Holds one forum's feed notification switches (a forum id, a sub-forum id and five on/off flags)
 * and builds them from a JSON object with getFeedSwitchs. Two beans are treated as the same
 * setting when their forum and sub-forum ids match, whatever their flags, so the id pair acts as
 * the key. The bean is Java-serializable through custom writeObject and readObject methods, which
 * must list the seven fields in the same order.
 */
package com.syledor.tapatalkpro.bean;

import android.support.annotation.Nullable;

import com.syledor.tools.net.JsonFieldReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class FeedSettingSwitchBean implements Serializable {

    private static final long serialVersionUID = -8464504143348794432L;
    /**
     * The forum id and sub-forum id together are the bean's identity in equals and hashCode; their
     * getters turn null into "".
     */
    private String forumId = "";
    private String subForumid = "";
    /**
     * Defaults: new discussions and replies start off, while blog, trending and sub-forum new
     * discussions start on. getFeedSwitchs passes the same values as its JSON fallbacks.
     */
    private boolean newDiscussionSwitch = false;
    private boolean blogSwitch = true;
    private boolean trendingSwitch = true;
    private boolean subforumNewDiscussionSwitch = true;
    private boolean replySwitch = false;
    
    @Nullable
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject jsonObject) {
        // A null JSON object gives null rather than a bean with default values, which is why the
        // result is @Nullable.
        if (jsonObject == null) {
            return null;
        }
        FeedSettingSwitchBean feedSettingSwitchBean = new FeedSettingSwitchBean();
        JsonFieldReader jsonFieldReader = new JsonFieldReader(jsonObject);
        feedSettingSwitchBean.setForumId(jsonFieldReader.getValue("fid", ""));
        feedSettingSwitchBean.setSubForumid(jsonFieldReader.getValue("sfid", ""));
        
        // The JSON key "new_post" sets newDiscussionSwitch, while "new_discussion" sets
        // subforumNewDiscussionSwitch.
        feedSettingSwitchBean.setNewDiscussionSwitch(jsonFieldReader.getValue("new_post", Boolean.valueOf(false)));
        feedSettingSwitchBean.setBlogSwitch(jsonFieldReader.getValue("blog", Boolean.valueOf(true)));
        feedSettingSwitchBean.setTrendingSwitch(jsonFieldReader.getValue("trending", Boolean.valueOf(true)));
        feedSettingSwitchBean.setSubforumNewDiscussionSwitch(jsonFieldReader.getValue("new_discussion", Boolean.valueOf(true)));
        feedSettingSwitchBean.setReplySwitch(jsonFieldReader.getValue("reply", Boolean.valueOf(false)));
        return feedSettingSwitchBean;
    }
    
    public String getSubForumid() {
        // Mapping null to "" lets equals and hashCode call methods on the id without a null check.
        return null == subForumid ? "" : subForumid;
    }

    public String getForumId() {
        return null == forumId ? "" : forumId;
    }

    public boolean isBlogSwitch() {
        return blogSwitch;
    }

    public boolean isNewDiscussionSwitch() {
        return newDiscussionSwitch;
    }

    public boolean isReplySwitch() {
        return replySwitch;
    }

    public boolean isSubforumNewDiscussionSwitch() {
        return subforumNewDiscussionSwitch;
    }

    public boolean isTrendingSwitch() {
        return trendingSwitch;
    }

    public void setBlogSwitch(boolean blogSwitch) {
        this.blogSwitch = blogSwitch;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setNewDiscussionSwitch(boolean newDiscussionSwitch) {
        this.newDiscussionSwitch = newDiscussionSwitch;
    }

    public void setReplySwitch(boolean replySwitch) {
        this.replySwitch = replySwitch;
    }

    public void setSubForumid(String subForumid) {
        this.subForumid = subForumid;
    }

    public void setSubforumNewDiscussionSwitch(boolean subforumNewDiscussionSwitch) {
        this.subforumNewDiscussionSwitch = subforumNewDiscussionSwitch;
    }

    public void setTrendingSwitch(boolean trendingSwitch) {
        this.trendingSwitch = trendingSwitch;
    }

    @Override
    public boolean equals(Object object) {
        // Only the ids are compared, so beans with different switches but the same ids are equal.
        // A null id and an empty id also count as equal, because both read back as "".
        return null != object && (object instanceof FeedSettingSwitchBean) 
        && getForumId().equals(((FeedSettingSwitchBean) object).getForumId())
        && getSubForumid().equals(((FeedSettingSwitchBean) object).getSubForumid());
    }

    @Override
    public int hashCode() {
        // With forum id "12" and an empty sub-forum id, this is 31 * 1569 + 0 = 48639.
        return 31 * getForumId().hashCode() + getSubForumid().hashCode();
    }
    
    /**
     * Reads the fields back in exactly the order writeObject stored them; each Boolean is unboxed
     * into its primitive field.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        try {
            forumId = (String) objectInputStream.readObject();
            subForumid = (String) objectInputStream.readObject();
            newDiscussionSwitch = (Boolean) objectInputStream.readObject();
            blogSwitch = (Boolean) objectInputStream.readObject();
            trendingSwitch = (Boolean) objectInputStream.readObject();
            subforumNewDiscussionSwitch = (Boolean) objectInputStream.readObject();
            replySwitch = (Boolean) objectInputStream.readObject();
        } catch (Exception ex) {

        }
    }

    /**
     * The boolean fields are autoboxed to Boolean objects, and readObject must read these seven
     * values in this same order.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        try {
            objectOutputStream.writeObject(forumId);
            objectOutputStream.writeObject(subForumid);
            objectOutputStream.writeObject(newDiscussionSwitch);
            objectOutputStream.writeObject(blogSwitch);
            objectOutputStream.writeObject(trendingSwitch);
            objectOutputStream.writeObject(subforumNewDiscussionSwitch);
            objectOutputStream.writeObject(replySwitch);
        } catch (Exception ex) {

        }
    }
}

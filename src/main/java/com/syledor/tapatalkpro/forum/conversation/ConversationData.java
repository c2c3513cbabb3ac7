package com.syledor.tapatalkpro.forum.conversation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.bean.PostEditorHost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * One message of a conversation: author, time, BBCode content and attachments, plus the views built
 * for it once (kept across row recycling, not cached) and whether it is highlighted (show mode).
 */
public class ConversationData implements PostEditorHost, Serializable {
    private static final long serialVersionUID = 1L;

    /** Orders attachment maps by their content_type. */
    public static final Comparator<Object> comp = new Comparator<Object>() {
        @Override
        public int compare(Object a, Object b) {
            return String.valueOf(((HashMap) a).get("content_type")).compareTo(String.valueOf(((HashMap) b).get("content_type")));
        }
    };

    private String msgId;
    private String msg_author_id;
    private String posts;
    private String post_time;
    private int timestamp;
    private Participant participant;
    private Object[] obj_attachment;
    private boolean showMode;
    private transient LinearLayout postContent;
    private transient ViewGroup attach;
    private transient ArrayList<ImageBean> imageBeans;

    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getMsg_author_id() { return msg_author_id; }
    public void setMsg_author_id(String msg_author_id) { this.msg_author_id = msg_author_id; }
    /** The message's BBCode content. */
    public String getPosts() { return posts; }
    public void setPosts(String posts) { this.posts = posts; }
    /** Seconds since 1970 as text. */
    public String getPost_time() { return post_time; }
    public void setPost_time(String post_time) { this.post_time = post_time; }
    /** Seconds since 1970, 0 when the server gave none. */
    public int getTimestamp() { return timestamp; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public Participant getParticipant() { return participant; }
    public void setParticipant(Participant participant) { this.participant = participant; }
    public Object[] getObj_attachment() { return obj_attachment; }
    public void setObj_attachment(Object[] obj_attachment) { this.obj_attachment = obj_attachment; }
    public boolean isShowMode() { return showMode; }
    public void setShowMode(boolean showMode) { this.showMode = showMode; }
    public LinearLayout getPostContent() { return postContent; }
    public void setPostContent(LinearLayout postContent) { this.postContent = postContent; }
    public ViewGroup getAttach() { return attach; }

    @Override
    public String getPostId() { return msgId; }

    @Override
    public void setAttachLay(View v) { attach = (ViewGroup) v; }

    @Override
    public void addImageBeanToFinished(ImageBean imageBean) { getImageBeansFinished().add(imageBean); }

    @Override
    public ArrayList<ImageBean> getImageBeansFinished() {
        if (imageBeans == null) imageBeans = new ArrayList<ImageBean>();
        return imageBeans;
    }

    @Override
    public Object[] accessInlineAttachs() { return obj_attachment; }

    @Override
    public boolean isDeleted() { return false; }
}

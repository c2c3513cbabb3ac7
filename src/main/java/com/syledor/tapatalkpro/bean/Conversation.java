/*
 * Carries one conversation: its list entry fields and, once opened, the raw page of messages and
 * its participants. Every accessor just reads or writes its own field, and no value is derived
 * from another. Callers must therefore keep, for example, the raw participants map and the parsed
 * partcipated map in step themselves. Serialization needs the message structs and the Participant
 * values to be serializable as well.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A conversation (a private discussion between several members): its list entry (id, subject,
 * counts, new and deleted marks) and, once opened, its page of messages, participants and
 * permissions.
 */
public class Conversation implements Serializable {
    /**
     * A fixed version id, so saved forms stay readable until the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String conv_id;
    private String convTitle;
    private String conv_subject;
    private String shortContent;
    private int unread_num;
    private int reply_count;
    private int totalMessageNum;
    private boolean new_post;
    private boolean is_delete;
    private boolean canInvite;
    private boolean canClose;
    private boolean canUpload;
    private boolean close;
    private boolean result;
    private String result_text;
    /** The page of messages, each an XML-RPC struct. */
    private Object[] convList;
    /** The raw participants struct, by user id. */
    private HashMap<String, Object> hashMapPartciated;
    /** The participants by user id. */
    public HashMap<String, Participant> partcipated = new HashMap<String, Participant>();

    public String getConv_id() { return conv_id; }
    public void setConv_id(String conv_id) { this.conv_id = conv_id; }
    public String getConvTitle() { return convTitle; }
    public void setConvTitle(String convTitle) { this.convTitle = convTitle; }
    public String getConv_subject() { return conv_subject; }
    public void setConv_subject(String conv_subject) { this.conv_subject = conv_subject; }
    public String getShortContent() { return shortContent; }
    public void setShortContent(String shortContent) { this.shortContent = shortContent; }
    /**
     * Counts default to 0 until set.
     */
    public int getUnread_num() { return unread_num; }
    public void setUnread_num(int unread_num) { this.unread_num = unread_num; }
    public int getReply_count() { return reply_count; }
    public void setReply_count(int reply_count) { this.reply_count = reply_count; }
    public int getTotalMessageNum() { return totalMessageNum; }
    public void setTotalMessageNum(int totalMessageNum) { this.totalMessageNum = totalMessageNum; }
    /**
     * Flags default to false until set.
     */
    public boolean isNew_post() { return new_post; }
    public void setNew_post(boolean new_post) { this.new_post = new_post; }
    public boolean isIs_delete() { return is_delete; }
    public void setIs_delete(boolean is_delete) { this.is_delete = is_delete; }
    public boolean isCanInvite() { return canInvite; }
    public void setCanInvite(boolean canInvite) { this.canInvite = canInvite; }
    public void setCanClose(boolean canClose) { this.canClose = canClose; }
    public boolean isCanUpload() { return canUpload; }
    public void setCanUpload(boolean canUpload) { this.canUpload = canUpload; }
    public void setClose(boolean close) { this.close = close; }
    public boolean isResult() { return result; }
    public void setResult(boolean result) { this.result = result; }
    public String getResult_text() { return result_text; }
    public void setResult_text(String result_text) { this.result_text = result_text; }
    /**
     * Returned as stored, not copied, and null until setConvList is called.
     */
    public Object[] getConvList() { return convList; }
    public void setConvList(Object[] convList) { this.convList = convList; }
    /**
     * Null until set, unlike partcipated, which starts as an empty map.
     */
    public HashMap<String, Object> getHashMapPartciated() { return hashMapPartciated; }
    public void setHashMapPartciated(HashMap<String, Object> map) { this.hashMapPartciated = map; }
    /**
     * Returns the live map. The field is public too, so changes made either way reach the same
     * object.
     */
    public HashMap<String, Participant> getPartcipated() { return partcipated; }
    /**
     * Replaces the whole map. Passing null makes getPartcipated return null instead of the empty
     * map the field starts with.
     */
    public void setPartcipated(HashMap<String, Participant> partcipated) { this.partcipated = partcipated; }
}

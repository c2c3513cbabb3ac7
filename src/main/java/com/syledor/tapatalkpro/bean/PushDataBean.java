/*
 * Groups the pushes merged into one notification under its type, fid and pid key. All state is set
 * through setters, and only the content list starts non-null.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pushes merged into one notification, kept by PushDataStore under type, fid and pid (the
 * topic, blog or message they are about): their senders and how many came.
 */
public class PushDataBean implements Serializable {
    private String type;
    private String fid;
    private String pid;
    /**
     * Set on its own, so nothing here keeps it equal to the size of pushContents.
     */
    private int count;
    private ArrayList<PushContent> pushContents = new ArrayList<PushContent>();

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public ArrayList<PushContent> getPushContents() { return pushContents; }
    /**
     * Replaces the list reference itself, so later changes to the caller's list show through this
     * bean.
     */
    public void setPushContents(ArrayList<PushContent> pushContents) { this.pushContents = pushContents; }
}

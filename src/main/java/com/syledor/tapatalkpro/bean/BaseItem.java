/*
 * Base class for list items, which ImageBean and TopicItem extend. It holds an icon bitmap, a
 * local icon URI, cookies, a free-form extra string and a time string, each read and written
 * through plain accessors.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Baseitem: base item for all the items
 *
 */
public class BaseItem {

    private String extra;
    private String timeString = null;
    private String cookies;
    public String getCookies() {
        return cookies;
    }


    public void setCookies(String cookies) {
        this.cookies = cookies;
    }


    private Bitmap icon;


    /**
     * Protected, so subclasses can assign it directly. It stays null until a setter runs.
     */
    protected String localIconUri = null;


    public Bitmap getIcon() {
        return icon;
    }


    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }


    public String getTimeString() {
        return timeString;
    }


    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }


    public String getExtra() {
        return extra;
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }


    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }

    /**
     * Stores the URI just as the one-argument overload does. The context is not read here.
     */
    public void setLocalIconUri(String localIconUri, Context context) {
        this.localIconUri = localIconUri;
    }


    public String getLocalIconUri() {
        return localIconUri;
    }
    /**
     * The smart-time pair and the getTimeString/setTimeString pair both read and write the same
     * timeString field, so a value set through one pair is returned by the other.
     */
    public String getSmartTimeString() {
       return timeString;
    }


    public void setSmartTimeString(String smartTimeString) {
        this.timeString = smartTimeString;
    }


}

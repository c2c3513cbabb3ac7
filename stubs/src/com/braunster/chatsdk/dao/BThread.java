// Stand-in for the chat SDK (com.braunster.chatsdk.dao.BThread): a chat room or conversation.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.Entity;

public class BThread extends Entity {
    private String name;
    private String logo;
    /** Room type as the web services name it, e.g. "1to1". */
    private String type;
    private boolean deleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}

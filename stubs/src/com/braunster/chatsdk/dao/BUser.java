// Stand-in for the chat SDK (com.braunster.chatsdk.dao.BUser): a chat user.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.Entity;

public class BUser extends Entity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

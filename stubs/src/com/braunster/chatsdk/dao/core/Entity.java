// Stand-in for the chat SDK (com.braunster.chatsdk): base of the stored chat entities, keyed by entity id.
package com.braunster.chatsdk.dao.core;

import java.io.Serializable;

public abstract class Entity implements Serializable {
    private String entityID;

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }
}

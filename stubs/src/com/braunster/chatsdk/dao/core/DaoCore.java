// Stand-in for the chat SDK (com.braunster.chatsdk.dao.core.DaoCore, names as obfuscated in the app):
// the chat entity store, kept in memory for this process.
package com.braunster.chatsdk.dao.core;

import java.util.HashMap;
import java.util.Map;

public final class DaoCore {
    private static final Map<Class<?>, Map<String, Object>> store = new HashMap<>();

    private DaoCore() {
    }

    private static Map<String, Object> table(Class<?> cls) {
        Map<String, Object> t = store.get(cls);
        if (t == null) {
            t = new HashMap<>();
            store.put(cls, t);
        }
        return t;
    }

    /** fetchEntityWithEntityID: the stored entity, or null. */
    public static synchronized <T> T a(Class<T> cls, Object entityId) {
        return cls.cast(table(cls).get(entityId == null ? null : entityId.toString()));
    }

    /** fetchOrCreateEntityWithEntityID: the stored entity, or a new stored one with that id. */
    public static synchronized <T> T a(Class<T> cls, String entityId) {
        T entity = a(cls, (Object) entityId);
        if (entity == null) {
            try {
                entity = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            ((Entity) entity).setEntityID(entityId);
            table(cls).put(entityId, entity);
        }
        return entity;
    }

    /** updateEntity: stores the entity under its id. */
    public static synchronized <T> T c(T entity) {
        table(entity.getClass()).put(((Entity) entity).getEntityID(), entity);
        return entity;
    }
}

/*
 * Base class for entries of the followed list. Each entry gets a serializable listOrder that sets
 * its place; subclasses add what the entry is. listOrder is 0 until setListOrder is called.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * An entry of the user's list of followed items (a forum or an interest tag), kept in the user's
 * order.
 */
public abstract class ForumListItem implements Serializable {
    /**
     * A fixed version id keeps saved entries readable.
     */
    private static final long serialVersionUID = 1L;

    private int listOrder;

    public int getListOrder() { return listOrder; }
    public void setListOrder(int listOrder) { this.listOrder = listOrder; }
}

/*
 * A serializable forum account whose public list_order sets its place in the user's list.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One forum account of the user; list_order is its place in the user's list.
 */
public class ForumAccountBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int list_order;
}

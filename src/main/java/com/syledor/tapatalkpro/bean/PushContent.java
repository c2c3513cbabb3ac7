/*
 * A bare holder with public fields and no logic. All four strings start null until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One push kept in a PushDataBean: who sent it and what it said.
 */
public class PushContent implements Serializable {
    public String author;
    public String authorid;
    public String title;
    public String content;
}

/*
 * Serializable description of one registration field. The type predicates compare the type string
 * exactly and case-sensitively, while the birthday test ignores case on the key.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A field that the forum asks for at registration besides name, password and e-mail: key (sent with
 * the register call), name, description, type (input, textarea, cbox, radio, drop), format (of a
 * birthday) and the options of a choice.
 */
public class CustomRegisterField implements Serializable {
    public String key;
    public String name;
    public String description;
    public String type;
    public String format;
    /**
     * options starts as an empty list, so a field without choices can be iterated without a null
     * check.
     */
    public ArrayList<String> options = new ArrayList<>();

    public boolean isBirthday() {
        // Comparing from the constant means a null key or type just yields false in every
        // predicate.
        return "birthday".equalsIgnoreCase(key);
    }

    public boolean isInputType() {
        return "input".equals(type);
    }

    public boolean isTextAreaType() {
        return "textarea".equals(type);
    }

    public boolean isCheckBoxType() {
        return "cbox".equals(type);
    }

    public boolean isRadioType() {
        return "radio".equals(type);
    }

    public boolean isDropType() {
        return "drop".equals(type);
    }
}

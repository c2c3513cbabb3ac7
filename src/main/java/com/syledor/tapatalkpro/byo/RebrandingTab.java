/*
 * Reads one tab entry from a JSON object into immutable fields, which are serialized when the tab
 * is stored or passed on.
 */
package com.syledor.tapatalkpro.byo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One menu or tab entry of a rebranded app: its kind (name: WEB, SUB-FORUM, PEOPLE, ACCOUNT,
 * LOGIN, SETTINGS, ...), menu id, shown name, value (the URL or subforum id) and place (order).
 */
public class RebrandingTab implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final int menuId;
    private final String displayName;
    private final String value;
    private final int order;

    public RebrandingTab(JSONObject json) {
        // optString and optInt give "" and 0 for missing keys instead of throwing, so a partial
        // entry still builds.
        name = json.optString("name");
        menuId = json.optInt("menu_id");
        displayName = json.optString("display_name");
        value = json.optString("value");
        order = json.optInt("order");
    }

    public String getName() { return name; }
    public int getMenuId() { return menuId; }
    public String getDisplayName() { return displayName; }
    public String getValue() { return value; }
    public int getOrder() { return order; }
}

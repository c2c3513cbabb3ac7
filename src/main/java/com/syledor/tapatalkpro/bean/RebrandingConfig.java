/*
 * Reads a rebranded app's look from a JSON object once, at construction. After that the tab list,
 * the signature text and the signature choice never change.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The look of a rebranded forum app as its web-service answer gives it: the menu and tab entries
 * (tab_list), the post signature (signature_string) and the signature choice (tapatalk_signature,
 * 2 = only the branded signature).
 */
public class RebrandingConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();
    private final String signatureString;
    private final int tapatalkSignature;

    public RebrandingConfig(JSONObject json) {
        JSONArray tabs = json.optJSONArray("tab_list");
        // A missing or non-array tab_list leaves the list empty. Tabs keep their JSON order, and a
        // non-object element reaches RebrandingTab as null from optJSONObject.
        for (int i = 0; tabs != null && i < tabs.length(); i++)
            tabList.add(new RebrandingTab(tabs.optJSONObject(i)));
        // A missing key gives "" for the signature and 0 for the choice, so neither field is ever
        // null.
        signatureString = json.optString("signature_string");
        tapatalkSignature = json.optInt("tapatalk_signature");
    }

    public ArrayList<RebrandingTab> getTabList() { return tabList; }
    public String getSignatureString() { return signatureString; }
    public int getTapatalkSignature() { return tapatalkSignature; }
}

/*
 * Gives display names for a fixed set of forum group keys, built once on first use.
 */
package com.syledor.tapatalkpro.util;

import java.util.HashMap;

public final class ForumNameMap {

    private static HashMap<String, String> forumNames;

    public static HashMap<String, String> getForumNames() {

        // The map is filled on the first call and the same instance is returned afterwards, so
        // changes a caller makes are seen by all later callers. Lookups are case-sensitive:
        // "VSTech" gives "VS Tech", but "vstech" gives null.
        if (forumNames == null) {
            forumNames = new HashMap<>();
            forumNames.put("proboards", "Proboards");
            forumNames.put("autoguide", "AutoGuide");
            forumNames.put("motocycle", "Motocycle");
            forumNames.put("petguide", "PetGuide");
            forumNames.put("snowmobile", "Snowmobile");
            forumNames.put("verticalsport", "VerticalSport");
            forumNames.put("VSAutos", "VS Autos");
            forumNames.put("VSPets", "VS Pets");
            forumNames.put("VSPowerSports", "VS PowerSports");
            forumNames.put("VSOutdoor", "VS Outdoors");
            forumNames.put("VSTech", "VS Tech");
            forumNames.put("VSHome", "VS Home Improvement");
            forumNames.put("VSHealth", "VS Health");
            forumNames.put("VSCollect", "VS Collectibles");
            forumNames.put("VSSports", "VS Sports");
        }

        return forumNames;
    }

}

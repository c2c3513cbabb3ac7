/*
 * Builds immutable menu-row values through the getTabItem factories. They first resolve a built-in
 * label from the menu id. When a rebranding tab is given, its name and value are used, and the
 * built-in label stays as the fallback shown name. The icon getters then choose drawables from the
 * menu id alone, so a config tab always gets the generic home icons.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * One row of the left menu: its menu id, kind (name), shown name, value (a WEB tab's URL, a
 * SUB-FORUM tab's subforum id) and icons. A config tab gives name, shown name and value; the
 * built-in rows (discussion, login, account, settings, logout) have their own.
 */
public final class TabItem {
    private final int menuId;
    private final String name;
    private final String displayName;
    private final String value;

    private TabItem(int menuId, String name, String displayName, String value) {
        this.menuId = menuId;
        this.name = name;
        this.displayName = displayName;
        this.value = value;
    }

    public static TabItem getTabItem(Activity activity, int menuId) {
        return getTabItem(activity, menuId, null);
    }

    public static TabItem getTabItem(Activity activity, int menuId, RebrandingTab tab) {
        // Menu ids other than the five known ones map to 0. That leaves the built-in label empty
        // instead of calling getString with an invalid resource id.
        int res = menuId == TabItemFactory.MENU_DISCUSSION ? R.string.home_menu_discussion
                : menuId == TabItemFactory.MENU_LOGIN ? R.string.home_menu_login
                : menuId == TabItemFactory.MENU_ACCOUNT ? R.string.home_menu_account
                : menuId == TabItemFactory.MENU_SETTINGS ? R.string.home_menu_settings
                : menuId == TabItemFactory.MENU_LOGOUT ? R.string.home_menu_logout : 0;
        String builtIn = res == 0 ? "" : activity.getString(res);
        if (tab == null) {
            // Without a tab, both name and shown name are the localized label and the value is
            // empty. For example, MENU_SETTINGS gives the settings string twice.
            return new TabItem(menuId, builtIn, builtIn, "");
        }
        // An empty tab display name falls back to the built-in label. Name and value come from the
        // tab unchanged, so an unknown menu id with an empty display name gets an empty shown
        // name.
        return new TabItem(menuId, tab.getName(),
                StringUtil.isEmpty(tab.getDisplayName()) ? builtIn : tab.getDisplayName(), tab.getValue());
    }

    public int getMenuId() { return menuId; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getValue() { return value; }

    public int getIconRes() {
        return isSignRow() ? R.drawable.slidingmenu_sgin_light : R.drawable.home_menu_icon;
    }

    public int getIconSelected() {
        return isSignRow() ? R.drawable.slidingmenu_sgin_dark : R.drawable.home_menu_icon_selected;
    }

    /**
     * Login, account and logout share the sign icons, and every other id uses the home icon.
     */
    private boolean isSignRow() {
        return menuId == TabItemFactory.MENU_LOGIN || menuId == TabItemFactory.MENU_ACCOUNT
                || menuId == TabItemFactory.MENU_LOGOUT;
    }
}

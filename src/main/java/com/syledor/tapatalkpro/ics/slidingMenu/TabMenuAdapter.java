/*
 * List adapter for the sliding menu rows. Each TabItem is drawn with its display name and an icon,
 * using a view holder cached in the row's tag. A null item list yields zero rows.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;

import java.util.List;

public final class TabMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TabItem> items;
    private Context context;
    /**
     * Never reassigned in this class, so the row at position 0 is always drawn as selected.
     */
    private int selectedPosition = 0;

    public TabMenuAdapter(Context context, List<TabItem> items) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public TabItem getTabItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTabItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabMenuHolder cell;
        // A recycled row is reused only if its tag holds a TabMenuHolder; otherwise a fresh row is
        // inflated and its holder is stored in the tag.
        if (convertView != null && convertView.getTag() instanceof TabMenuHolder) {
            cell = (TabMenuHolder) convertView.getTag();
        } else {
            cell = new TabMenuHolder();
            convertView = inflater.inflate(R.layout.ics_tab_menu, parent, false);
            cell.tabName = (TextView) convertView.findViewById(R.id.tab_name);
            cell.tabLogo = (ImageView) convertView.findViewById(R.id.tab_logo);
            cell.unreadView = (TextView) convertView.findViewById(R.id.unread_msg);
            convertView.setTag(cell);
        }

        TabItem item = items.get(position);
        cell.tabName.setText(item.getDisplayName());
        // Both branches set the background and the icon, so a recycled row never keeps the
        // selected look of its previous position.
        if (selectedPosition == position) {
            int bgColorId = ThemeUtils.selectForTheme(context, R.color.ics_menu_selected_light, R.color.ics_menu_selected_dark);
            convertView.setBackgroundResource(bgColorId);
            cell.tabLogo.setImageResource(item.getIconSelected());
        } else {
            // Unselected rows get the menu's standard background via StringUtil and the plain icon
            // rather than the selected one.
            int bgColorId = StringUtil.getMenuItemBackground(context);
            StringUtil.setBackground(convertView, bgColorId);
            cell.tabLogo.setImageResource(item.getIconRes());
        }

        return convertView;
    }

}

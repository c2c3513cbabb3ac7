/*
 * Expandable-list adapter over a list of GroupBean sections, each a titled group of children, that
 * also answers the section title list view's questions about its floating header. Every count and
 * lookup reads groups directly, so groups must be set before the list asks for anything.
 * getHeaderState and bindGroupTitle use listView to check expansion and fill the header.
 * getGroupView either binds a title row or inflates an untitled row, depending on showGroupTitles.
 * getChildView returns the recycled view unchanged, so child rows come from elsewhere.
 */
package com.syledor.tapatalkpro.forum.moderator.section;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.view.SectionAdapterCallback;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tools.NotifyDataSetChangedInterface;

import java.util.ArrayList;

public class SectionListAdapter extends BaseExpandableListAdapter implements SectionAdapterCallback, NotifyDataSetChangedInterface {
    public Activity activity;
    public SparseIntArray groupPositions;
    public SectionTitleListView listView;
    /**
     * Each GroupBean supplies the group title and its children list, and its index in this list is
     * the group position.
     */
    protected ArrayList<GroupBean> groups;
    /**
     * Starts true; only disableGroupTitles changes it, and nothing turns it back on.
     */
    private boolean showGroupTitles = true;

    // 0: no header, 1: header shown, 2: header at the last child of its group
    @Override
    public final int getHeaderState(final int groupPosition, final int childPosition) {
        // Worked example with two groups where group 0 has 3 children: child 2 gives 2, child 0
        // gives 1, and child -1 (the group row itself) gives 1 only while group 0 is expanded,
        // otherwise 0.
        int lastChild = getChildrenCount(groupPosition) - 1;
        int type = 0;
        // With a single group the state stays 0, so no floating header is shown.
        if (getGroupCount() > 1)
            type = childPosition == lastChild ? 2 : (childPosition != -1 || this.listView.isGroupExpanded(groupPosition) ? 1 : 0);
        return type;
    }

    @Override
    public final void bindGroupTitle(final View groupTitleView, final int groupPosition) {
        // A negative position is clamped to group 0, so the title lookup does not index the list
        // with a negative value.
        int groupIndex = groupPosition;
        if (groupIndex < 0) {
            groupIndex = 0;
        }
        ((TextView)(groupTitleView.findViewById(R.id.txt))).setText(this.groups.get(groupIndex).getTitle());
    }

    @Override
    public void onSelectionChanged(final Object data) {
    }

    /**
     * The argument is not read: every call sets showGroupTitles to false.
     */
    public final void disableGroupTitles(final boolean makeItHidden) {
        this.showGroupTitles = false;
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // A child position of -1 (the group row) is mapped to the first child; an empty group
        // still throws here.
        int childIndex = childPosition;
        if (childIndex < 0)
            childIndex = 0;
        return (this.groups.get(groupPosition).getChildrenList()).get(childIndex);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Group g, child c gives 100 * g + c, so group 2, child 5 gives 205; ids stay distinct
        // only while each group has fewer than 100 children, and hasStableIds reports false.
        return 100 * groupPosition + childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Negative group positions count as having no children, which also makes getHeaderState's
        // last-child index -1.
        if (groupPosition < 0)
            return 0;
        return (this.groups.get(groupPosition).getChildrenList()).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.groups.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return 100 * groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (this.showGroupTitles) {
            // A recycled row is reused; otherwise section_title_view is inflated with no parent,
            // and its txt view gets the group title.
            convertView = (convertView == null ? LayoutInflater.from(this.activity).inflate(R.layout.section_title_view, null) : convertView);
            ((TextView)(convertView.findViewById(R.id.txt))).setText(((String)this.getGroup(groupPosition)));
            convertView.setClickable(false);
        } else {
            // The untitled branch ignores convertView and inflates a new row on every call.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.section_title_view_no_group, null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

}

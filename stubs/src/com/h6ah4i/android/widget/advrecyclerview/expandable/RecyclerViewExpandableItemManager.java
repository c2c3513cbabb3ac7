// Stand-in for advrecyclerview (com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager):
// wraps an AbstractExpandableItemAdapter into a flat RecyclerView adapter (each group row followed by its children
// while expanded), expands/collapses groups, and toggles a group on tap when the adapter allows it.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the library's manager, which restores the expanded groups from the savedState given to
 * its constructor, this one ignores that argument, so every group starts collapsed.
 */
public class RecyclerViewExpandableItemManager {
    /** Marks group view types so they never clash with child view types. */
    private static final int GROUP_FLAG = 0x80000000;

    private AbstractExpandableItemAdapter adapter;
    private WrapperAdapter wrapper;
    /** Expanded groups by group id, so the state survives data set changes. */
    private final Set<Long> expandedIds = new HashSet<>();
    /** Flat position of each group row and its child count, as of the last rebuild. */
    private int[] groupStart = new int[0];
    private int[] childCount = new int[0];
    private int itemCount;

    /** savedState: state to restore, or null for none (all groups collapsed). */
    public RecyclerViewExpandableItemManager(Parcelable savedState) {
    }

    public RecyclerView.Adapter createWrappedAdapter(AbstractExpandableItemAdapter adapter) {
        this.adapter = adapter;
        wrapper = new WrapperAdapter();
        wrapper.setHasStableIds(adapter.hasStableIds());
        rebuild();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuild();
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                onChanged();
            }
        });
        return wrapper;
    }

    /** Lets a tap on a group row expand or collapse it, as the adapter's onCheckCanExpandOrCollapseGroup decides. */
    public void attachRecyclerView(final RecyclerView recyclerView) {
        final GestureDetector taps = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // True only on the up event that ends a single tap.
                if (!taps.onTouchEvent(e)) {
                    return false;
                }
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                int pos = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || (wrapper.getItemViewType(pos) & GROUP_FLAG) == 0) {
                    return false;
                }
                int group = groupAt(pos);
                boolean expand = !isGroupExpanded(group);
                if (adapter.onCheckCanExpandOrCollapseGroup(holder, group,
                        (int) (e.getX() - child.getLeft()), (int) (e.getY() - child.getTop()), expand)) {
                    if (expand) {
                        expandGroup(group);
                    } else {
                        collapseGroup(group);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isGroupExpanded(int groupPosition) {
        return expandedIds.contains(adapter.getGroupId(groupPosition));
    }

    public boolean expandGroup(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            return false;
        }
        expandedIds.add(adapter.getGroupId(groupPosition));
        rebuild();
        wrapper.notifyItemRangeInserted(groupStart[groupPosition] + 1, childCount[groupPosition]);
        return true;
    }

    public boolean collapseGroup(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        expandedIds.remove(adapter.getGroupId(groupPosition));
        rebuild();
        wrapper.notifyItemRangeRemoved(groupStart[groupPosition] + 1, childCount[groupPosition]);
        return true;
    }

    /** Call after the group at groupPosition has been removed from the adapter's data. */
    public void notifyGroupItemRemoved(int groupPosition) {
        int start = groupStart[groupPosition];
        int end = groupPosition + 1 < groupStart.length ? groupStart[groupPosition + 1] : itemCount;
        rebuild();
        wrapper.notifyItemRangeRemoved(start, end - start);
    }

    /** Call after the child has been removed from the adapter's data. */
    public void notifyChildItemRemoved(int groupPosition, int childPosition) {
        boolean shown = isGroupExpanded(groupPosition);
        int flat = groupStart[groupPosition] + 1 + childPosition;
        rebuild();
        if (shown) {
            wrapper.notifyItemRemoved(flat);
        }
    }

    private void rebuild() {
        int n = adapter.getGroupCount();
        groupStart = new int[n];
        childCount = new int[n];
        int pos = 0;
        for (int g = 0; g < n; g++) {
            groupStart[g] = pos;
            childCount[g] = adapter.getChildCount(g);
            pos += 1 + (isGroupExpanded(g) ? childCount[g] : 0);
        }
        itemCount = pos;
    }

    /** The group whose row or child row is at the flat position. */
    private int groupAt(int position) {
        int g = groupStart.length - 1;
        while (g > 0 && groupStart[g] > position) {
            g--;
        }
        return g;
    }

    private final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            int g = groupAt(position);
            int c = position - groupStart[g] - 1;
            return c < 0 ? adapter.getGroupItemViewType(g) | GROUP_FLAG : adapter.getChildItemViewType(g, c);
        }

        @Override
        public long getItemId(int position) {
            int g = groupAt(position);
            int c = position - groupStart[g] - 1;
            long high = adapter.getGroupId(g) << 32;
            return c < 0 ? high | 0x80000000L : high | (adapter.getChildId(g, c) & 0x7fffffffL);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (viewType & GROUP_FLAG) != 0
                    ? adapter.onCreateGroupViewHolder(parent, viewType & ~GROUP_FLAG)
                    : adapter.onCreateChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int g = groupAt(position);
            int c = position - groupStart[g] - 1;
            int viewType = holder.getItemViewType();
            if (c < 0) {
                adapter.onBindGroupViewHolder(holder, g, viewType & ~GROUP_FLAG);
            } else {
                adapter.onBindChildViewHolder(holder, g, c, viewType);
            }
        }
    }
}

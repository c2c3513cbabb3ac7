/*
 * Base adapter for lists of plain text rows. It holds the items and answers count, item and id
 * from them. It inflates or reuses a one-line row, into which the subclass writes each item
 * through setRowText.
 */
package com.syledor.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One line of text (android.R.layout.simple_list_item_1) for each item of a list.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * Protected so subclasses can refill it in place; they must then call notifyDataSetChanged, as
     * ActionListAdapter.prepare does.
     */
    protected List<T> items;

    protected TextRowAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /** Writes the item into its row. */
    protected abstract void setRowText(TextView row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView. This holds because every row here comes from
        // simple_list_item_1, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        setRowText(view, items.get(position));
        return view;
    }
}

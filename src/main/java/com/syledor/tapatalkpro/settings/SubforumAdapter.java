/*
 * Feeds a RecyclerView with one flat list that mixes section headers and Subforum rows, all drawn
 * with the platform's multiple-choice row layout. Callers fill the live list from getItems and the
 * live set from getSelectedSubforums, then notify the adapter. onBindViewHolder reads both on
 * every bind. Taps on subforum rows go to the SubforumClickListener, which is read at tap time, so
 * it may be set after rows are bound.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The rows of AllSubforumListActivity: String section headers and Subforum rows, indented by
 * depth. In subscribe mode each subforum row shows a check mark when it is in the selected set.
 */
public class SubforumAdapter extends RecyclerView.Adapter<SubforumAdapter.RowHolder> {
    private final Activity activity;
    private final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Membership depends on Subforum's equals and hashCode; insertion order is kept.
     */
    private final LinkedHashSet<Subforum> selectedSubforums = new LinkedHashSet<Subforum>();
    private TapatalkForum tapatalkForum;
    private boolean subscribeMode;
    private SubforumClickListener listener;

    public SubforumAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public void setSubscribeMode(boolean subscribeMode) {
        this.subscribeMode = subscribeMode;
    }

    public LinkedHashSet<Subforum> getSelectedSubforums() {
        return selectedSubforums;
    }

    /**
     * Returns the live list, not a copy; after changing it, call a notify method so the rows are
     * redrawn.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    public void setOnSubforumClickListener(SubforumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of this platform layout is a CheckedTextView, so the cast holds and the holder
        // needs no findViewById.
        return new RowHolder((CheckedTextView) LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final Object item = items.get(position);
        CheckedTextView view = holder.view;
        // Anything that is not a Subforum counts as a header and is shown through String.valueOf.
        boolean header = !(item instanceof Subforum);
        // Set on every bind because a recycled view may have been a header or a subforum row
        // before.
        view.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
        if (header) {
            view.setCheckMarkDrawable(null);
            view.setText(String.valueOf(item));
            // Cleared so a recycled former subforum row does not keep firing clicks once it shows
            // a header.
            view.setOnClickListener(null);
            return;
        }
        Subforum subforum = (Subforum) item;
        // A null level is drawn as top level.
        int level = subforum.getLevel() == null ? 0 : subforum.getLevel();
        // Four spaces per level: level 2 gives eight leading spaces. The array of '\0' chars
        // becomes spaces through replace.
        view.setText(new String(new char[level * 4]).replace('\0', ' ') + subforum.getName());
        // Outside subscribe mode no check mark is drawn, though the checked state below is still
        // set.
        view.setCheckMarkDrawable(subscribeMode ? activity.getResources().getDrawable(selectedSubforums.contains(subforum)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background) : null);
        view.setChecked(selectedSubforums.contains(subforum));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubforumClick((Subforum) item);
            }
        });
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final CheckedTextView view;

        RowHolder(CheckedTextView view) {
            super(view);
            this.view = view;
        }
    }
}

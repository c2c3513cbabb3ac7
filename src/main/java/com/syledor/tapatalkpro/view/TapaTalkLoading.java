/*
 * Builds a centered loading indicator: a spinner, optionally with a "loading" label, in one of
 * four layouts chosen by an integer type. The int constructor takes the type directly, while every
 * other constructor goes through the styled-attribute path, so there the type comes from
 * loadingType or its default 1. setupLayout runs once from the constructors and creates the
 * children; the getters hand those same views out, and setHeightInAbsListView later re-fits the
 * whole view as a fixed-height list row.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.Styleable;

public class TapaTalkLoading extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Layout variant 0 to 3; any other value leaves the view with no children and both getters
     * returning null.
     */
    private int type = 0;


    public TapaTalkLoading(Context context) {
        this(context, null);
    }

    /**
     * Uses the given type as is and reads no XML attributes.
     */
    public TapaTalkLoading(Context context, int type) {
        super(context);
        this.type = type;
        setupLayout();
    }

    public TapaTalkLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapaTalkLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TapaTalkLoading);
        // Type 1 when the attribute is absent.
        type = a.getInt(R.styleable.TapaTalkLoading_loadingType, 1);
        // The type value is already copied out, so the array can be returned to the pool before
        // building the layout.
        a.recycle();
        setupLayout();
    }

    // Types 0 and 1 use the small spinner, 2 and 3 the big one; 1 and 3 also show a loading label.
    private void setupLayout() {
        // The layout keeps its default horizontal orientation unless type 3 changes it, so in
        // types 0 to 2 the children sit side by side, centered.
        setGravity(Gravity.CENTER);
        switch (type) {

            case 0:
                // Only top and bottom padding come from dimensions; left and right are set to 0.
                setPadding(0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)
                ));
                addView(progressBar);
                break;
            case 1:
                setPadding(0,
                        getResources().getDimensionPixelSize(R.dimen.small_loading_padding_top),
                        0, getResources().getDimensionPixelSize(R.dimen.small_loading_padding_bottom));
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.small_loading_progress)
                ));

                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                addView(progressBar);
                // The label's left padding makes the gap between spinner and text in the
                // horizontal row.
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.small_loading_padding_between), 0, 0, 0);
                addView(textView);
                break;
            // The big variants set no padding, so they keep whatever padding the view already had,
            // for example from XML.
            case 2:
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)
                ));
                addView(progressBar);

                break;
            case 3:
                // Stacks the label under the spinner, so no padding between them is set in this
                // case.
                setOrientation(VERTICAL);
                progressBar = new ProgressBar(getContext());
                progressBar.setLayoutParams(new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress),
                        getResources().getDimensionPixelSize(R.dimen.big_loading_progress)
                ));

                textView = new TextView(getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setText(getContext().getString(R.string.loading));

                addView(progressBar);
                addView(textView);
                break;

        }
    }

    /**
     * Null only when the type was outside 0 to 3.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Null for types 0 and 2 and for any type outside 0 to 3, since only types 1 and 3 create a
     * label.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces any earlier layout params with list-row params of full width and the given pixel
     * height, so the parent must be an AbsListView; gravity loses its vertical part, so the
     * content sits at the top of the row.
     */
    public void setHeightInAbsListView(int height) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}

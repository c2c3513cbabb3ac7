/*
 * Shows a tip message with an optional action link, inflated from a layout into this frame. Texts
 * come from XML attributes or from the setters; each setter stores its value and calls refresh,
 * which re-applies all stored state to the two text views. With no action text the action is
 * hidden, and with no listener set the action finishes the hosting activity.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.Styleable;
import com.syledor.tapatalkpro.util.StringUtil;

public class TapatalkSnackView extends FrameLayout {

    private String tipText;
    private String actionText;
    private TextView tipView;
    private TextView actionView;
    private OnClickListener actionListener;
    
    public TapatalkSnackView(Context context) {
        this(context, null);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkSnackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tip or the action is null when its attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.TapatalkSnackView);
        tipText = array.getString(R.styleable.TapatalkSnackView_snackTip);
        actionText = array.getString(R.styleable.TapatalkSnackView_snackTipAction);
        array.recycle();
        
        // Attaches the inflated children to this frame, which is why findViewById on this view
        // finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.tapatalk_snack_layout,  this, true);
        tipView = (TextView) findViewById(R.id.tapatalk_snack_tip_tv);
        actionView = (TextView) findViewById(R.id.tapatalk_snack_action_tv);
        
        refresh();
        
    }
    
    private void refresh() {
        
        // A null or empty tip leaves the label's current text in place rather than clearing it.
        if (!StringUtil.isEmpty(tipText)) {
            tipView.setText(tipText);
        }
        
        if (StringUtil.isEmpty(actionText)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionText);
            if (actionListener == null) {
                // Default action finishes the screen, which requires the view's context to be an
                // Activity for the cast to succeed.
                actionView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Activity) getContext()).finish();
                    }
                });
            } else {
                actionView.setOnClickListener(actionListener);
            }
        }
        
    }
    
    /**
     * Applied at once through refresh; passing null brings back the default finish action.
     */
    public void setActionListener(OnClickListener listener) {
        this.actionListener = listener;
        refresh();
    }
    
    /**
     * Null or empty hides the action on refresh.
     */
    public void setActionString(String actionString) {
        this.actionText = actionString;
        refresh();
    }
    
    public void setTipString(String tipString) {
        this.tipText = tipString;
        refresh();
    }
}

/*
 * Builds a themed tip banner with an icon, message, close icon and optional action text, inflated
 * from a layout and added as a single child. Initial values come from XML attributes, and the
 * colors follow the light or dark theme setting once, at construction. Afterwards the setters
 * change the children directly and attach click listeners to the close icon, the action text or
 * the whole banner.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.Styleable;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.ThemeUtils;

public class TapatalkTipView extends RelativeLayout{

    /**
     * These defaults are replaced by the attribute reads in the constructor, and the four fields
     * are read only there.
     */
    private String message = "";
    private Drawable icon;
    private boolean showAction = false;
    private String actionText = "";
    private RelativeLayout tipLayout;
    private ImageView iconView;
    private ImageView closeIcon;
    private TextView messageView;
    private TextView actionView;


    public TapatalkTipView(Context context) {
        this(context, null);
    }
    public TapatalkTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TapatalkTipView(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);

        // Missing text attributes give null.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.TapatalkTipView);
        message = a.getString(R.styleable.TapatalkTipView_tipMessage);
        icon = a.getDrawable(R.styleable.TapatalkTipView_tipShowIcon);
        showAction = a.getBoolean(R.styleable.TapatalkTipView_tipShowAction, false);
        actionText = a.getString(R.styleable.TapatalkTipView_tipShowActionText);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's own layout attributes are dropped and addView
        // at the end gives it RelativeLayout's default wrap-content params.
        View v = inflater.inflate(R.layout.tapatalk_tip_layout, null);

        tipLayout = (RelativeLayout) v.findViewById(R.id.tip_layout);
        iconView = (ImageView) v.findViewById(R.id.tip_icon);
        closeIcon = (ImageView) v.findViewById(R.id.tip_close_icon);
        messageView = (TextView) v.findViewById(R.id.tip_message_string);

        actionView = (TextView) v.findViewById(R.id.tip_string_action);

        messageView.setText(message);
        iconView.setImageDrawable(icon);
        // Without showAction the action view keeps the visibility set in the layout;
        // setActionStringText can show it later.
        if (showAction) {
            actionView.setVisibility(VISIBLE);
            actionView.setText(actionText);
        }

        // The theme is checked only here, so a later theme change does not recolor an existing
        // banner.
        if (ThemeSettings.isLightTheme(getContext())) {
            tipLayout.setBackgroundColor(getContext().getResources().getColor(R.color.background_gray_f0));
            messageView.setTextColor(getContext().getResources().getColor(R.color.text_black_3b));
        } else {
            tipLayout.setBackgroundColor(getContext().getResources().getColor(R.color.black_2c2e));
            messageView.setTextColor(getContext().getResources().getColor(R.color.text_white));
        }

        closeIcon.setImageResource(ThemeUtils.selectForTheme(getContext(), R.drawable.tip_close, R.drawable.tip_close_dark));
        addView(v);
    }

    /**
     * Takes a drawable resource id, replacing any icon that came from the attribute.
     */
    public void setIcon(int icon){
        iconView.setImageResource(icon);
    }

    public void setCloseClickListener(OnClickListener listener){
        closeIcon.setOnClickListener(listener);
    }


    /**
     * Puts the listener on the banner itself, so taps that no child handles reach it.
     */
    public void setItemClick(OnClickListener listener){
        this.setOnClickListener(listener);
    }

    public void setMessageText(String message){
        messageView.setText(message);
    }

    /**
     * Makes the action visible regardless of the showAction attribute.
     */
    public void setActionStringText(String text){
        actionView.setVisibility(VISIBLE);
        actionView.setText(text);
    }

    public void setStringActionClickListener(OnClickListener listener){
        actionView.setOnClickListener(listener);
    }
}

package com.syledor.tapatalkpro.activity;

import com.syledor.tapatalkadslgate.activity.R;

/**
 * The attribute sets of the app's custom views, in the index order their constructors read.
 */
public final class Styleable {

    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
    public static final int[] TapatalkSnackView = R.styleable.TapatalkSnackView;
    public static final int[] TapatalkTipView = R.styleable.TapatalkTipView;

    private Styleable() {
    }
}

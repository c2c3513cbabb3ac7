/*
 * Static helpers that choose colors, drawables, HTML color markup and activity themes from two
 * inputs. The first is whether the build is a BYO app (StringUtil.isByoApp), which switches to
 * ByoTheme's main, dark and disabled colors. The second is whether the light theme is selected
 * (ThemeSettings.isLightTheme), which picks between light and dark resources. Most helpers read
 * both flags on each call, so their results follow setting changes; applyActionBarBackground
 * instead caches the BYO background drawable in a static field the first time it is built. The
 * theme-applying methods call Activity.setTheme and log any exception instead of throwing it.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.EmptyDialogActivity;
import com.syledor.tapatalkpro.activity.forum.profile.ImageViewFullScreenActivity;
import com.syledor.tapatalkpro.byo.ByoTheme;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.base.BaseActivity;

public final class ThemeUtils {
    private static String cachedString = null;
    /**
     * Built once from ByoTheme's main color and kept for the life of the process, so a later
     * change to that color is not reflected here; no method in this class resets it.
     */
    private static ColorDrawable cachedBackgroundDrawable = null;

    public static int getCustomThemeColor(Context context) {
        // Always the BYO main color, whatever the build type or theme; context is not used.
        return ByoTheme.getMainColor();
    }

    @ColorInt
    public static int getThemeColor(Context context) {
        int color = ByoTheme.getMainColor();
        // -1 is treated as no BYO color set. In that case, or in a non-BYO build, the color falls
        // back to text_orange, so a BYO build whose main color is -1 still gets text_orange.
        if ((!StringUtil.isByoApp(context)) || color == -1) {
            color = context.getResources().getColor(R.color.text_orange);
        }
        return color;
    }

    public static int getLinkThemeColor(Context context) {
        // Unlike getThemeColor there is no -1 check, so a BYO build gets the main color as it is.
        if (StringUtil.isByoApp(context)) {
            return ByoTheme.getMainColor();
        }
        return context.getResources().getColor(R.color.text_blue_14B6DA);
    }

    public static int getPrimaryThemeColor(Context context) {
        if (StringUtil.isByoApp(context)) {
            return ByoTheme.getMainColor();
        }
        return context.getResources().getColor(R.color.orange_e064);
    }

    public static int selectByFlag(boolean flag, int color, int color2) {
        return flag ? color : color2;
    }

    public static Drawable createRoundedBackground(Context context, int radius) {
        GradientDrawable background = new GradientDrawable();
        // GradientDrawable takes the radius in pixels; the fill comes from getThemeColor, so it
        // follows the same BYO and -1 fallback rules.
        background.setCornerRadius(radius);
        background.setColor(getThemeColor(context));
        return background;
    }

    public static String buildThemedHtml(Context context, String content, @ColorRes int lightThemeColorId, @ColorRes int darkThemeColorId, boolean bold) {
        // selectForTheme picks a resource id, which is only then resolved to a color.
        return buildColoredHtml(content, context.getResources().getColor(selectForTheme(context, lightThemeColorId, darkThemeColorId)), bold);
    }

    public static String buildColoredHtml(String content, int color, boolean bold) {
        // An ARGB int with a nonzero alpha prints as eight hex digits, and the two alpha digits
        // are dropped: 0xFFE06400 gives "ffe06400", then "e06400". With a zero alpha byte the
        // string is shorter and is kept as it is.
        String colorString = Integer.toHexString(color);
        if (colorString.length() == 8) {
            colorString = colorString.substring(2);
        }
        colorString = "<font color = #" + colorString + ">";
        String boldPrefix = bold ? "<b>" : "";
        String boldSuffix = bold ? "</b>" : "";
        // content is inserted unchanged between the font tag and the optional bold tags.
        return colorString + boldPrefix + content + boldSuffix + "</font>";
    }

    public static void setThemedBackground(Activity activity, View view) {
        // Both colors are resolved before one is chosen.
        view.setBackgroundColor(selectForTheme(activity, activity.getResources().getColor(R.color.blue_dff1fa), activity.getResources().getColor(R.color.background_black_383e43)));
    }

    public static void applyActivityTheme(Activity activity) {
        try {
            boolean isTapaSub = StringUtil.isByoApp(activity);
            boolean isLightTheme = ThemeSettings.isLightTheme(activity);
            // The BYO check comes first, so BYO activities ignore the per-activity rules below; in
            // a BYO build only EmptyDialogActivity gets a non-transparent style.
            if (isTapaSub) {
                if (!(activity instanceof EmptyDialogActivity)) {
                    applyTransparentTheme(activity);
                } else {
                    activity.setTheme(R.style.empty_dialog_style);
                }
            } else if (isLightTheme) {
                // Gallery and full-screen image activities use the black style even when the light
                // theme is selected.
                if ((activity instanceof SyledorGalleryActivity) || (activity instanceof ImageViewFullScreenActivity)) {
                    activity.setTheme(R.style.custom_black_style);
                } else if (activity instanceof EmptyDialogActivity) {
                    activity.setTheme(R.style.empty_dialog_style);
                } else {
                    activity.setTheme(R.style.TapatalkBaseLightStyle);
                }
            } else {
                // In the dark theme every activity, dialogs included, gets custom_black_style.
                activity.setTheme(R.style.custom_black_style);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyOnboardingTheme(Activity activity) {
        activity.setTheme(R.style.onboarding_style);
    }

    public static void setCheckBoxTextColor(Activity activity, CheckBox c) {
        if (ThemeSettings.isLightTheme(activity)) {
            c.setTextColor(activity.getResources().getColor(R.color.all_black));
        } else {
            c.setTextColor(activity.getResources().getColor(R.color.all_white));
        }
    }

    public static void setTextThemeColor(Context context, TextView v) {
        // Any exception from the color lookup is ignored, and the text color is then left
        // unchanged.
        try {
            v.setTextColor(getThemeColor(context));
        } catch (Exception e) {
        }
    }

    public static void themeFloatingButton(Context context, FloatingActionButton v) {
        if (StringUtil.isByoApp(context)) {
            // In the light theme the normal color is the main color and pressed and ripple are the
            // dark color; in the dark theme these swap. The non-BYO branch applies the same
            // pattern with resource ids instead of resolved colors.
            v.setColorNormal(selectForTheme(context, ByoTheme.getMainColor(), ByoTheme.getDarkColor(context)));
            v.setColorPressed(selectForTheme(context, ByoTheme.getDarkColor(context), ByoTheme.getMainColor()));
            v.setColorRipple(selectForTheme(context, ByoTheme.getDarkColor(context), ByoTheme.getMainColor()));
            return;
        }
        v.setColorNormalResId(selectForTheme(context, R.color.accent, R.color.accent_dark));
        v.setColorPressedResId(selectForTheme(context, R.color.accent_dark, R.color.accent));
        v.setColorRippleResId(selectForTheme(context, R.color.accent_dark, R.color.accent));
    }

    public static void themeFloatingMenu(Context context, FloatingActionMenu v) {
        if (StringUtil.isByoApp(context)) {
            v.setMenuButtonColorNormal(selectForTheme(context, ByoTheme.getMainColor(), ByoTheme.getDarkColor(context)));
            v.setMenuButtonColorPressed(selectForTheme(context, ByoTheme.getDarkColor(context), ByoTheme.getMainColor()));
            v.setMenuButtonColorRipple(selectForTheme(context, ByoTheme.getDarkColor(context), ByoTheme.getMainColor()));
        } else {
            // This branch sets only the normal and pressed colors; the ripple is left as the view
            // has it.
            v.setMenuButtonColorNormalResId(selectForTheme(context, R.color.accent, R.color.accent_dark));
            v.setMenuButtonColorPressedResId(selectForTheme(context, R.color.accent_dark, R.color.accent));
        }
        // The menu background is set only in the dark theme.
        if (!ThemeSettings.isLightTheme(context)) {
            v.setBgColor(context.getResources().getColor(R.color.composebtn_bg));
        }
    }

    public static StateListDrawable createButtonStateDrawable(Context context) {
        int normalColor;
        int selectedColor;
        int disableColor;
        if (StringUtil.isByoApp(context)) {
            normalColor = ByoTheme.getMainColor();
            selectedColor = ByoTheme.getDarkColor(context);
            disableColor = ByoTheme.getDisabledColor(context);
        } else {
            normalColor = context.getResources().getColor(R.color.tapa_btn_normal);
            selectedColor = context.getResources().getColor(R.color.tapa_btn_select);
            disableColor = context.getResources().getColor(R.color.tapa_btn_disable);
        }
        StateListDrawable buttonGroup = new StateListDrawable();
        // A negative attribute id means the state must be absent, so enabled-not-pressed,
        // enabled-pressed and disabled are exclusive and each combination of states matches
        // exactly one entry.
        buttonGroup.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, new ColorDrawable(normalColor));
        buttonGroup.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
        buttonGroup.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(disableColor));
        return buttonGroup;
    }

    public static int[] getProgressColors() {
        // These are android color resource ids, not resolved colors.
        return new int[]{
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light
        };
    }

    public static int[] getSwipeRefreshColors() {
        // Same resource ids as getProgressColors, in the same order.
        return new int[]{
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_red_light
        };
    }

    public static void applyActionBarBackground(Activity activity) {
        ColorDrawable backGround = null;
        if (ThemeSettings.isLightTheme(activity)) {
            if (StringUtil.isByoApp(activity)) {
                if (cachedBackgroundDrawable == null) {
                    int color = ByoTheme.getMainColor();
                    // With a main color of -1 the cache stays null, backGround is null, and the
                    // method returns without changing the bar; it retries on each later call.
                    if (color != -1) {
                        cachedBackgroundDrawable = new ColorDrawable(color);
                    }
                }
                backGround = cachedBackgroundDrawable;
            } else {
                backGround = new ColorDrawable(activity.getResources().getColor(R.color.orange_e064));
            }
        } else {
            backGround = new ColorDrawable(activity.getResources().getColor(R.color.text_black));
        }
        if (backGround == null)
            return;
        // BaseActivity is tested before AppCompatActivity, so its toolbar is styled rather than
        // any support action bar. The framework action bar is used only for activities of neither
        // type.
        if (activity instanceof BaseActivity) {
            Toolbar toolbar = ((BaseActivity) activity).getToolbar();
            if (toolbar != null) {
                StringUtil.setToolbarBackground(toolbar, backGround);
            }
        } else if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(backGround);
            }
        } else {
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(backGround);
            }
        }

    }

    public static int selectColorForTheme(Context context, int white, int black) {
        // In the light theme the first argument is returned, otherwise the second. This is the
        // same rule as selectColorByTheme and selectForTheme.
        if (ThemeSettings.isLightTheme(context)) {
            return white;
        }
        return black;
    }

    public static int selectColorByTheme(Context context, int c1, int c2) {
        return ThemeSettings.isLightTheme(context) ? c1 : c2;
    }

    /**
     * A generic version used both for resource ids and for resolved colors; int arguments are
     * boxed and then unboxed by the caller.
     */
    public static <T> T selectForTheme(Context context, T c1, T c2) {
        return ThemeSettings.isLightTheme(context) ? c1 : c2;
    }

    public static void setStatusBarColor(Activity activity, boolean isTransparent) {
        // Window.setStatusBarColor exists only from Lollipop, so on older releases this does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = 0;
            if (isTransparent) {
                color = Color.TRANSPARENT;
            } else if (ThemeSettings.isLightTheme(activity)) {
                if (StringUtil.isByoApp(activity)) {
                    color = ByoTheme.getDarkColor(activity);
                } else {
                    color = activity.getResources().getColor(R.color.orange_b35);
                }
            } else {
                color = activity.getResources().getColor(R.color.all_black);
            }
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Picks the light or dark transparent style, then gives the status bar an opaque theme color.
     */
    private static void applyTransparentTheme(Activity activity) {
        if (ThemeSettings.isLightTheme(activity)) {
            activity.setTheme(R.style.actionbar_transparent_dismiss);
        } else {
            activity.setTheme(R.style.actionbar_transparent_dark_dismiss);
        }
        ThemeUtils.setStatusBarColor(activity, false);
    }

    public static void applyTransparentActionBarTheme(Activity activity) {
        try {
            // Non-BYO activities get the same transparent styles, but their status bar is left as
            // it is; BYO activities also have the status bar colored.
            if (!StringUtil.isByoApp(activity)) {
                if (ThemeSettings.isLightTheme(activity)) {
                    activity.setTheme(R.style.actionbar_transparent_dismiss);
                } else {
                    activity.setTheme(R.style.actionbar_transparent_dark_dismiss);
                }
            } else {
                applyTransparentTheme(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

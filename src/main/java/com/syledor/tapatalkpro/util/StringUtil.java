/*
 * Static helpers the app's screens share. Lenient parsers for numbers and server dates return 0
 * instead of throwing. Other helpers format counts and times, read hosts and Referer forms from
 * URLs, and look up avatars in the user auto-complete cache. The time formatters multiply seconds
 * by 1000 before handing them to DateUtils. Many methods are aliases that delegate to one base
 * method, so changing a base method changes every alias. The only mutable state is
 * lastProceedTime, which is read and written only inside the synchronized canProceed.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AutoCompleteDbHelper;
import com.syledor.tapatalkpro.data.ForumManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for text, numbers, times, views and the build variant. Times are in seconds.
 */
public final class StringUtil {
    /**
     * This build is the plain app: not rebranded, not byo, not standalone, so every variant check
     * below is false.
     */
    private static final boolean REBRANDED_BUILD = false;
    /**
     * Returned unchanged by getAppChannel, whatever context is passed.
     */
    private static final String APP_CHANNEL = "google";
    /**
     * getEulaUrl and getPolicyUrl return these constants for every forum; their arguments are
     * never read.
     */
    private static final String EULA_URL = "https://links.example/eula";
    private static final String POLICY_URL = "https://links.example/privacy";
    /** Taps closer together than this are dropped by canProceed. */
    private static final long PROCEED_INTERVAL_MS = 600;
    /**
     * Starts at 0, so the first canProceed call always passes, because the current time minus 0
     * far exceeds 600. Being static, it is shared by every caller in the process.
     */
    private static long lastProceedTime = 0;

    // ==================== Emptiness ====================

    public static boolean isEmpty(CharSequence s) {
        // Whitespace counts as content here, so "  " is not empty; use isBlank when spaces should
        // count as nothing.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * Aliases such as this one and isListEmpty and isEmptyList all keep isEmpty's rule that null
     * counts as empty.
     */
    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim() strips every character up to U+0020, so tabs and line breaks alone also count as
        // blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isListEmpty(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean isEmptyList(Collection<?> c) {
        return isEmpty(c);
    }

    public static boolean hasInput(EditText edit) {
        // Text of only spaces gives false, the same as an empty field.
        return edit != null && !isBlank(edit.getText().toString());
    }

    // ==================== Numbers and text ====================

    /** A missing or malformed number gives 0. */
    public static int toInt(String s) {
        // Catching Exception covers both a null argument and text such as "12a" or "3000000000"
        // (beyond int range), and all of these give 0. Surrounding spaces are allowed, so " 42 "
        // gives 42.
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shares toInt's fallback, so a malformed id reads as 0 and can't be told apart from a real id
     * 0.
     */
    public static int parseId(String s) {
        return toInt(s);
    }

    public static int convertForumId(String forumId) {
        return toInt(forumId);
    }

    /** "12,45," gives [12, 45]; parts that are not numbers are left out. */
    public static List<Integer> splitIds(String s) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Returns a new mutable list even for null or "", so callers may add to it.
        if (isEmpty(s)) {
            return ids;
        }
        // String.split drops trailing empty parts, so "12,45," gives two parts; an inner empty
        // part, as in "12,,45", fails to parse and is skipped.
        for (String part : s.split(",")) {
            try {
                ids.add(Integer.valueOf(part.trim()));
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    /** 999 stays "999", 1234 gives "1.2k", 2500000 gives "2.5m". */
    public static String formatCount(int count) {
        // Negative counts are also below 1000, so -5000 comes back as "-5000" with no unit.
        if (count < 1000) {
            return String.valueOf(count);
        }
        // There is no unit above "m": Integer.MAX_VALUE gives 2147.48, which is shown as
        // "2147.4m".
        String unit = count < 1000000 ? "k" : "m";
        double value = count < 1000000 ? count / 1000.0 : count / 1000000.0;
        // Math.floor truncates rather than rounds, so 1299 gives 12.99, then 12, then "1.2k", and
        // 999999 gives "999.9k", never "1000.0k". Locale.US keeps the "." separator, which the
        // ".0" check below depends on in locales that use a comma.
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        // A whole value drops its decimal: 2000 gives "2.0", then "2k".
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + unit;
    }

    public static String md5(String s) {
        try {
            // A null input throws inside the try and yields "", the same as any other failure.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff mask turns a signed byte into 0..255, so a negative byte becomes "ff"
                // rather than a sign-extended run; with %02x padding, the 16-byte digest always
                // becomes 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** URL-encodes as UTF-8; null gives "". */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20". If encoding
            // fails, the raw text is returned unencoded.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String encodeTag(String tag) {
        return encode(tag);
    }

    /** A text value of a register field goes to the XML-RPC call as UTF-8 bytes (base64). */
    public static Object formatValue(String value) {
        try {
            // The byte array is returned as Object so it can go straight into an XML-RPC parameter
            // list. The fallback below uses the platform charset and runs only if UTF-8 encoding
            // throws.
            return value.getBytes("UTF-8");
        } catch (Exception e) {
            return value.getBytes();
        }
    }

    /** Drops NUL bytes, which a forum may leave in a message body. Null gives an empty array. */
    public static byte[] convertBytes(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        // A single pass copies each non-zero byte into a buffer the size of the input, and n
        // counts the bytes kept. For example, {72, 0, 105} gives n = 2 and then {72, 105}.
        int n = 0;
        byte[] out = new byte[bytes.length];
        for (byte b : bytes) {
            if (b != 0) {
                out[n++] = b;
            }
        }
        // When no NUL is found, the caller's own array is returned rather than a copy, so changes
        // to the result also change the input.
        return n == bytes.length ? bytes : java.util.Arrays.copyOf(out, n);
    }

    public static boolean isValidEmail(String email) {
        // matches() must cover the whole string, so an address with a leading or trailing space
        // fails.
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A user name must not be blank, an e-mail address or padded with spaces. */
    public static boolean isValidUsername(String name) {
        // "Bob" passes, " Bob" fails the trim comparison, and "a@b" fails the "@" test. The blank
        // check runs first, so trim() is never called on null.
        return !isBlank(name) && name.trim().equals(name) && !name.contains("@");
    }

    // ==================== URLs ====================

    /** The host of a URL, lower case; "" when there is none. */
    public static String getDomain(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.US);
    }

    /** The forum address as a Referer: with a scheme and a trailing slash. */
    public static String getRefererUrl(String url) {
        if (isEmpty(url)) {
            return "";
        }
        // Uses the same scheme rule as getDomain, and the slash is appended only when it is
        // missing, so the result never ends in "//" through this step.
        String referer = url.contains("://") ? url : "http://" + url;
        return referer.endsWith("/") ? referer : referer + "/";
    }

    /** A web tab without a name is titled by its host. */
    public static String getTitleFromUrl(String url) {
        String host = getDomain(url);
        // When no host can be read, the raw URL itself is returned, so a null URL gives null.
        return isEmpty(host) ? url : host;
    }

    public static String getEulaUrl(Activity activity, ForumStatus forumStatus) {
        return EULA_URL;
    }

    public static String getPolicyUrl(Activity activity, ForumStatus forumStatus) {
        return POLICY_URL;
    }

    /** Avatar of a forum user as stored by the user auto-complete cache; null when unknown. */
    public static String getAvatarById(TapatalkForum forum, String userId) {
        // The forum id is turned into a string to form the cache key. An empty stored avatar is
        // turned into null below, so callers have only one case to test.
        UserBean user = AutoCompleteDbHelper.getInstance(TapatalkApp.getInstance())
                .findUser(String.valueOf(forum.getId()), userId);
        return user == null || isEmpty(user.getForumAvatarUrl()) ? null : user.getForumAvatarUrl();
    }

    public static String getAvatarByName(TapatalkForum forum, String userName) {
        List<UserBean> users = AutoCompleteDbHelper.getInstance(TapatalkApp.getInstance())
                .findUsersLike(String.valueOf(forum.getId()), userName);
        // The loop keeps only users whose name matches exactly, ignoring case, and who have a
        // non-empty avatar; the first such user wins.
        for (UserBean user : users) {
            if (userName.equalsIgnoreCase(user.getForumUsername()) && !isEmpty(user.getForumAvatarUrl())) {
                return user.getForumAvatarUrl();
            }
        }
        return null;
    }

    // ==================== Times (seconds) ====================

    public static String formatRelativeTime(Context context, long seconds) {
        // The L suffix keeps seconds * 1000 in long arithmetic, and the same rule holds in every
        // time formatter below. Using MINUTE_IN_MILLIS as the resolution means differences under a
        // minute are reported in minutes, not seconds. The context argument is never used.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    public static String formatFullTime(Context context, long seconds) {
        // FORMAT_NUMERIC_DATE shows the date in digits only; the order of day, month and year
        // follows the device locale.
        return DateUtils.formatDateTime(context, seconds * 1000L, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * This alias and formatDateTime and formatTimestamp all produce formatFullTime's output.
     */
    public static String formatAbsoluteTime(Context context, long seconds) {
        return formatFullTime(context, seconds);
    }

    public static String formatDateTime(Context context, long seconds) {
        return formatFullTime(context, seconds);
    }

    public static String formatTimestamp(Context context, long seconds) {
        return formatFullTime(context, seconds);
    }

    /** The time for today, the date for other days. */
    public static String formatShortTime(Context context, long seconds) {
        // Both the time and the date use DateFormat.SHORT in the default locale. The context
        // argument is never used.
        return DateUtils.formatSameDayTime(seconds * 1000L, System.currentTimeMillis(),
                DateFormat.SHORT, DateFormat.SHORT).toString();
    }

    public static String formatChatTime(Context context, int seconds) {
        // The int seconds are widened to long before formatShortTime scales them.
        return formatShortTime(context, seconds);
    }

    /**
     * Parses a server date: seconds as digits, or XML-RPC/ISO 8601 such as "20240131T08:15:00+01:00".
     * Returns seconds, 0 when it cannot be read.
     */
    public static long parseTime(String date) {
        if (isBlank(date)) {
            return 0;
        }
        String s = date.trim();
        // A plain run of digits is taken as epoch seconds with no further parsing.
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        // Reshapes the text for SimpleDateFormat's Z pattern: a dashed "YYYY-MM-DD" start becomes
        // "YYYYMMDD", a trailing "Z" becomes "+0000", and a "+hh:mm" offset loses its colon to
        // become "+hhmm".
        s = s.replaceFirst("^(\\d{4})-(\\d\\d)-(\\d\\d)", "$1$2$3").replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // The zoned format must be tried first. The second format reads in the device's default
        // time zone, and SimpleDateFormat ignores trailing text, so the second would also accept a
        // string with an offset and silently drop it.
        String[] formats = {"yyyyMMdd'T'HH:mm:ssZ", "yyyyMMdd'T'HH:mm:ss"};
        for (String f : formats) {
            // A new SimpleDateFormat is made per attempt, so concurrent callers never share one,
            // since the class is not thread-safe. A result of 0 is treated as a failure and moves
            // on to the next format.
            long ms = DateParser.parseTime(s, new SimpleDateFormat(f, Locale.US));
            if (ms != 0) {
                // The division truncates, so any milliseconds are dropped.
                return ms / 1000L;
            }
        }
        return 0;
    }

    // ==================== Views ====================

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the screen-size bits. The size constants rise from small to xlarge,
        // so both LARGE and XLARGE screens pass the check.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Server messages come as UTF-8 bytes. */
    public static void showToast(Context context, byte[] text) {
        // NUL bytes are removed before decoding, and a null array shows an empty toast.
        showToast(context, new String(convertBytes(text), java.nio.charset.Charset.forName("UTF-8")));
    }

    public static void showMessage(Activity activity, String text) {
        showToast(activity, text);
    }

    /** A progress dialog with the message, in the given theme (0 for the default). */
    public static ProgressDialog createProgressDialog(Context context, String message, int theme) {
        // The dialog is only built here; callers show it, for example through showDialog.
        ProgressDialog dialog = new ProgressDialog(context, theme);
        dialog.setMessage(message);
        return dialog;
    }

    /** A dialog is not shown over a finishing activity. */
    public static void showDialog(Activity activity, Dialog dialog) {
        // A null activity counts as finishing, so the dialog is skipped in that case too.
        if (!isActivityFinishing(activity)) {
            dialog.show();
        }
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        // With no view given, the decor view's window token is used. The token belongs to the
        // window, so the keyboard can be hidden whichever view has focus.
        View target = view != null ? view : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }

    /** Without a focused view there is nothing to type into, so nothing happens. */
    public static void showSoftKeyboard(Activity activity, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The button shows or hides the password; it is dimmed while the password is hidden.
     * numeric keeps a number keyboard.
     */
    public static void setupPasswordToggle(final ImageView toggle, final EditText edit, boolean shown,
                                           final boolean numeric) {
        // A one-element array is used because a lambda may capture only effectively final locals,
        // yet the state must flip on each tap. Both apply and the click listener share it.
        final boolean[] visible = {shown};
        final Runnable apply = () -> {
            int cls = numeric ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
            int variation = numeric ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
            // Visible text uses TEXT with VISIBLE_PASSWORD. Visible numeric input is plain NUMBER,
            // because that class has no visible-password variation. Hidden input is the class plus
            // its password variation, so hidden numeric input becomes NUMBER with
            // NUMBER_VARIATION_PASSWORD.
            edit.setInputType(visible[0] ? cls | (numeric ? 0 : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : cls | variation);
            // Puts the cursor back at the end of the text after each change of input type.
            edit.setSelection(edit.getText().length());
            toggle.setAlpha(visible[0] ? 1f : 0.4f);
        };
        // Running once before any tap makes the field and the icon match the initial shown value.
        apply.run();
        toggle.setOnClickListener(v -> {
            visible[0] = !visible[0];
            apply.run();
        });
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setToolbarBackground(Toolbar toolbar, Drawable drawable) {
        toolbar.setBackground(drawable);
    }

    /** The theme's touch feedback background for a list row. */
    public static Drawable getListItemBackground(Context context) {
        // The attribute is resolved from the context's current theme. recycle() must come after
        // getDrawable, because the TypedArray can't be used once recycled.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable d = a.getDrawable(0);
        a.recycle();
        return d;
    }

    public static Drawable getItemBackground(Context context) {
        return getListItemBackground(context);
    }

    /** An unselected menu row lets the menu's own background show. */
    public static int getMenuItemBackground(Context context) {
        // Returns a colour resource id, not a colour value. The context argument is never used.
        return android.R.color.transparent;
    }

    /** The first card of a list keeps a gap above it; other cards sit flush. */
    public static void setCardPosition(Context context, View card, CardPositionStatus position) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        // Only layout params that support margins are changed; with any other params the call does
        // nothing. The first card gets 8dp, for example 21 px at density 2.625.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = position == CardPositionStatus.first ? dpToPx(context, 8) : 0;
            // Setting the params again is what makes the view lay out with the new margin.
            card.setLayoutParams(lp);
        }
    }

    public static void applyCardPosition(Context context, View card, CardPositionStatus position) {
        setCardPosition(context, card, position);
    }

    public static void overrideActivityTransition(Activity activity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish, so call sites must keep that order.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void afterStartActivity(Activity activity) {
        overrideActivityTransition(activity);
    }

    // ==================== App state ====================

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false, and isConnected() is false while
        // a connection is still being set up.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Another screen of the app is below this one in its task. */
    public static boolean canGoBack(Activity activity) {
        // isTaskRoot() is true for the first activity in the task. isAppStarted runs the same
        // test.
        return !activity.isTaskRoot();
    }

    public static boolean isAppStarted(Activity activity) {
        return !activity.isTaskRoot();
    }

    /** Debounces repeated taps: false when the last accepted one was under 600 ms ago. */
    public static synchronized boolean canProceed() {
        // Example: a tap accepted at 1000 ms blocks one at 1500 ms (500 < 600). A rejected tap
        // does not move the timestamp, so a tap at 1650 ms passes (650 ms after 1000).
        long now = System.currentTimeMillis();
        if (now - lastProceedTime < PROCEED_INTERVAL_MS) {
            return false;
        }
        lastProceedTime = now;
        return true;
    }

    public static boolean isForumFollowed(Activity activity, Integer forumId) {
        // A null id gives false without asking ForumManager.
        return forumId != null && ForumManager.isForumFollowed(activity, forumId);
    }

    public static void saveLog(String message, ForumStatus forumStatus) {
        // Writes only to the debug log, under a fixed tag; the forum id prefix is added when a
        // ForumStatus is given.
        Log.d("saveLog", (forumStatus == null ? "" : forumStatus.getForumId() + ": ") + message);
    }

    // ==================== Build variant ====================

    public static boolean isRebrandedApp(Context context) {
        // Every variant check below returns the same constant and ignores its context, so changing
        // REBRANDED_BUILD flips them all together, including getShareTag and part of
        // isEmailRequired.
        return REBRANDED_BUILD;
    }

    public static boolean isByoApp(Context context) {
        return REBRANDED_BUILD;
    }

    public static boolean isBrandedApp(Context context) {
        return REBRANDED_BUILD;
    }

    public static boolean isStandaloneApp(Context context) {
        return REBRANDED_BUILD;
    }

    public static boolean isSingleForumApp(Context context) {
        return REBRANDED_BUILD;
    }

    /** Only rebranded builds log in to the forum without the maker's account. */
    public static boolean isNativeOnly(Context context) {
        return REBRANDED_BUILD;
    }

    public static boolean isCustomThemeEnabled(Context context) {
        return REBRANDED_BUILD;
    }

    /** A single-forum build's push screen is the app-wide one. */
    public static boolean isGlobalPushSetting(Context context) {
        return REBRANDED_BUILD;
    }

    /** Following people belongs to the maker's account, which rebranded builds lack. */
    public static boolean isFollowUnavailable(Context context) {
        return REBRANDED_BUILD;
    }

    public static boolean isTipSuppressed(Context context) {
        return REBRANDED_BUILD;
    }

    /** Rebranded builds share the plain link; the plain app shares through the link service. */
    public static boolean getShareTag(Context context) {
        // Despite its name, it returns a boolean flag rather than a tag.
        return REBRANDED_BUILD;
    }

    /** The register form asks for an e-mail unless the maker's account supplies one. */
    public static boolean isEmailRequired(Activity activity) {
        // With the constant false, the result depends only on whether the account's e-mail is null
        // or empty.
        return REBRANDED_BUILD || isEmpty(com.syledor.tapatalkpro.bean.AccountManager.getInstance(activity).getEmail());
    }

    public static String getAppChannel(Context context) {
        return APP_CHANNEL;
    }
}

/*
 * The public show overloads all lead to the private show, which builds the notification, applies
 * the alert choices, posts it at once, then starts the image loads that post it again under the
 * same id. The silent flag from applyAlerts follows the notification through both posts, so the
 * second post keeps the same channel. The type given at construction becomes the group key of
 * every notification this instance shows.
 */
package com.syledor.tapatalkpro.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.settings.PushSettingsFragment;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Puts a push's notification in the shade with the user's choices in force: the ringtone
 * (tapatalk_ringtone), vibration (tapatalk_vibrate_when2: "0" always, "1" never, "2" only when the
 * phone is silent), the light colour, and silent hours (tapatalk_silentmode_2 from silent_begin to
 * silent_end: shown without sound or vibration). An avatar or picture URL is loaded after the
 * notification is shown and then added to it.
 */
public class NotificationTool {
    /** SINGLE: one notification per item; EVERY: the first notification of the grouped updates. */
    public enum GROUPTYPE {
        SINGLE, EVERY
    }

    /**
     * The base channel id; the silent hours use this id with "_silent" appended.
     */
    static final String CHANNEL_ID = "push";

    private final Context context;
    private final String type;

    public NotificationTool(Context context) {
        // Without a type the group key is null, so the notifications are not bundled.
        this(context, null);
    }

    /** type: notifications of one type are bundled together in the shade. */
    public NotificationTool(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    /** The push's analytics event name, if it carries one. */
    public static String getAmplitudeType(Intent push) {
        return push.getStringExtra("amplitudeType");
    }

    public static int getNotificationIcon(Context context) {
        // The same small icon every time, whatever the context.
        return R.drawable.notification_small_icon;
    }

    public void show(String avatarUrl, String title, String content, String forumName, NotificationCallback callback,
                     Intent push) {
        // The forum name becomes the sub text; there is no picture and no count.
        show(avatarUrl, null, title, content, forumName, 0, callback);
    }

    public void show(String bigAvatarUrl, String pictureUrl, String title, String content, String forumName,
                     NotificationCallback callback) {
        show(bigAvatarUrl, pictureUrl, title, content, forumName, 0, callback);
    }

    /** count: how many updates the notification stands for. */
    public void show(String iconUrl, String title, String content, String subText, int count,
                     NotificationCallback callback, Intent push) {
        // The sub text is shown as given, and count is passed on for the number badge.
        show(iconUrl, null, title, content, subText, count, callback);
    }

    private void show(String avatarUrl, String pictureUrl, String title, String content, String subText, int count,
                      NotificationCallback callback) {
        // Auto-cancel removes the notification on tap; the big text style shows the whole content
        // when expanded, until a loaded picture replaces it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getNotificationIcon(context)).setContentTitle(title).setContentText(content)
                .setSubText(subText).setAutoCancel(true).setGroup(type).setWhen(System.currentTimeMillis())
                .setContentIntent(callback.getContentIntent())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        // A count of zero or less leaves the number unset.
        if (count > 0) {
            builder.setNumber(count);
        }
        // Actions are added before the first post, so they are there from the start.
        callback.addActions(builder);
        boolean silent = applyAlerts(builder);
        final int id = callback.getNotificationId();
        // Posting before the images load shows the notification at once; each image that loads
        // posts it again under the same id and replaces it.
        post(id, builder, silent);
        load(avatarUrl, id, builder, false, silent);
        load(pictureUrl, id, builder, true, silent);
    }

    /** Sets sound, vibration and light; true within the silent hours, when it sets neither sound nor vibration. */
    private boolean applyAlerts(NotificationCompat.Builder builder) {
        SharedPreferences prefs = AppPrefs.getDefaultPrefs(context);
        int led = PushSettingsFragment.getLedColor(context);
        // A light colour of 0 means no light; otherwise the light is on for 500 ms and off for
        // 2000 ms.
        if (led != 0) {
            builder.setLights(led, 500, 2000);
        }
        // Within the silent hours the method returns before sound and vibration, so only the light
        // is set.
        if (isSilentTime(context)) {
            return true;
        }
        // By default the system notification sound is used; an empty choice sets no sound.
        String ringtone = prefs.getString("tapatalk_ringtone", "content://settings/system/notification_sound");
        if (!StringUtil.isEmpty(ringtone)) {
            builder.setSound(Uri.parse(ringtone));
        }
        String vibrate = prefs.getString("tapatalk_vibrate_when2", "1");
        int ringer = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        // && binds tighter than ||, so this is "0", or "2" with the ringer not normal (silent or
        // vibrate); the default "1" never vibrates. The pattern waits 0 ms, buzzes 300 ms, pauses
        // 200 ms, buzzes 300 ms.
        if ("0".equals(vibrate) || "2".equals(vibrate) && ringer != AudioManager.RINGER_MODE_NORMAL) {
            builder.setVibrate(new long[]{0, 300, 200, 300});
        }
        return false;
    }

    /** Within the silent hours, when they are on; a range past midnight ("22:00" to "07:00") wraps. */
    public static boolean isSilentTime(Context context) {
        SharedPreferences prefs = AppPrefs.getDefaultPrefs(context);
        // Silent hours are on by default, from 00:00 to 08:00.
        if (!prefs.getBoolean("tapatalk_silentmode_2", true)) {
            return false;
        }
        String begin = prefs.getString("silent_begin", "00:00");
        String end = prefs.getString("silent_end", "08:00");
        Calendar c = Calendar.getInstance();
        // Zero-padded "HH:mm" makes string order match clock order: "09:05" sorts before "22:00".
        String now = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        // Begin is inclusive and end exclusive. With begin "22:00" and end "07:00", begin sorts
        // after end, so the range wraps: "23:30" and "06:59" are silent, "12:00" is not. Equal
        // begin and end take the first branch and are never silent.
        return begin.compareTo(end) <= 0 ? now.compareTo(begin) >= 0 && now.compareTo(end) < 0
                : now.compareTo(begin) >= 0 || now.compareTo(end) < 0;
    }

    /** From Android 8 sound comes from the channel: a quiet channel takes the notifications of the silent hours. */
    private void post(int id, NotificationCompat.Builder builder, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // From Android 8 the channel decides sound and importance, so silent notifications go to a
        // low-importance channel; creating a channel that exists again leaves the user's settings
        // for it in place.
        if (Build.VERSION.SDK_INT >= 26) {
            String channel = silent ? CHANNEL_ID + "_silent" : CHANNEL_ID;
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(silent
                    ? R.string.notification_channel_silent : R.string.notification_channel_name),
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
            // The compat builder here has no channel, so the built notification is turned back
            // into a platform builder to set the channel id.
            notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(channel).build();
        }
        // A notification with the same id replaces the earlier one in the shade.
        manager.notify(id, notification);
    }

    /** Loads the image and shows the notification again with it (as large icon or big picture). */
    private void load(String url, final int id, final NotificationCompat.Builder builder, final boolean picture,
                      final boolean silent) {
        // With no URL, or an image loader that is not set up, nothing is loaded and the text-only
        // notification stays.
        if (StringUtil.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A failed load leaves the notification as it was first posted.
                if (bitmap == null) {
                    return;
                }
                // The avatar and picture loads change the same builder, so whichever finishes
                // second keeps the other's change.
                if (picture) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                } else {
                    builder.setLargeIcon(bitmap);
                }
                // Only-alert-once keeps the re-post with the image from sounding or vibrating
                // again.
                builder.setOnlyAlertOnce(true);
                // The silent flag is passed on, so the updated notification goes to the same
                // channel as the first post.
                post(id, builder, silent);
            }
        });
    }
}

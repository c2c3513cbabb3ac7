/*
 * Chooses the signature for forum posts from the user's saved preference, the app's signature
 * string array and, in rebranded builds, the forum's rebranding config. getSignatureText maps the
 * saved choice to text. getRebrandedSignature fills in the device model and resolves [URL] tags,
 * and getSignatureOptions lists the choices offered to the user. Templates from the array are
 * filled with Build.MODEL through String.format.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SignatureUtils {
    public static String getSignature(Context context, ForumStatus forumstatus) {
        int sigType = forumstatus.getSigType(context);
        return getSignatureText(context, null, sigType, forumstatus, false);
    }

    /**
     * Computes the signature with share set to true, so a rebranded [URL] tag keeps a link.
     */
    public static String getSignature(Context context, ForumStatus forumstatus, boolean share) {
        int sigType = forumstatus.getSigType(context);
        return getSignatureText(context, null, sigType, forumstatus, true);
    }


    /**
     * A null seclectType falls back to the saved choice, which defaults to "1", and "0" gives
     * null. In rebranded builds, "1" gives the rebranded signature, "2" and "3" give array entry 1
     * when sigType is 2 and the saved custom text otherwise, and any other value gives the custom
     * text. In other builds, "1" and unknown values give entry 1, "2" gives entry 2, and "3"
     * follows the same sigType rule. The array needs at least three entries.
     */
    public static String getSignatureText(Context context, String seclectType, int sigType, ForumStatus forumStatus, boolean share) {
        String[] signatureList = context.getResources().getStringArray(R.array.tapatalk_signature);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (seclectType == null) seclectType = sp.getString("prefernece.signature_140624", "1");

            if (seclectType.equalsIgnoreCase("0")) {
                return null;
            } else if (seclectType.equalsIgnoreCase("1")) {
                if (!StringUtil.isRebrandedApp(context)) {
                    return String.format(signatureList[1], Build.MODEL);
                } else {
                    return getRebrandedSignature(forumStatus, share);
                }
            } else if (seclectType.equalsIgnoreCase("2")) {
                if (!StringUtil.isRebrandedApp(context)) {
                    return String.format(signatureList[2], Build.MODEL);
                } else if (sigType == 2) {
                    return String.format(signatureList[1], Build.MODEL);
                } else {
                    return sp.getString("prefernece.customersignature", "");
                }
            } else {
                if (seclectType.equalsIgnoreCase("3")) {
                    if (sigType == 2) {
                        return String.format(signatureList[1], Build.MODEL);
                    } else {
                        return sp.getString("prefernece.customersignature", "");
                    }
                } else {
                    if (!StringUtil.isRebrandedApp(context)) {
                        return String.format(signatureList[1], Build.MODEL);
                    } else {
                        return sp.getString("prefernece.customersignature", "");
                    }
                }
            }

    }

    /**
     * Uses the forum's configured signature when it is present and not blank after trimming, and
     * otherwise a built-in template. [device_name] is replaced by the model, ignoring case, so on
     * model "M1" "Sent from my [device_name]" reads "Sent from my M1". Each [URL]text[/URL] pair
     * is matched lazily. It becomes [URL=share link]text[/URL] when share is true, and otherwise
     * only its text is kept.
     */
    private static String getRebrandedSignature(ForumStatus forumStatus, boolean share) {
        String signature = null;
        if (forumStatus!=null &&forumStatus.getRebrandingConfig()!=null)
            signature =forumStatus.getRebrandingConfig().getSignatureString().trim();
        if (StringUtil.isEmpty(signature))
            signature="Sent from my [device_name] using [url]Forumly mobile app[/url]";
        if (!StringUtil.isEmpty(signature)){
            Pattern pattern = Pattern.compile("\\[device_name\\]", Pattern.CASE_INSENSITIVE);
            signature = pattern.matcher(signature).replaceAll(Build.MODEL);
            pattern = Pattern.compile("\\[URL\\](.*?)\\[/URL\\]",Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(signature);
            if (matcher.find()){
                if (share){
                    String url = "http://links.example/byo?rid=269";
                    pattern = Pattern.compile("\\[URL\\](.*?)\\[/URL\\]",Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(signature);
                    signature = matcher.replaceAll("[URL=" + url + "]$1[/URL]");

                }else{
                    pattern = Pattern.compile("\\[URL\\](.*?)\\[/URL\\]",Pattern.CASE_INSENSITIVE);
                    matcher = pattern.matcher(signature);
                    signature = matcher.replaceAll("$1");
                }

            }
        }

        return signature;
    }

    /**
     * Other builds offer array entries 0 to 3, with entries 1 and 2 filled with the model.
     * Rebranded builds offer entry 0 and the rebranded signature, and entry 3 only when the
     * config's signature setting is not 2. In that branch forumStatus and its rebranding config
     * must be non-null.
     */
    public static String[] getSignatureOptions(Context context, ForumStatus forumStatus) {
        List<String> list = new ArrayList<String>();
        String[] signatureList = context.getResources().getStringArray(R.array.tapatalk_signature);
        if (!StringUtil.isRebrandedApp(context)) {
            list.add(signatureList[0]);
            list.add(String.format(signatureList[1], Build.MODEL));
            list.add(String.format(signatureList[2], Build.MODEL));
            list.add(signatureList[3]);
        } else {
            list.add(signatureList[0]);
            list.add(getRebrandedSignature(forumStatus,false));
            if (forumStatus.getRebrandingConfig().getTapatalkSignature() != 2) {
                list.add(signatureList[3]);
            }
        }

        return Arrays.copyOf(list.toArray(), list.size(), String[].class);
    }
}

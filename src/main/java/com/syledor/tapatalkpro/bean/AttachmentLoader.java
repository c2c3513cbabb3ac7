/*
 * Builds one vertical layout of a post's attachments in their given order. Each entry is read as a
 * map: an entry whose content_type is "image" becomes an ImageView loaded by ImageLoader, and
 * anything else becomes a tappable link. The layout goes to the host through setAttachLay, then
 * the adapter is told to redraw.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

/**
 * Lays out a post's attachments (maps with content_type, url, filename): images as pictures, other
 * files as links. The layout becomes the host's attachment view and the list is redrawn.
 */
public final class AttachmentLoader {

    public void loadAttachments(Activity activity, ForumStatus forumStatus, BaseAdapter adapter, Object[] attachments,
                                PostEditorHost host) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Object o : attachments) {
            // Each entry is cast to HashMap, so an entry of any other type throws. An empty array
            // still produces an empty layout and a redraw.
            ResponseMap m = new ResponseMap((HashMap) o);
            String url = m.getString("url", "");
            // The match is exact, so a type such as "image/png" is shown as a file link.
            if ("image".equals(m.getString("content_type", ""))) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                ImageLoader.displayImage(url, image, R.drawable.default_avatar);
                layout.addView(image);
            } else {
                TextView link = new TextView(activity);
                // Both the address and the name are escaped before Html.fromHtml, so a quote or <
                // in them stays text instead of ending the tag. Without a filename, the url itself
                // is the link text.
                link.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(url) + "\">"
                        + TextUtils.htmlEncode(m.getString("filename", url)) + "</a>"));
                link.setMovementMethod(LinkMovementMethod.getInstance());
                layout.addView(link);
            }
        }
        host.setAttachLay(layout);
        // The redraw comes last, so rows drawn from now on can use the new attachment layout.
        adapter.notifyDataSetChanged();
    }
}

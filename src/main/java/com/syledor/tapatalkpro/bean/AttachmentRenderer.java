/*
 * Builds a post's attachments into one vertical layout stored on PostData with setAttachLay.
 * Images load through ImageLoader and open full screen when tapped. Other files show as a line
 * with name and size; a tap starts a DownloadHelper download, and the file name is shown as a
 * toast when it completes.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ImageViewFullScreenActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadAdapter;
import com.syledor.tools.ImageLoader;
import com.syledor.tapatalkpro.util.DownloadCallback;
import com.syledor.tapatalkpro.util.DownloadHelper;
import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

/**
 * Builds a post's attachment views into its attach layout: images shown (a tap opens them full
 * screen), other files as a line (name and size) that downloads the file (DownloadHelper) when tapped.
 */
public final class AttachmentRenderer {

    public void renderAttachments(final Activity activity, final ForumStatus forumStatus, ThreadAdapter adapter,
                                  Object[] attachments, PostData data) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (Object attachment : attachments) {
            ResponseMap m = new ResponseMap((HashMap) attachment);
            // url and name are final because the click listener below captures them.
            final String url = m.getString("url", "");
            // Without a filename, the part after the last slash names the file: a url ending
            // "/docs/a.pdf" gives "a.pdf". With no slash, lastIndexOf is -1 and the whole url is
            // used.
            final String name = m.getString("filename", url.substring(url.lastIndexOf('/') + 1));
            // The match is exact, so only the content type "image" gets a picture; anything else
            // becomes a download line.
            if ("image".equals(m.getString("content_type", ""))) {
                ImageView image = new ImageView(activity);
                image.setAdjustViewBounds(true);
                ImageLoader.displayImage(url, image, R.drawable.image_loading);
                image.setOnClickListener(ImageViewFullScreenActivity.opener(url));
                layout.addView(image);
                // Skips the download line, so an image gets only its picture.
                continue;
            }
            TextView file = new TextView(activity);
            // The size is integer-divided by 1024: 1500 shows as "1 KB" and anything under 1024 as
            // "0 KB".
            file.setText(name + " (" + m.getInteger("filesize") / 1024 + " KB)");
            file.setTextColor(activity.getResources().getColor(R.color.background_blue_l));
            file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap starts a new download; nothing stops a second tap from starting
                    // another one.
                    new DownloadHelper(activity).startDownload(url, name, name, forumStatus, new DownloadCallback() {
                        @Override
                        public void onDownloadComplete() {
                            Toast.makeText(activity, name, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
            layout.addView(file);
        }
        // Unlike AttachmentLoader, no list redraw is requested here.
        data.setAttachLay(layout);
    }
}

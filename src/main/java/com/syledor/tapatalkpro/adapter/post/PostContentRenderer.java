/*
 * Builds one view per parsed post block, in block order, for an adapter row to add to its layout.
 * Image blocks become image views that load asynchronously and are also appended to the post's
 * finished image list, which gives each image its index. All other blocks become HTML text views,
 * and quotes are padded and tinted.
 */
package com.syledor.tapatalkpro.adapter.post;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.activity.forum.profile.ImageViewFullScreenActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostEditorHost;
import com.syledor.tapatalkpro.util.ActivityImageGetter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;

import java.util.ArrayList;

/**
 * Turns the blocks of a post (BBcodeUtil.process) into views: HTML text with emoji and links,
 * images (recorded on the post as ImageBeans, a tap opens them full screen) and quotes on a tinted box.
 */
public final class PostContentRenderer {
    private final Context context;
    private final BaseAdapter adapter;
    private final ForumStatus forumStatus;

    public PostContentRenderer(Context context, BaseAdapter adapter, ForumStatus forumStatus) {
        this.context = context;
        this.adapter = adapter;
        this.forumStatus = forumStatus;
    }

    /** One view a block; selectable makes the texts selectable for copying. */
    public View[] createViews(ArrayList<Object> blocks, PostEditorHost post, int position, boolean selectable) {
        // A null block list gives an empty array rather than an error; every entry must be a
        // BBcodeUtil.Block, or the cast fails.
        View[] views = new View[blocks == null ? 0 : blocks.size()];
        for (int i = 0; i < views.length; i++) {
            BBcodeUtil.Block block = (BBcodeUtil.Block) blocks.get(i);
            if (block.type == BBcodeUtil.Block.IMAGE) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                // Wrap-content sizes with adjusted view bounds let the image keep its aspect ratio
                // inside the post's LinearLayout.
                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageLoader.displayImage(block.value, image, R.drawable.image_loading);
                image.setOnClickListener(ImageViewFullScreenActivity.opener(block.value));
                ImageBean bean = new ImageBean();
                bean.url = block.value;
                bean.downloadTask = new com.syledor.tools.imagedownload.ImageDownloadTask(block.value, image);
                // The index is the size of the finished list before this image is added, so images
                // are numbered from 0 in the order they are rendered.
                bean.index = post.getImageBeansFinished().size();
                post.addImageBeanToFinished(bean);
                views[i] = image;
            } else {
                TextView text = new TextView(context);
                // ActivityImageGetter supplies the inline images, such as emoji, that img tags in
                // the HTML refer to.
                text.setText(Html.fromHtml(block.value, new ActivityImageGetter(context), null));
                // Without this movement method, links in the HTML would not respond to taps.
                text.setMovementMethod(LinkMovementMethod.getInstance());
                text.setTextIsSelectable(selectable);
                if (block.type == BBcodeUtil.Block.QUOTE) {
                    // 8 dp of padding on every side, converted to pixels for the screen density.
                    int pad = StringUtil.dpToPx(context, 8);
                    text.setPadding(pad, pad, pad, pad);
                    text.setBackgroundResource(R.color.quote_background);
                }
                views[i] = text;
            }
        }
        return views;
    }
}

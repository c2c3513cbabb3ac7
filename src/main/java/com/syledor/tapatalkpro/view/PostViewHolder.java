/*
 * Caches the views of one inflated post row so that a recycled row can be rebound without repeated
 * findViewById lookups; PostItemView fills it once at inflation and stores it as the row's tag.
 */
package com.syledor.tapatalkpro.view;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class PostViewHolder {
   View divider;
   ImageView onlineStatus;
   ImageView approveIcon;
   ImageView likeIcon;
   ImageView quoteIcon;
   TextView replyTime;
   RoundedImageView avatar;
   /**
    * Cleared on each reuse, then given the post's cached content layout.
    */
   LinearLayout contentLayout;
   TextView title;
   TextView authorName;
   TextView floorNumber;
   /**
    * Cleared on each reuse, then given the post's attachment layout when it has any children.
    */
   LinearLayout attachLayout;
   /**
    * Paint flags and reply time colours as inflated, used to undo the deleted-post styling.
    */
   int authorPaintFlags;
   int replyPaintFlags;
   ColorStateList replyColors;
   TextView editReason;
   ImageView tapatalkIcon;
   ImageView thankIcon;
   ImageView followIcon;
   TextView likeUsersText;
   TextView thankUsersText;
   ImageView vipIcon;

   protected PostViewHolder() {
   }
}

/*
 * Binds private messages to list rows. Each row shows the sender (inbox) or up to three recipients
 * (outbox) as clickable names, plus the time, the subject, a parsed HTML preview and read-state
 * styling. Names pass through condenseNames, then nameSpanTextForMessage builds the joined text
 * and bindNameSpans attaches a UsernameClickSpan to each name. The messages list is the one
 * PmListFragment changes, and the PmActionCallback set here decides which rows are drawn as
 * selected.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ListTagHandler;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.settings.DisplaySettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.settings.UnreadSettingsFragment;
import com.syledor.tapatalkpro.util.ActivityImageGetter;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public final class PrivateMessageAdapter extends ArrayAdapter<PrivateMessage> {
    /**
     * The same list object is passed to the ArrayAdapter superclass, so changes made by the
     * fragment appear after notifyDataSetChanged.
     */
    private ArrayList<PrivateMessage> messages;
    /**
     * Null until a long press starts selection; getView reads its selectedMessages to style rows.
     */
    private PmActionCallback actionCallback;
    BaseActivity host = null;
    boolean isInbox;
    ArrayList<String> recipientNames = new ArrayList();
    ForumStatus forumStatus;

    /**
     * Joins at most three names. One name stays as it is; two become a + notificationmsg_and + b;
     * three or more become a, b + notificationmsg_and + the third. Names past the third are
     * ignored, which is why condenseNames puts any summary in third place.
     */
    private String nameSpanTextForMessage(ArrayList<String> names) {
        String nameSpanText = "";
        if (names != null && names.size() != 0) {
            if (names.size() == 1) {
                nameSpanText = names.get(0);
            } else if (names.size() == 2) {
                nameSpanText = names.get(0) + this.host.getString(R.string.notificationmsg_and) + names.get(1);
            } else {
                nameSpanText = names.get(0) + ", " + names.get(1) + this.host.getString(R.string.notificationmsg_and) + names.get(2);
            }
        }

        return nameSpanText;
    }

    // Keeps the first two distinct names; a third name is kept only when there are exactly three, otherwise the rest are summarised.
    private ArrayList<String> condenseNames(ArrayList<String> names) {
        ArrayList condensedNames = new ArrayList();
        if (names != null && names.size() != 0) {
            // Examples: [A, B, C, D, E] gives [A, B, a summary of 3 others]; [A, B, C] stays
            // whole; [A, A, C] gives [A, C], because only the first two positions are checked for
            // duplicates.
            for(int i = 0; i < names.size(); ++i) {
                if (i >= 2) {
                    if (names.size() == 3) {
                        condensedNames.add(names.get(i));
                    } else if (names.size() > 3) {
                        // The count is names.size() - 2, the number of names not shown
                        // individually.
                        condensedNames.add(String.format(this.host.getString(R.string.notificationmsg_others), names.size() - 2));
                    }
                    break;
                }

                if (!condensedNames.contains(names.get(i))) {
                    condensedNames.add(names.get(i));
                }
            }
        }

        return condensedNames;
    }

    /**
     * A null or empty name list leaves the view untouched. The movement method is what lets the
     * view pass clicks to the spans.
     */
    private void bindNameSpans(TextView view, ArrayList<String> names, PrivateMessage message) {
        if (names != null && names.size() != 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            String text = this.nameSpanTextForMessage(names);
            if (!StringUtil.isEmpty(text)) {
                if (ThemeSettings.isLightTheme(this.host)) {
                    view.setTextColor(this.host.getResources().getColor(R.color.text_black));
                } else {
                    view.setTextColor(this.host.getResources().getColor(R.color.text_gray_cc));
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                // For an outbox message with more than three recipients, the third entry is the
                // others summary, so the loop stops before index 2 and the summary gets no span.
                for(int i = 0; i < names.size() && (this.isInbox || i != 2 || message.getMsgTo().size() <= 3); ++i) {
                    String name = names.get(i);
                    // indexOf finds the first occurrence, so each span covers the place where that
                    // name first appears in the joined text.
                    int start = text.indexOf(name);
                    builder.setSpan(new UsernameClickSpan(this, name, message, i), start, start + name.length(), 0);
                }

                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setText(builder);
            }
        }

    }

    /**
     * Resource id 0 is passed because getView inflates its own layout; the activity must be a
     * BaseActivity or the cast fails.
     */
    public PrivateMessageAdapter(Activity activity, boolean isInBox, ArrayList<PrivateMessage> messages, ForumStatus forumStatus) {
        super(activity, 0, messages);
        this.messages = messages;
        this.host = (BaseActivity)activity;
        this.isInbox = isInBox;
        this.forumStatus = forumStatus;
    }

    public final void setActionCallback(PmActionCallback callback) {
        this.actionCallback = callback;
    }

    /**
     * Reuses the ViewHolder of a recycled view when one is given; otherwise it inflates the row
     * and caches its child views in a new holder.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        PrivateMessage message = this.getItem(position);
        if (convertView == null) {
            holder = new ViewHolder(this);
            v = LayoutInflater.from(this.getContext()).inflate(R.layout.notification_messagetab_layout, null);
            holder.avatar = (RoundedImageView)v.findViewById(R.id.notificationmessage_usericon);
            holder.usernameView = (TextView)v.findViewById(R.id.notificationmessage_username); ThemeUtils.setTextThemeColor(this.host, holder.usernameView);
            holder.timeView = (TextView)v.findViewById(R.id.notificationmessage_time);
            holder.titleView = (TextView)v.findViewById(R.id.notificationmessage_title);
            holder.contentView = (TextView)v.findViewById(R.id.notificationmessage_content);
            holder.unreadIcon = (ImageView)v.findViewById(R.id.uneadicon);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        holder.usernameView.setSingleLine();
        ImageLoader.displayImage(message.getIconUrl(), holder.avatar, R.drawable.default_avatar);
        // Inbox rows show one sender name and prefer the display name. Outbox rows show the
        // condensed recipient list, but only when getMsgToString is non-null.
        if (this.isInbox) {
            if (message.getMsgFrom() != null) {
                if (message.getMsgFromDisplay() != null) {
                    ArrayList fromNames = new ArrayList();
                    fromNames.add(message.getMsgFromDisplay());
                    fromNames = this.condenseNames(fromNames);
                    this.bindNameSpans(holder.usernameView, fromNames, message);
                } else {
                    ArrayList fromNames = new ArrayList();
                    fromNames.add(message.getMsgFrom());
                    fromNames = this.condenseNames(fromNames);
                    this.bindNameSpans(holder.usernameView, fromNames, message);
                }
            }
        } else if (message.getMsgToString() != null) {
            ArrayList recipientNames = this.condenseNames(message.getMsgTo());
            this.bindNameSpans(holder.usernameView, recipientNames, message);
        }

        if (DisplaySettings.useTimestampFormat(this.host)) {
            holder.timeView.setText(StringUtil.formatTimestamp(this.host, message.getTimeStamp()));
        } else {
            holder.timeView.setText(message.getSentDateString());
        }

        holder.titleView.setText(message.getMsgSubject());
        if (message.getShortContent() != null) {
            // "&quot;" is turned back into a quote before emoji/BBcode parsing and HTML
            // conversion.
            String content = message.getShortContent().replaceAll("&quot;", "\"");
            ActivityImageGetter imgGetter = new ActivityImageGetter(this.host);
            Spanned text = Html.fromHtml(BBcodeUtil.parseAllShortContentEmoji(content, this.forumStatus), imgGetter, new ListTagHandler());
            holder.contentView.setText(text);
        } else {
            holder.contentView.setText("");
        }

        holder.titleView.setPadding(0, 0, 0, 0);
        // State 1 shows the unread icon with full-strength colours; any other state hides the icon
        // and greys the title and content when the unread setting asks for that.
        if (message.getMsgState() == 1) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
            if (ThemeSettings.isLightTheme(this.host)) {
                holder.titleView.setTextColor(this.host.getResources().getColor(R.color.text_black_1a));
                holder.contentView.setTextColor(this.host.getResources().getColor(R.color.text_black));
            } else {
                holder.titleView.setTextColor(this.host.getResources().getColor(R.color.all_white));
                holder.contentView.setTextColor(this.host.getResources().getColor(R.color.text_gray_cc));
            }
        } else {
            holder.unreadIcon.setVisibility(View.GONE);
            if (UnreadSettingsFragment.isTitleGrayed(this.host)) {
                if (ThemeSettings.isLightTheme(host)) {
                    holder.titleView.setTextColor(this.host.getResources().getColor(R.color.text_gray_7b));
                    holder.contentView.setTextColor(this.host.getResources().getColor(R.color.text_gray_7b));
                } else {
                    holder.titleView.setTextColor(this.host.getResources().getColor(R.color.forum_title_color));
                    holder.contentView.setTextColor(this.host.getResources().getColor(R.color.forum_title_color));
                }
            } else {
                if (ThemeSettings.isLightTheme(this.host)) {
                    holder.titleView.setTextColor(this.host.getResources().getColor(R.color.text_black_1a));
                    holder.contentView.setTextColor(this.host.getResources().getColor(R.color.text_black));
                } else {
                    holder.titleView.setTextColor(this.host.getResources().getColor(R.color.all_white));
                    holder.contentView.setTextColor(this.host.getResources().getColor(R.color.text_gray_cc));
                }
            }
        }


        // A row is drawn as selected only while an action callback exists and its selection
        // contains this message.
        boolean isEditing = this.actionCallback != null && this.actionCallback.selectedMessages != null && this.actionCallback.selectedMessages.size() != 0 && this.actionCallback.selectedMessages.contains(message);
        if (isEditing) {
            ThemeUtils.setThemedBackground(this.host, v);
        } else {
            StringUtil.setBackground(v, StringUtil.getListItemBackground(this.host));
        }

        return v;
    }
}

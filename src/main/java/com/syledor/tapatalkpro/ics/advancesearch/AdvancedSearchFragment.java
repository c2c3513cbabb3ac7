/*
 * Form fragment whose search button packs the typed fields and the last chosen subforum into an
 * AdvancedSearchCriteria. It posts the criteria through AppEvents and then pops itself from
 * ForumSearchActivity. The subforum choice arrives separately: the hosting activity starts the
 * picker, so the activity receives the answer and passes it in.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.AdvancedSearchCriteria;
import com.syledor.tapatalkpro.util.AppEvents;

/**
 * The advanced forum search form: keyword, author, the subforum to search in (picked with
 * AllSubforumListActivity, request 52, whose answer ForumSearchActivity hands back through
 * setSelectedForum) and topics or posts. Search hands the criteria to the result list
 * (refresh_forumsearch) and goes back to it.
 */
public class AdvancedSearchFragment extends BaseFragment {
    /**
     * Public and assigned in onCreateView, so it is null until the view exists.
     */
    public TextView forumNameView;
    /**
     * Both stay null until a subforum is chosen; until then the criteria carry null forum fields.
     */
    private String forumId;
    private String forumName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_search_layout, container, false);
        // The forum status argument must be present, since the picker click reads its forum.
        final ForumStatus forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");
        final EditText keywordView = (EditText) view.findViewById(R.id.advance_keyword);
        final EditText userView = (EditText) view.findViewById(R.id.advance_user);
        final CheckBox postsView = (CheckBox) view.findViewById(R.id.advance_show_posts);
        forumNameView = (TextView) view.findViewById(R.id.advance_forum);
        forumNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the activity, so the result arrives in the activity's
                // onActivityResult rather than in this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), AllSubforumListActivity.class)
                        .putExtra("forumstatus", forumStatus).putExtra("tapatalkforum", forumStatus.tapatalkForum), 52);
            }
        });
        view.findViewById(R.id.advance_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvancedSearchCriteria criteria = new AdvancedSearchCriteria();
                // Keyword and user name are trimmed; empty fields are passed as empty strings.
                criteria.keyword = keywordView.getText().toString().trim();
                criteria.userName = userView.getText().toString().trim();
                criteria.forumId = forumId;
                criteria.forumName = forumName;
                criteria.showPosts = postsView.isChecked();
                // The criteria are handed over as an event rather than returned from this
                // fragment.
                AppEvents.postForumSearchRefresh(criteria);
                ((ForumSearchActivity) getActivity()).popFragment();
            }
        });
        return view;
    }

    /**
     * Only stores the id and name; forumNameView's text is not changed here.
     */
    public void setSelectedForum(String forumId, String forumName) {
        this.forumId = forumId;
        this.forumName = forumName;
    }
}

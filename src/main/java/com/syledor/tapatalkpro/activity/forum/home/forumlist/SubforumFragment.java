/*
 * Shows one subforum's topics. newInstance stores the Subforum in the arguments. onCreateView
 * reads it back and asks BaseTabFragment.loadTopicList for a get_topic call whose only parameter
 * is the subforum id, with the list flagged as a subforum card list.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.BaseTabFragment;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TopicParameterList;

import java.util.ArrayList;

/**
 * The topics of one subforum (get_topic) as cards: a tab of a rebranded forum home, or the page of
 * SubforumTopicActivity.
 */
public class SubforumFragment extends BaseTabFragment {

    public static SubforumFragment newInstance(Subforum subforum) {
        SubforumFragment f = new SubforumFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable in the arguments so it survives re-creation of the fragment,
        // when only the arguments are restored.
        args.putSerializable("tag_javabean_subforum", subforum);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance; without that argument, subforum is
        // null and getSubforumId fails.
        Subforum subforum = (Subforum) getArguments().getSerializable("tag_javabean_subforum");
        TopicParameterList params = new TopicParameterList();
        params.setSubForumCard(true);
        ArrayList<Object> callParams = new ArrayList<Object>();
        callParams.add(subforum.getSubforumId());
        return loadTopicList(inflater, container, params, "get_topic", callParams);
    }
}

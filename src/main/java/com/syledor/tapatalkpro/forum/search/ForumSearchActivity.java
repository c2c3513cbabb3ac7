/*
 * Hosts the forum search screens in one container as a stack of fragments. showFragment adds or
 * reveals a fragment and hides the current one; popFragment drops the top and shows the one below
 * it, or finishes the activity at the last one. Both the back key and the home button pop. The
 * stack is saved as fragment tags and rebuilt from them on recreation, and a subforum chosen
 * elsewhere (request 52) is handed to an advanced search fragment on top.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.ics.advancesearch.AdvancedSearchFragment;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

public class ForumSearchActivity extends BaseActivity {
    /**
     * Ordered bottom to top; the last element is the one on screen and normally equals
     * currentFragment.
     */
    public Stack<BaseFragment> fragmentStack = new Stack<BaseFragment>();
    private BaseFragment currentFragment;
    private ForumStatus forumStatus;
    private Toolbar toolbar;

    /**
     * With the stack [search, advanced], advanced is removed and search shown again; the removed
     * fragment stays added to the manager, only hidden. A stack of one or none is cleared and the
     * activity finishes.
     */
    public void popFragment(){
        if (fragmentStack.size() > 1){
            fragmentStack.remove(currentFragment);
            BaseFragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            if (fragment != null) {
                showFragment(fragment);
            }
        }else{
            fragmentStack.clear();
            finish();
        }
    }

    public void showFragment(BaseFragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null){
            // The hash code serves as the tag, which a recreation uses to find the stack again; a
            // later show finds an already added fragment instead of adding it twice.
            transaction.add(R.id.fl_content, fragment, String.valueOf(fragment.hashCode()));
            fragmentStack.add(fragment);
        }else{
            // A fragment already added, such as the one revealed by a pop, only swaps visibility
            // and is not pushed onto the stack again.
            if (fragment.isAdded()){
                transaction.hide(currentFragment);
                transaction.show(fragment);
            }else{
                transaction.add(R.id.fl_content, fragment, String.valueOf(fragment.hashCode()));
                transaction.hide(currentFragment);
                transaction.show(fragment);
                fragmentStack.add(fragment);
            }
        }
        currentFragment = fragment;
        // Allowing state loss lets this commit run after the state has been saved without
        // throwing, though the change can then be lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of picking the subforum to search in
        if(requestCode == 52){
            Bundle bundle = data == null ? null : data.getExtras();
            // The choice is applied only when the top fragment is an advanced search and the
            // picker did not report showRoot; a missing forum leaves the current selection as it
            // is.
            if(bundle != null && currentFragment instanceof AdvancedSearchFragment){
                if(!bundle.getBoolean("showRoot", false)){
                    Subforum forum = (Subforum) bundle.getSerializable("forum");

                    if(forum != null){
                        ((AdvancedSearchFragment) currentFragment).forumNameView.setText(forum.getName());
                        ((AdvancedSearchFragment) currentFragment).setSelectedForum(forum.getSubforumId(), forum.getName());
                    }

                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views are built
        // with it.
        ThemeUtils.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_framelayout);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setToolbar(toolbar);
        ActionBar action = getSupportActionBar();
        if(action != null) {
            action.setDisplayHomeAsUpEnabled(true);
            action.setHomeButtonEnabled(true);
            action.setDisplayShowHomeEnabled(true);
        }

        this.forumStatus = (ForumStatus) getIntent().getSerializableExtra("tag_javabean_forumstatus");
        // After a recreation the fragment manager has brought the screens back: they make the
        // stack again, in its saved order.
        if (savedInstanceState != null) {
            for (String tag : savedInstanceState.getStringArrayList("fragment_stack")) {
                // After the loop, currentFragment is the fragment whose tag was saved last, which
                // is the top of the stack.
                currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                fragmentStack.add(currentFragment);
            }
            // Returning here keeps a second ForumSearchFragment from being added over the restored
            // screens.
            return;
        }
        ForumSearchFragment forumSearchFragment = new ForumSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag_javabean_forumstatus", forumStatus);
        forumSearchFragment.setArguments(args);
        showFragment(forumSearchFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> tags = new ArrayList<String>();
        for (BaseFragment fragment : fragmentStack) {
            // Each tag is the hash-code string given when showFragment added the fragment, which
            // is what onCreate looks the fragments up by.
            tags.add(fragment.getTag());
        }
        outState.putStringArrayList("fragment_stack", tags);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key pops one search screen instead of leaving the activity directly;
                // the method still returns false.
                popFragment();
                break;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button pops like back; the item is then passed on to the superclass.
                popFragment();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

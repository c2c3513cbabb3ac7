/*
 * Lists a forum's subforums with a search box, in one of two modes chosen by the "isFromAddmore"
 * extra. In pick mode, tapping a subforum (or "search all") finishes the activity with a RESULT_OK
 * intent carrying "forum" and "showRoot". In add-more mode, taps toggle the subforum's
 * subscription in place, and a remotely fetched recommended list is shown above the full list,
 * each under a string header. The full list comes from the local subforum DAO or from a
 * "get_forum" event. Searches query the DAO on a background thread and reach the UI through the
 * Handler, where searchCount discards answers to outdated queries.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkadslgate.activity.R;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.action.SubforumCallback;
import com.syledor.tapatalkpro.action.SubforumFetcher;
import com.syledor.tapatalkpro.action.forum.ForumNavigator;
import com.syledor.tapatalkpro.action.subscribe.ForumSubscriber;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumStore;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ParamBundle;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.SubforumResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtils;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("All")
public class AllSubforumListActivity extends BaseActivity {

  RecyclerView recyclerView;
  SubforumAdapter adapter;
  /**
   * Full subforum list shown when the search box is empty; refreshList appends it after any
   * headers.
   */
  ArrayList<Subforum> subforums = new ArrayList<Subforum>();
  ArrayList<Subforum> searchResults = new ArrayList<Subforum>();
  /**
   * Filled only in add-more mode by fetchSubforums; replaced, not merged, on each successful
   * fetch.
   */
  ArrayList<Subforum> recommendedSubforums = new ArrayList<Subforum>();

  EditText searchEditText;
  LinearLayout noResultView;
  private TapaTalkLoading loadingView;
  private TextView searchAllView;

  SubforumStore subforumStore;
  private TapatalkForum tapatalkForum;
  ForumStatus forumStatus;
  private LinearLayoutManager layoutManager;

  /**
   * Created on the main thread, so search results posted from worker threads are handled on the UI
   * thread.
   */
  Handler handler;
  Activity activity;
  boolean fromAddMore = false;
  private ForumNavigator forumNavigator;

  /**
   * While true, the list's touch listener consumes touches.
   */
  boolean isUpdating = false;
  /** Counts the search text's changes; only the result of the last one is shown. */
  int searchCount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyActivityTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchlistview_layout);

    activity = this;
    subforumStore = new SubforumStore();
    forumNavigator = new ForumNavigator(activity);
    setToolbar(findViewById(R.id.exploreserch_toolbar));
    setNavigationIcon(R.drawable.navigation_back);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    // ForumStatus may be absent; in that case it is loaded from the TapatalkForum further down
    // before anything is fetched.
    tapatalkForum = (TapatalkForum) activity.getIntent().getSerializableExtra("tapatalkforum");
    forumStatus = (ForumStatus) activity.getIntent().getSerializableExtra("forumstatus");
    fromAddMore = activity.getIntent().getBooleanExtra("isFromAddmore", false);

    noResultView = (LinearLayout) this.findViewById(R.id.search_list_noresult);
    loadingView = (TapaTalkLoading) this.findViewById(R.id.search_list_fullscreen_progress);
    recyclerView = (RecyclerView) this.findViewById(R.id.search_list_rv);
    loadingView.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);

    layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
    recyclerView.setLayoutManager(layoutManager);

    adapter = new SubforumAdapter(this);
    recyclerView.setAdapter(adapter);

    // The adapter starts with the forum's already-subscribed subforums selected, so taps act as
    // toggles from the current state.
    if(fromAddMore && tapatalkForum != null){
      adapter.setTapatalkForum(tapatalkForum);
      ArrayList<Subforum> forums = tapatalkForum.getSubscribeSubForums();
      if(forums != null){
        adapter.getSelectedSubforums().addAll(forums);
      }
      adapter.setSubscribeMode(true);
    }

    RelativeLayout searchBar = (RelativeLayout) findViewById(R.id.exploresearch_container);
    searchEditText = (EditText) searchBar.findViewById(R.id.exploresearch_edittext);
    final ImageView clearButton = (ImageView) searchBar.findViewById(R.id.exploresearch_clear);
    clearButton.setVisibility(View.INVISIBLE);
    searchEditText.setHint(getString(R.string.search_subforum));
    searchEditText.setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter and Search key-downs are swallowed: searching happens as the user types, not on
        // submit.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
          return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          finish();
          return true;
        }
        return false;
      }
    });

    clearButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        searchEditText.setText("");
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        final String searchText = String.valueOf(s);
        // Nothing is searched until the full list has been loaded, so typing before then leaves
        // the list unchanged.
        if (subforumStore == null || adapter == null)
          return;
        if (subforums == null || subforums.size() == 0)
          return;
        recyclerView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        // The list is emptied right away, so rows from the previous query never mix with the new
        // query's rows.
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        // Each change takes a new number; if the user types "a" then "ab", the queries carry 1 and
        // 2, and when the "a" answer arrives searchCount is already 2, so the handler drops it.
        final int search = ++searchCount;
        if (!StringUtil.isEmpty(searchText.trim())) {
          Thread thread = new Thread() {
            @Override
            public void run() {
              super.run();
              // The DAO query runs off the main thread; its list, with the query number, goes back
              // through the handler.
              ArrayList<Subforum> result = DaoManager.getSubforumDao().searchSubforums(forumStatus.getForumId(),searchText);
              Message msg = handler.obtainMessage();
              msg.obj = result;
              msg.arg1 = search;
              handler.sendMessage(msg);
            }
          };
          thread.start();
        } else {
          // Blank or whitespace-only text brings back the full, unfiltered list.
          refreshList();
        }
      }
    });

    searchEditText.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {

        return false;
      }
    });

    searchAllView = (TextView) searchBar.findViewById(R.id.search_all);
    // "Search all" is only offered in pick mode, where it returns showRoot=true so the caller
    // shows the forum root instead of a subforum.
    if(fromAddMore){
      searchAllView.setVisibility(View.GONE);
    }else {
      searchAllView.setVisibility(View.VISIBLE);
      searchAllView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent data = new Intent();
          data.putExtra("showRoot", true);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }
      });
    }

    adapter.setOnSubforumClickListener(new SubforumClickListener() {
      @Override
      public void onSubforumClick(Subforum subforum) {
        if(fromAddMore){
          ForumSubscriber forumSubscriber = new ForumSubscriber(activity);
          // Toggle: a subforum not yet selected is subscribed both remotely and in local storage;
          // a selected one is unsubscribed in both places. The selection set is then updated to
          // match.
          if (!adapter.getSelectedSubforums().contains(subforum)) {
            forumSubscriber.subscribeWithToast(forumStatus, subforum);
            forumSubscriber.saveSubscribedSubforum(forumStatus.tapatalkForum,subforum);
            adapter.getSelectedSubforums().add(subforum);
          } else {
            forumSubscriber.unsubscribeForumRemote(forumStatus, subforum);
            forumSubscriber.unsubscribeSubforum(forumStatus.tapatalkForum,subforum);
            adapter.getSelectedSubforums().remove(subforum);
          }
          // The whole list is redrawn so the toggled row shows its new selection state.
          adapter.notifyDataSetChanged();
        }else {
          Intent data = new Intent();
          if (subforum != null) {
            data.putExtra("forum", subforum);
          }
          // showRoot=false tells the caller to open the returned forum rather than the root.
          data.putExtra("showRoot", false);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }
      }
    });

    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A query whose text has changed since comes too late: its rows are not shown.
        if (msg.arg1 != searchCount)
          return;
        searchResults = (ArrayList<Subforum>) msg.obj;
        if (searchResults != null && searchResults.size() > 0) {
          // Results are put in the subforum store before they are shown.
          subforumStore.saveSubforums(searchResults);
          recyclerView.setVisibility(View.VISIBLE);
          noResultView.setVisibility(View.GONE);
          adapter.getItems().addAll(searchResults);
          adapter.notifyDataSetChanged();
        } else {
          // An empty or null result hides the list and shows the no-result view.
          recyclerView.setVisibility(View.GONE);
          noResultView.setVisibility(View.VISIBLE);
        }
      }
    };


    if(forumStatus == null){
      if (tapatalkForum != null) {
        // Without a ForumStatus, it is loaded first; only on success are subforums fetched and the
        // forum refreshed. A failure leaves the loading view showing.
        new ForumStatusLoader(activity,tapatalkForum).load(false, new ForumStatusCallback() {
          @Override
          public void onForumStatusLoaded(ForumStatus status) {
            if(status != null){
              forumStatus = status;
              fetchSubforums();
              ForumNavigator.refreshForum(activity,forumStatus,false);
            }
          }

          @Override
          public void onForumStatusFailed(boolean isCloudFlare, String errorMsg) {
          }
        });
      }
    }else{
      fetchSubforums();
      ForumNavigator.refreshForum(activity,forumStatus,false);
      // The locally cached subforums are shown at once; refreshForum may later deliver a fresh
      // list through the "get_forum" event.
      subforums = DaoManager.getSubforumDao().getSubforums(forumStatus.getForumId());
      if(subforums != null){
        refreshList();
      }
    }

    // Returning true consumes the touch, so the list ignores touches while isUpdating is set.
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return isUpdating;
      }
    });
  }

  /**
   * Rebuilds the adapter's rows, which mix header strings and Subforum objects. In add-more mode
   * with 2 recommended and 5 subforums, the rows are: "recommended" header, r1, r2, "all
   * subforums" header, s1 to s5 (9 rows). In pick mode only the 5 subforums appear.
   */
  void refreshList(){
    isUpdating = true;
    loadingView.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
    adapter.getItems().clear();
    if(fromAddMore){
      if (!StringUtil.isListEmpty(recommendedSubforums)) {
        // The recommended rows are inserted first and the header is then put at index 0, so the
        // header sits above them.
        adapter.getItems().addAll(0,recommendedSubforums);
        adapter.getItems().add(0,activity.getString(R.string.recommended));
      }
      if (!StringUtil.isListEmpty(subforums)) {
        adapter.getItems().add(activity.getString(R.string.all_subforums));
      }
    }
    adapter.getItems().addAll(subforums);
    adapter.notifyDataSetChanged();
    isUpdating = false;
  }

  void fetchSubforums(){
    if(fromAddMore) {
      // Only add-more mode shows recommendations; in pick mode this does nothing.
      new SubforumFetcher().fetch(activity,forumStatus.getForumId(),0,new SubforumCallback() {
        @Override
        public void onResult(SubforumResult subforumResult) {
          if (subforumResult != null && subforumResult.isSuccess()
                  && !StringUtil.isListEmpty(subforumResult.getData())) {
            // A failed, unsuccessful or empty fetch keeps the previous recommendations and leaves
            // the list as it is.
            recommendedSubforums = (ArrayList<Subforum>) subforumResult.getData();
            refreshList();
          }
        }
      });
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final boolean res;
    if (android.R.id.home == item.getItemId()) {
      res = true;
      finish();
    } else {
      res = super.onOptionsItemSelected(item);
    }
    return res;
  }

  @Override
  public void onEventMainThread(ParamBundle paramBundle) {
    // Only the "get_forum" event is handled; other ParamBundle events are ignored.
    if("com.syledor.tapatalkadslgate.activity|get_forum".equals(paramBundle.getName())) {
      HashMap<String, Object> params = paramBundle.getParams();
      // The list is replaced only when the event carries "data_list"; otherwise the current list
      // is kept and shown again if non-empty.
      if (params.containsKey("data_list")) {
        subforums = (ArrayList<Subforum>) params.get("data_list");
      }

      if(!StringUtil.isListEmpty(subforums)){
        refreshList();
      }

    }
  }

}

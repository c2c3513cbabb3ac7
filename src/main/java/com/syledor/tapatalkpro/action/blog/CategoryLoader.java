package com.syledor.tapatalkpro.action.blog;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.AjaxResponseListener;
import com.syledor.tools.net.HttpRequester;

/**
 * Fetches the category list of a forum's blog ({"result":[{"cat_id","name","count","parent"}]})
 * and hands the answer to the listener on the main thread.
 */
public final class CategoryLoader {

    public void load(Activity activity, String url, final CategoryResponseListener listener, ForumStatus forumStatus) {
        new HttpRequester(activity).get(url, new ResultForwarder(listener));
    }

    private static final class ResultForwarder extends AjaxResponseListener {
        private final CategoryResponseListener listener;

        ResultForwarder(CategoryResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(Object result) {
            listener.onResponse(result);
        }
    }
}

/*
 * Frees the images held by an adapter's conversations. For each conversation that is a
 * PostEditorHost, every finished image bean has its URL evicted from the app's memory cache and
 * its image released. The shared list is then emptied and the VM is asked to collect garbage and
 * run finalizers. An empty list skips all of this.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.PostEditorHost;

import java.util.List;

final class ClearImagesRunnable implements Runnable {
    final ConversationAdapter adapter;

    ClearImagesRunnable(final ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (this.adapter.conversations.size() != 0) {
            for (int i = 0; i < this.adapter.conversations.size(); i++) {
                if (this.adapter.conversations.get(i) instanceof PostEditorHost) {
                    List<ImageBean> beans = this.adapter.conversations.get(i).getImageBeansFinished();
                    for (int j = 0; j < beans.size(); j++) {
                        com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(beans.get(j).downloadTask.url,TapatalkApp.getInstance().memoryCache);
                        beans.get(j).downloadTask.image.release();
                    }
                }
            }
            // Clearing empties the adapter's own list, so getCount reports zero until
            // setConversations supplies another list.
            this.adapter.conversations.clear();
            System.gc();
            System.runFinalization();
        }
    }
}

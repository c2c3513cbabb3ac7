/*
 * Contract for a post editor host: post id, attachment layout, finished image beans, inline
 * attachments and a deleted flag.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;

import java.util.ArrayList;

public interface PostEditorHost {
	String        getPostId();
	void          setAttachLay(View v);
	void          addImageBeanToFinished(ImageBean imageBean);
	ArrayList<ImageBean> getImageBeansFinished();
	Object[]      accessInlineAttachs();
	boolean       isDeleted();
}

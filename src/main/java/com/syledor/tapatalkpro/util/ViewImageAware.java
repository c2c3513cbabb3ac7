package com.syledor.tapatalkpro.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Gives Universal Image Loader a fixed target size and crop scaling for a weakly held view. Both
 * set methods return true and leave the view untouched, so the loader treats an image as set while
 * nothing is displayed. isCollected turns true once the view is garbage-collected.
 */
public final class ViewImageAware implements com.nostra13.universalimageloader.core.imageaware.ImageAware {
	private int imageWidth;
	private int imageHeight;
	protected Reference<View> viewReference;

	public ViewImageAware(View imageView, int imageWidth, int imageHeight) {
		viewReference = new WeakReference<View>(imageView);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	@Override
	public int getWidth() {
		return imageWidth;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		return true;
	}

	@Override
	public int getHeight() {
		return imageHeight;
	}

	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.CROP;
	}

	@Override
	public View getWrappedView() {
		return viewReference.get();
	}

	@Override
	public int getId() {
		// Object's identity hash, so each instance has its own id regardless of which view it
		// wraps.
		return super.hashCode();
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {

		return true;
	}

	@Override
	public boolean isCollected() {

		return viewReference.get() == null;
	}

}

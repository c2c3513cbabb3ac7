package com.syledor.tapatalkpro.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so the image loader does not keep it alive. The width and height are fixed
 * at construction.
 */
public final class ViewImageAware implements com.nostra13.universalimageloader.core.c.a {
	private int imageWidth;
	private int imageHeight;
	protected Reference<View> viewReference;

	public ViewImageAware(View imageView, int imageWidth, int imageHeight) {
		viewReference = new WeakReference<View>(imageView);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	@Override
	public int a() {
		return imageWidth;
	}

	@Override
	public boolean a(Drawable drawable) {
		return true;
	}

	@Override
	public int b() {
		return imageHeight;
	}

	@Override
	public ViewScaleType c() {
		return ViewScaleType.CROP;
	}

	@Override
	public View d() {
		return viewReference.get();
	}

	@Override
	public int f() {
		// Returns the identity hash, so every instance gets a distinct value even for the same
		// view.
		return super.hashCode();
	}

	@Override
	public boolean a(Bitmap bitmap) {

		return true;
	}

	@Override
	public boolean e() {

		// Becomes true once the view has been garbage collected.
		return viewReference.get() == null;
	}

}

/*
 * Wraps an ImageView as a Universal Image Loader target for list pictures, for use with
 * UniversalImageLoadTool.disPlay.
 */
package com.fensavik.bdf.imageloaders;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 列表图片的加载目标
 */
public class RotateImageViewAware extends ImageViewAware {

	public RotateImageViewAware(ImageView imageView, String uri) {
		super(imageView);
	}
}

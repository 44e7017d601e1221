/*
 * Displays a picture through the shared ImageLoader. One placeholder is used while loading, on
 * failure and for an empty uri, with caching in memory and on disk. Appl must have initialised the
 * loader first.
 */
package com.fensavik.bdf.imageloaders;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载工具：加载中、失败和地址为空时显示默认图
 */
public class UniversalImageLoadTool {

	public static void disPlay(String uri, ImageAware imageAware, int defaultPic) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultPic)
				.showImageOnFail(defaultPic)
				.showImageForEmptyUri(defaultPic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageAware, options);
	}
}

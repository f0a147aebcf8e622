/*
 * Holds one shared image-loader display setting: images are cached in memory and fade in over 300
 * milliseconds when shown.
 */
package me.galtevan.haohushi.nurse.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ImageloaderOptions {

	/** 渐入显示图片 */
	public static DisplayImageOptions fadein_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.displayer(new FadeInBitmapDisplayer(300))
			.build();
}

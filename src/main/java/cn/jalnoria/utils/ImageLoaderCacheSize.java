/*
 * A Universal Image Loader disc cache limited by total size. The Context constructor picks the
 * StorageUtils cache directory and IMAGE_MAX_SIZE. Each size the cache measures also feeds the
 * application-wide image size.
 */
package cn.jalnoria.utils;

import android.content.Context;

import cn.jalnoria.JalnoriaApplication;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderCacheSize extends TotalSizeLimitedDiscCache {

	
	// 缓存图片的最大尺寸
	private static final int IMAGE_MAX_SIZE = 50 * 1024 * 1024;
	
	public ImageLoaderCacheSize(File cacheDir, FileNameGenerator fileNameGenerator, int maxCacheSize) {
		super(cacheDir, fileNameGenerator, maxCacheSize);
	}
	
	/**
	 * IMAGE_MAX_SIZE is 50 * 1024 * 1024 = 52,428,800 bytes, a limit on the cache's total size.
	 */
	public ImageLoaderCacheSize(Context context) {
		super(StorageUtils.getCacheDirectory(context), IMAGE_MAX_SIZE);
	}
	
	
	@Override
	protected int getSize(File file) {
		// Also adds each measured size to the running JalnoriaApplication.imageSize; lengths are
		// narrowed from long to int.
		JalnoriaApplication.imageSize = (int) (JalnoriaApplication.imageSize + file.length());
		return (int) file.length();
	}
	
}

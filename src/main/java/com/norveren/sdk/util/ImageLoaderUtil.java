/*
 * Uses Universal Image Loader to show a remote image in an ImageView. It can optionally fade the
 * image in and optionally draw a cut reflection of another view into a second ImageView. The
 * singleton has no fields. Each downLoadImage call builds its own options and listener, and every
 * view update happens in the completion callback. The library's ImageLoader must be initialised
 * before displayImage is called.
 */
package com.norveren.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norveren.sdk.R;

public class ImageLoaderUtil {

	// 图片加载组件
	private static ImageLoaderUtil instance = null;

	/**
	 * Created lazily without synchronization. Because the instance has no fields, any copy behaves
	 * the same.
	 */
	public static ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	private ImageLoaderUtil() {

    }

	/**
	 * 创建动画效果 展示图片
	 *
	 * @param context
	 * @param mImageView
	 * @param imageUrl
	 */
	public void downLoadImage(final Context context,
			final ImageView mImageView, final String imageUrl,
			final boolean bAnimation, final boolean bReflection,
			final View sourceView, final ImageView refView) {
		try {
			// The options skip the memory cache but keep a disk cache. They decode as RGB_565, 2
			// bytes per pixel instead of the 4 of ARGB_8888, and downsample by an integer factor,
			// all of which lowers bitmap memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
			ImageLoader.getInstance().displayImage(imageUrl, mImageView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Only an out-of-memory failure is logged, with the url. Other failure
							// types do nothing here, and no fallback image is configured in the
							// options.
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								Log.e("ceshi", "imageUrl=" + imageUrl);
								break;

							default:
								break;
							}

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {
								if (bAnimation) {
									mImageView.setAnimation(AnimationUtils
											.loadAnimation(context,
													R.anim.fade_push_in));
								}
								if (bReflection) {
									// The loaded bitmap is set before sourceView is captured. If
									// sourceView shows mImageView, the capture then includes the
									// new image. The result is passed to createCutReflectedImage
									// with 70.
									mImageView.setImageBitmap(loadedImage);
									Bitmap bitmap = SDKHelper
											.getBitmapFromView(sourceView);
									refView.setImageBitmap(SDKHelper
											.createCutReflectedImage(bitmap, 70));
								} else if (!bReflection) {
									mImageView.setImageBitmap(loadedImage);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		} catch (OutOfMemoryError e) {
			// Only catches errors thrown while building the options or queuing the request.
			// Decoding happens later, and its out-of-memory failures arrive through
			// onLoadingFailed instead.
			e.printStackTrace();

		}
	}
}

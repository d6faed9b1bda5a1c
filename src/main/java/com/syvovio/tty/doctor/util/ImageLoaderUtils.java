/*
 * Configures the Universal Image Loader singleton and a shared display-options builder in init,
 * then forwards each displayImage overload to the loader. init must run before any display call.
 * The two overloads without a resource id do not use the options set up in init; they use the
 * configuration's defaults.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtils {

    private static final String tag = ImageLoaderUtils.class.getSimpleName();

    private static final ImageLoader imageLoader = ImageLoader.getInstance();
    private static final DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();


    public static void init(Context context) {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);

        // With NORM_PRIORITY at 5, loader threads run at priority 3, below normal threads.
        configBuilder.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size per image URI in the memory cache.
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are the MD5 hash of the image URI.
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // That is 52428800 bytes.
        configBuilder.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the newest requests first, so views bound most recently load before older
        // queued ones.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);

        imageLoader.init(configBuilder.build());

        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        // Decoding downsamples by powers of two. RGB_565 uses 2 bytes per pixel instead of the 4
        // used by ARGB_8888.
        displayOptionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static void displayImage(ImageView imageView, String imageUrl) {
        imageLoader.displayImage(imageUrl, imageView);
    }

    public static void displayImage(ImageView imageView, String imageUrl, ImageLoadingListener listener) {
        imageLoader.displayImage(imageUrl, imageView, listener);
    }

    public static void displayImage(ImageView imageView, String imageUrl, int defaultResId) {
        // One resource id serves as the loading, empty-URI and failure image. These setters change
        // the shared builder, so the last id set stays in it for later builds.
        displayOptionsBuilder.showImageOnLoading(defaultResId);
        displayOptionsBuilder.showImageForEmptyUri(defaultResId);
        displayOptionsBuilder.showImageOnFail(defaultResId);
        imageLoader.displayImage(imageUrl, imageView, displayOptionsBuilder.build());
    }

}

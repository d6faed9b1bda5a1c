/*
 * Process-wide singleton around an LruCache of decoded bitmaps, so the same file need not be
 * decoded again while its bitmap stays cached.
 */
package com.syvovio.tty.doctor.chat;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天图片缩略图的内存缓存，以缩略图路径为键
 */
public class ImageCache {

    private static ImageCache instance;

    private LruCache<String, Bitmap> cache;

    private ImageCache() {
        // 最多占用应用可用内存的 1/8，按位图字节数计算
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes to match the byte budget; a 160x160 bitmap at 4 bytes per
                // pixel counts as 102400, and least recently used entries are evicted once the
                // total passes the limit.
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}

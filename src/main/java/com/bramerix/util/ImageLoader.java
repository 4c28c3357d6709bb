/*
 * Draws an installed app's icon into a bitmap of the requested size and keeps it in a cache shared
 * through the single INSTANCE. loadImage checks the cache first and draws only on a miss, storing
 * what it draws.
 */
package com.bramerix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * App icons as bitmaps of a given size, cached by package and size.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * The limit of 64 counts entries, not bytes, because sizeOf isn't overridden. Past that, the
     * least recently used bitmap is evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** The icon of the package, or null when it is not installed. */
    public Bitmap loadImage(String packageName, Context context, int width, int height) {
        // The size is part of the key, so "pkg@96x96" and "pkg@48x48" are cached separately.
        String key = packageName + "@" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Width and height must be positive, or createBitmap throws.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        cache.put(key, bitmap);
        return bitmap;
    }
}

/*
 * Keeps two LRU bitmap caches behind one lazily created singleton. Icons are stored only once per
 * key, while photos are replaced on every add and can be cleared together. Both caches count their
 * size in kilobytes, and each gets half of the shared budget.
 */
package pl.lanranor.edziennik;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One process-wide in-memory cache: the button icons keyed by their resource id, and the
 * account photos shown on the action bar keyed by account id.
 */
public class BitmapFactory {
    private static BitmapFactory instance;

    private final LruCache<String, Bitmap> bitmapCache;
    private final LruCache<String, BitmapDrawable> photoCache;

    private BitmapFactory() {
        // An eighth of the memory the process may use, in kilobytes, shared by the two caches.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        bitmapCache = new LruCache<String, Bitmap>(cacheSize / 2) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Returns kilobytes to match the limit's unit. For example, a 100x100 ARGB_8888
                // bitmap has 40000 bytes and counts as 39.
                return bitmap.getByteCount() / 1024;
            }
        };
        photoCache = new LruCache<String, BitmapDrawable>(cacheSize / 2) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * synchronized so that two threads calling at once cannot each build their own instance.
     */
    public static synchronized BitmapFactory getInstance() {
        if (instance == null) {
            instance = new BitmapFactory();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return bitmapCache.get(key);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored under a key is kept, and later adds for that key are ignored
        // until it is evicted.
        if (getBitmapFromMemCache(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    public BitmapDrawable getPhotoFromMemCache(String key) {
        return photoCache.get(key);
    }

    public void addPhotoToMemoryCache(String key, BitmapDrawable photo) {
        photoCache.put(key, photo);
    }

    /**
     * Empties only the photo cache; icons stay cached.
     */
    public void clearPhotoFromMemCache() {
        photoCache.evictAll();
    }
}

package pro.xworld.app.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The disk cache is capped at 524288000 bytes, which is 500 * 1024 * 1024.
 */
public class CustomCachingGlideModule extends AppGlideModule {
    /*
    * Custom GlideModule which uses the internal cache directory with an enlarged disk cache.
    * It also enlarges the calculated memory cache and bitmap pool sizes.
    * */
    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        // set custom the Memory and Disk Cache
        final int cacheSize500MegaBytes = 524288000;

        // Memory cache
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2).build();
        // This first memory cache is replaced below; only the last setMemoryCache call takes
        // effect.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        // Disk cache
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSize500MegaBytes));

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Set memory cache size
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        // Glide keeps the last cache set, so this 1.2x size replaces the one set above. For
        // example, a computed 10,000,000 bytes becomes 12,000,000.
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        // Set bitmap pool size
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
    }

    /**
     * Disabled so Glide reads no modules from the manifest; only this annotation-based module
     * applies.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}

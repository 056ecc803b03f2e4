package pro.xworld.app.utils

import android.content.Context

object StorageProvider {

    /**
     * Every call asks SpUtils for the named instance, so callers need not keep a reference.
     */
    fun getNormalStore(): SpUtils {
        return SpUtils.getInstance("xworld_normal_data", Context.MODE_PRIVATE)
    }

    fun getCollectionStore(): SpUtils {
        return SpUtils.getInstance("xworld_collection_data", Context.MODE_PRIVATE)
    }

    fun getUsageStore(): SpUtils {
        return SpUtils.getInstance("xworld_usage_data", Context.MODE_PRIVATE)
    }

    fun getSearchStore(): SpUtils {
        // Unlike the three stores above, no mode is passed here.
        return SpUtils.getInstance("xworld_search_data")
    }

    fun getH5Store(): SpUtils {
        return SpUtils.getInstance("xworld_h5_data")
    }

}

/*
 * Asks the normal store for key "store_banner" as an Array<StoreBanner> and passes getObject's
 * nullable result straight back.
 */
package pro.xworld.app.ui.main

import pro.xworld.app.net.bean.StoreBanner
import pro.xworld.app.utils.StorageProvider

/**
 * 文件: fetchStoreBanners.kt
 * 描述: 从存储中读取缓存的商店横幅
 */
internal suspend fun fetchStoreBanners(): Array<StoreBanner>? {
    return StorageProvider.getNormalStore().getObject("store_banner", Array<StoreBanner>::class.java)
}

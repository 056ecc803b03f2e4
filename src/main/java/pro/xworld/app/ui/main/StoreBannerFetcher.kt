package pro.xworld.app.ui.main

import kotlinx.coroutines.CoroutineScope

import pro.xworld.app.net.bean.StoreBanner
import pro.xworld.app.utils.StorageProvider

// Reads the cached store banners from local storage.
val StoreBannerFetcher: suspend CoroutineScope.() -> Array<StoreBanner>? = {
    StorageProvider.getNormalStore().getObject("store_banner", Array<StoreBanner>::class.java)
}

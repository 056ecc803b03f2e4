/*
 * Reads the HomeTopRight array cached in the normal store under the key "home_top_right".
 */
package pro.xworld.app.ui.main

import pro.xworld.app.net.bean.HomeTopRight
import pro.xworld.app.utils.StorageProvider

internal suspend fun fetchHomeTopRight(): Array<HomeTopRight>? {
    return StorageProvider.getNormalStore().getObject(
        "home_top_right",
        Array<HomeTopRight>::class.java
    )
}

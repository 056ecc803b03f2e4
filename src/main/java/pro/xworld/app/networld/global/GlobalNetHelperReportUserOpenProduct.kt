/*
 * Sends a product-open report with action type 8 on a new IO coroutine, so the call returns
 * without waiting for it.
 */
package pro.xworld.app.networld.global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication

//上报用户打开产品
internal suspend fun GlobalNetHelper.reportUserOpenProduct(productId: String, source: String) {
    CoroutineScope(Dispatchers.IO).launch {
        // Nothing is sent unless the stored user id is positive.
        if (UserPrefs.getInstance(WorldApplication.getInstance()).userId <= 0) return@launch
        val paramMap = HashMap<String, Any>()
        paramMap["product_id"] = productId
        paramMap["action_type"] = 8
        reportUserOpenProduct(repository, paramMap, source)
    }
}

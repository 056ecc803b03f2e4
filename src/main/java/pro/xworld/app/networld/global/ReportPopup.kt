/*
 * Reports popup parameters via the repository, using an empty map for null and swallowing
 * exceptions.
 */
package pro.xworld.app.networld.global

import java.util.HashMap

suspend fun reportPopup(param: HashMap<String, Any?>? = null) {
    try {
        GlobalNetHelper.repository.reportPopup(param ?: HashMap())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

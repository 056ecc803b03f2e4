/*
 * Every public report goes through track, which sends one Sensors Data event; the exception is
 * reportAppsFlyerEvent, which logs to AppsFlyer. The many public names are thin aliases over a few
 * property layouts: element (page, module, element), item (page, strategy, item id, content), the
 * result_status layout, and a button layout in reportEvent. Several differently named methods send
 * identical events, so only the event name and property values set one report apart from another.
 */
package pro.xworld.app.notify

import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import pro.xworld.app.WorldApplication

/**
 * Analytics events: each report builds the event's properties from its arguments and hands them
 * to Sensors Data (started by the application). Null values are left out of the properties.
 */
object SAUtils {

    /**
     * item_click is shared by the element-style and item-style clicks; page_view is used only by
     * reportPageView.
     */
    private const val CLICK = "item_click"
    private const val VIEW = "page_view"

    /**
     * Pairs are written in order. Null values are skipped rather than sent, so trackClick("home",
     * "banner") sends only page_name and module_name.
     */
    private fun track(event: String, vararg props: Pair<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in props) {
            if (value != null) json.put(key, value)
        }
        SensorsDataAPI.sharedInstance().track(event, json)
    }

    // page, module, element
    private fun element(event: String, page: String?, module: String?, element: Any?) =
        track(event, "page_name" to page, "module_name" to module, "element_name" to element)

    // page, strategy, item id, content
    private fun item(event: String, page: String?, strategy: String?, id: Any?, content: String? = null) =
        track(event, "page_name" to page, "strategy" to strategy, "item_id" to id, "content" to content)

    // status, page, module, message, duration
    private fun status(status: String?, page: String?, module: String?, message: String?, duration: Long?) =
        track("result_status", "status" to status, "page_name" to page, "module_name" to module,
            "message" to message, "duration" to duration)

    /**
     * reportClick, reportModuleItemClick, trackClick and trackAction all send the same item_click
     * event with page_name, module_name and element_name.
     */
    fun reportClick(page: String?, module: String?, element: String?) = element(CLICK, page, module, element)

    fun reportModuleItemClick(page: String?, module: String?, element: String?) = element(CLICK, page, module, element)

    /**
     * reportModuleItemView and trackShow both send module_view in the element layout.
     */
    fun reportModuleItemView(page: String?, module: String?, element: String?) = element("module_view", page, module, element)

    fun trackClick(page: String?, module: String?, element: String? = null) = element(CLICK, page, module, element)

    fun trackAction(page: String?, module: String?, element: String?) = element(CLICK, page, module, element)

    fun trackShow(page: String?, module: String?, element: String?) = element("module_view", page, module, element)

    /**
     * The failed event uses the same three properties as the clicks.
     */
    fun trackFailure(page: String?, module: String?, element: String?) = element("failed", page, module, element)

    /**
     * button goes to button_name. The aliases below pass their third argument here, so an action
     * or extra value is also sent as button_name.
     */
    fun reportEvent(event: String, page: String?, button: String? = null, elementName: String? = null) =
        track(event, "page_name" to page, "button_name" to button, "element_name" to elementName)

    fun reportItemClick(event: String, page: String?, button: String? = null) = reportEvent(event, page, button)

    fun reportGuideEvent(event: String, page: String?, action: String? = null) = reportEvent(event, page, action)

    fun trackEvent(event: String, page: String?, action: String? = null) = reportEvent(event, page, action)

    fun reportClickWithExtra(event: String, page: String?, extra: String? = null) = reportEvent(event, page, extra)

    /**
     * The page-only variants send just page_name, because the button and element arguments stay
     * null.
     */
    fun reportPageEvent(event: String, page: String?) = reportEvent(event, page)

    fun trackPage(event: String, page: String?) = reportEvent(event, page)

    fun reportPageResult(event: String, page: String?, result: String? = null, content: String? = null) =
        track(event, "page_name" to page, "result" to result, "content" to content)

    /**
     * name is sent as module_name.
     */
    fun reportPageView(page: String?, name: String?) = track(VIEW, "page_name" to page, "module_name" to name)

    fun trackDialogShow(page: String?, dialog: String?) = track("dialog_show", "page_name" to page, "module_name" to dialog)

    /**
     * reportDialog, reportShow and trackPopup send dialog_show with no page_name, because the null
     * page is dropped.
     */
    fun reportDialog(dialog: String?) = trackDialogShow(null, dialog)

    fun reportShow(dialog: String?) = trackDialogShow(null, dialog)

    fun trackPopup(dialog: String?) = trackDialogShow(null, dialog)

    /**
     * keyword is sent as content; the other item clicks leave content out.
     */
    fun reportCplClick(page: String?, strategy: String?, productId: Any?, keyword: String? = null) =
        item(CLICK, page, strategy, productId, keyword)

    fun reportRcmdClick(page: String?, strategy: String?, productId: Any?) = item(CLICK, page, strategy, productId)

    fun reportRcmdItemClick(page: String?, strategy: String?, productId: Any?) = item(CLICK, page, strategy, productId)

    fun reportCardClick(page: String?, strategy: String?, id: Any?) = item(CLICK, page, strategy, id)

    fun reportCategoryClick(page: String?, strategy: String?, categoryId: Any?) = item(CLICK, page, strategy, categoryId)

    fun reportStrategyItem(page: String?, strategy: String?, id: Any?) = item(CLICK, page, strategy, id)

    fun reportProductClick(page: String?, strategy: String?, productId: Any?) = item(CLICK, page, strategy, productId)

    /**
     * Store and sub-module views reuse the item layout under module_view, so campId and id are
     * sent as item_id.
     */
    fun reportStoreView(page: String?, strategy: String?, campId: Any?) = item("module_view", page, strategy, campId)

    fun reportSubModuleView(page: String?, strategy: String?, id: Any?, content: String? = null) =
        item("module_view", page, strategy, id, content)

    fun reportStatus(status: String?, page: String?, module: String?, message: String?, duration: Long) =
        status(status, page, module, message, duration)

    /**
     * The permission is sent as module_name in the shared result_status layout.
     */
    fun reportPermissionResult(status: String?, permission: String?, page: String?, message: String?, duration: Long) =
        status(status, page, permission, message, duration)

    /**
     * This result_status variant has no page_name or duration but adds element_name.
     */
    fun trackStatus(status: String?, module: String?, message: String?, element: String?) =
        track("result_status", "status" to status, "module_name" to module, "message" to message, "element_name" to element)

    /**
     * duration is non-null here, so it is always sent; the other nullable fields may be dropped.
     */
    fun trackLogin(status: String?, page: String?, type: String?, message: String?, duration: Long, source: String?) =
        track("login_result", "status" to status, "page_name" to page, "login_type" to type, "message" to message,
            "duration" to duration, "source" to source)

    fun reportProductLink(page: String?, adSet: String?, url: String?, productId: Long?, extra: String? = null) =
        track("product_link", "page_name" to page, "ad_set" to adSet, "url" to url, "item_id" to productId, "content" to extra)

    fun reportOfferLink(event: String?, type: String?, pageId: String?, pageTime: Long?) =
        track("offer_link", "event_type" to event, "type" to type, "page_id" to pageId, "page_time" to pageTime)

    fun reportSourcePerformance(url: String?, key: String?, duration: Long) =
        track("source_performance", "url" to url, "key" to key, "duration" to duration)

    /**
     * Sent as first_loading with only status and duration.
     */
    fun reportHomeModuleView(duration: Long, status: String?) =
        track("first_loading", "status" to status, "duration" to duration)

    /**
     * The parameters match the (String?, Int?, Long?, String?) callback shape of the network
     * interceptors, so this method can be passed to them directly as that callback.
     */
    fun reportApiPerformance(url: String?, code: Int?, duration: Long?, message: String?) =
        track("api_performance", "url" to url, "code" to code, "duration" to duration, "message" to message)

    /**
     * The count is sent under AppsFlyer's QUANTITY parameter, using the application context.
     */
    fun reportAppsFlyerEvent(event: String, quantity: Int) =
        AppsFlyerLib.getInstance().logEvent(WorldApplication.getAppContext(), event,
            mapOf(AFInAppEventParameterName.QUANTITY to quantity))
}

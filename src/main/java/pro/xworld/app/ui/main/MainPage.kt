/*
 * Contract for main pages: a page name and a visibility-change callback.
 */
package pro.xworld.app.ui.main

interface MainPage {

    /**
     * @return 页面名称
     */
    fun getPageName(): String

    /**
     * 用户是否可见
     */
    fun onUserVisibleChanged(visible: Boolean)

}

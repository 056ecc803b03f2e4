/*
 * Defines the callbacks the main screen implements to show loading state, user info and messages.
 */
package pro.xworld.app.ui.main

import pro.xworld.app.net.bean.MsgInfo
import pro.xworld.app.net.bean.UserInfo

interface MainView {
 ///联网中
    fun showLoading(loading: Boolean)
//用户信息
    fun showUserInfo(userInfo: UserInfo?)
//用户消息
    fun showMessage(info: MsgInfo?)
}

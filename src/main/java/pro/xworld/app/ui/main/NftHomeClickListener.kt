package pro.xworld.app.ui.main

import android.app.Dialog
import android.view.View
import pro.xworld.app.utils.UrlUtils

/**
 * 文件: NftHomeClickListener.kt
 * 描述: NFT首页点击监听器
 *
 * 主要功能:
 * - 处理NFT首页跳转
 * - 关闭对话框
 */
class NftHomeClickListener(
    private val dialog: Dialog,
    private val fragment: MainFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        UrlUtils.openUrl(fragment.activity, "xworld://home?tab=nft")
        // The dialog is dismissed only after openUrl has been called.
        dialog.dismiss()
    }
}

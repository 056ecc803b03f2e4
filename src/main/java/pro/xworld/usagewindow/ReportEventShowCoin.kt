/*
 * Shows the coin float window for a successful report response, using the base plus NFT extra
 * contribution as the amount. A null, failed or report-less response shows nothing.
 */
package pro.xworld.usagewindow

import kotlin.jvm.internal.Ref
import pro.xworld.app.net.normal.BaseResponse

fun reportEventShowCoin(
        data: Ref.ObjectRef<BaseResponse<ReportResp>?>,
        context: FloatWindowService
) {
    data.element?.let {
        if (it.isSuccess) {
            val resp = it.data
            resp?.let { res ->
                val reports = res.report
                reports?.let {
                    context.showCoinFloat(
                            it.tokenLogo?.xct,
                            it.xbBaseContribute + it.xbNftExtraContribute
                    )
                }
            }
        }
    }
}

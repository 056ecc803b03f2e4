/*
 * Builds one row of the recently-used dialog when run, choosing its layout from type: 3 shows both
 * a benefits label and a rebate label, while 1 or 2 collapses the row to a single taller block
 * with one label. Any other type leaves the row's views as they were. After that, one of two
 * indicator views is offset by the value in marginRef. Both refs are read only when run()
 * executes, so a caller can still change them after creating this object.
 */
package pro.xworld.app.ui.main

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import ui.binding.RecentlyUseDialogBinding
import com.xworld.free.welfare.game.app.io.R
import kotlin.jvm.internal.Ref

class BenefitsRowUpdater(
    val type: Int,
    val rowBinding: RecentlyUseDialogBinding,
    val host: DialogAnimator,
    val sm10: Int,
    val marginRef: Ref.IntRef,
    val startFlag: Ref.BooleanRef,
) : Runnable {
    override fun run() {
        // Only types 1 to 3 change the row. For any other value, llExt keeps whatever visibility
        // it had.
        when (type) {
            // 3：额外福利 + 充值返利；1：仅额外福利；2：仅充值返利
            1, 2, 3 -> {
                rowBinding.llExt.visibility = View.VISIBLE
                if (type == 3) {
                    rowBinding.tvCheckDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.mipmap.ic_recently_benefits, 0, 0, 0
                    )
                    rowBinding.tvCheckDetail.text =
                        host.activity.resources.getString(R.string.additional_benefits)
                    rowBinding.tvCheckDetail.compoundDrawablePadding = sm10
                    rowBinding.tvOpenApp.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.mipmap.ic_recently_rebate, 0, 0, 0
                    )
                    rowBinding.tvOpenApp.setTextColor(Color.parseColor("#121722"))
                    rowBinding.tvOpenApp.text =
                        host.activity.resources.getString(R.string.deposit_rebate)
                    rowBinding.tvOpenApp.compoundDrawablePadding = sm10

                    // This cast requires the divider's parent to be a LinearLayout. With any other
                    // parent it throws ClassCastException.
                    val params = rowBinding.view.layoutParams as LinearLayout.LayoutParams
                    // 61dp is converted to pixels and truncated. For example, at density 2.0 this
                    // gives 122px.
                    params.marginStart =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            61f,
                            host.activity.resources.displayMetrics
                        ).toInt()
                    // The params are assigned back to the view so the changed margin takes effect.
                    rowBinding.view.layoutParams = params
                } else {
                    val appLayoutParams =
                        rowBinding.llApp.layoutParams as LinearLayout.LayoutParams
                    // The single-label block is fixed at 73dp tall. For example, at density 3.0
                    // this gives 219px.
                    appLayoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            73f,
                            host.activity.resources.displayMetrics
                        ).toInt()
                    rowBinding.llApp.layoutParams = appLayoutParams
                    rowBinding.llApp.setBackgroundResource(R.mipmap.ic_recently_bg1)
                    // With only one label, the divider and the second text view are hidden instead
                    // of relabelled.
                    rowBinding.view.visibility = View.GONE
                    rowBinding.tvOpenApp.visibility = View.GONE
                    val detailParams =
                        rowBinding.tvCheckDetail.layoutParams as LinearLayout.LayoutParams
                    detailParams.bottomMargin = sm10
                    rowBinding.tvCheckDetail.layoutParams = detailParams
                    // Type 2 falls into the else branch and shows the rebate icon and text in the
                    // single slot.
                    if (type == 1) {
                        rowBinding.tvCheckDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.mipmap.ic_recently_benefits, 0, 0, 0
                        )
                        rowBinding.tvCheckDetail.text =
                            host.activity.resources.getString(R.string.additional_benefits)
                    } else {
                        rowBinding.tvCheckDetail.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.mipmap.ic_recently_rebate, 0, 0, 0
                        )
                        rowBinding.tvCheckDetail.text =
                            host.activity.resources.getString(R.string.deposit_rebate)
                    }
                    rowBinding.tvCheckDetail.compoundDrawablePadding = sm10
                }
            }
        }
        // A margin of zero or less leaves both indicators untouched and hidden as before.
        if (marginRef.element > 0) {
            // When startFlag is set, indicator1 is used and shifted an extra sm10. For example,
            // margin 100 with sm10 20 puts it at 120.
            if (startFlag.element) {
                val lParams1 = rowBinding.indicator1.layoutParams as LinearLayout.LayoutParams
                lParams1.marginStart = marginRef.element + sm10
                rowBinding.indicator1.visibility = View.VISIBLE
                rowBinding.indicator1.layoutParams = lParams1
            } else {
                val lParams = rowBinding.indicator.layoutParams as LinearLayout.LayoutParams
                lParams.marginStart = marginRef.element
                rowBinding.indicator.visibility = View.VISIBLE
                rowBinding.indicator.layoutParams = lParams
            }
        }
    }
}

/*
 * Shows the outcome of a payment: it reads the paid items and the order from the hosting activity,
 * which must implement XWorldPayBase, and fills a status layout with them. The host is cast in
 * onAttach, and its data is copied in onCreate. setupViews copies it again if it is still null, so
 * onAttach must run before either. An app name passed to newInstance decides whether the open-app
 * button is shown.
 */
package pro.xworld.app.pay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import ui.binding.FragmentPayStatusBinding
import com.bumptech.glide.Glide
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.utils.AppUtils

class PayResultFragment : Fragment() {
    lateinit var binding: FragmentPayStatusBinding
    private var payBase: XWorldPayBase? = null
    private var adapter: PaySuccessAdapter? = null
    private var paySuccessInfos: Array<PaySuccessInfo>? = null
    private var orderInfo: OrderInfo? = null

    companion object {
        private const val PACK_NAME = "app_name"
        fun newInstance(appName: String) = PayResultFragment().apply {
            arguments = bundleOf(PACK_NAME to appName)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws if the host is not an XWorldPayBase. Every later payBase!! depends on
        // it succeeding.
        payBase = context as XWorldPayBase
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPayData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPayStatusBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setupViews()
    }

    /**
     * Only copies references from the host, so this screen shows whatever the host holds when it
     * is called.
     */
    private fun loadPayData() {
        paySuccessInfos = payBase!!.paySuccessInfos
        orderInfo = payBase!!.orderInfo
    }

    private fun FragmentPayStatusBinding.setupViews() {
        ivBack.setOnClickListener { onCloseClick(it) }
        tvApp.setOnClickListener { onOpenMainClick(it) }
        tvXworld.setOnClickListener { onRetryClick(it) }
        // The "" default plus isNullOrEmpty means missing arguments, a missing key or a blank name
        // all hide tvApp.
        val pkgName: String? = arguments?.getString(PACK_NAME, "")
        if (pkgName.isNullOrEmpty()) {
            tvApp.visibility = View.GONE
        } else {
            val template = requireActivity().resources.getString(R.string.open_other_app)
            tvApp.text = String.format(template, pkgName)
            tvApp.visibility = View.VISIBLE
        }
        // Passing the fragment ties the image loads to this fragment's lifecycle.
        adapter = PaySuccessAdapter(Glide.with(this@PayResultFragment))
        rvPay.layoutManager = LinearLayoutManager(rvPay.context, LinearLayoutManager.VERTICAL, false)
        rvPay.adapter = adapter
        if (paySuccessInfos == null) loadPayData()
        // clPayment is made visible only when the array has at least one entry; otherwise it keeps
        // its layout default.
        paySuccessInfos?.takeIf { it.isNotEmpty() }?.let { payList ->
            adapter?.submitList(payList.asList())
            clPayment.visibility = View.VISIBLE
        }

        if (orderInfo == null) loadPayData()
        orderInfo?.let { info ->
            val amount = AppUtils.formatNumber(info.ksdtAmount, 2)
            tvXusd1.text = amount
            tvPayValue.text = amount
        }

        // The safe call treats a null order the same as an empty merchant name, so tvShopName
        // stays hidden.
        if (!orderInfo?.mchName.isNullOrEmpty()) {
            tvShopName.text = orderInfo?.mchName
            tvShopName.visibility = View.VISIBLE
        }
    }

    private fun onCloseClick(view: View) {
        payBase!!.returnToMain()
    }

    /**
     * Retry takes the same path as close: both hand control back to the host.
     */
    private fun onRetryClick(view: View) {
        payBase!!.returnToMain()
    }

    private fun onOpenMainClick(view: View) {
        // Leaves only MainActivity open by asking the app-wide tracker, without going through the
        // host.
        WorldApplication.getInstance().activityTracker.finishActivitiesExcept(MainActivity::class.java)
    }
}

/*
 * Builds the wallet tab: a two-page pager with the native assets page and a web exchange page, a
 * row of action buttons, and full-frame guide overlays driven by wallet state. WalletViewModel is
 * created in onCreate from an HTTP wallet repository and a preferences repository. Its two Boolean
 * LiveData streams are observed in subscribeUi to add or remove the create and restore overlays
 * and to show or hide the create button. Most buttons open relative web paths through
 * ClickWebPageHandler, and account-only actions first pass through checkLoggedIn. onCreate must
 * run before onViewCreated, and initPager before subscribeUi, because the observers use both the
 * view model and assetsFragment.
 */
package pro.xworld.app.ui.wallet

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ui.binding.WalletFragmentBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.respository.SharedPreferencesRespository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.BaseMainFragment
import pro.xworld.app.ui.wc.QRScanningActivity
import pro.xworld.app.ui.web.WebTabFragment
import pro.xworld.app.utils.AppPreferences
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter
import tracking.PageNameProvider

class WalletFragment : BaseMainFragment(), PageNameProvider {

    /**
     * Assigned in onCreateView; being lateinit, any use before that call throws.
     */
    private lateinit var binding: WalletFragmentBinding
    /**
     * The tab listener is kept in a field so the same object is handed to
     * addOnTabSelectedListener.
     */
    private var tabChangeListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? =  null

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so the same instance survives
     * view recreation and configuration changes.
     */
    private lateinit var viewModel: WalletViewModel
    /**
     * Holds the page-0 fragment so the wallet-created observer can push setWalletExists to the
     * exact instance the pager shows.
     */
    private var assetsFragment: WalletAssetsFragment? = null

    /**
     * Reported as the page name in onResume's page-view event.
     */
    override fun getPageName(): String = "trade"


    /**
     * Non-null means the create overlay is currently attached to binding.frame; showCreateGuide
     * uses this as its guard against adding a second copy.
     */
    private var createGuideView: View? = null

    private var restoreGuideView: View? = null

    /**
     * Registering even an empty listener makes the overlay root clickable, so taps on it are
     * consumed instead of reaching the wallet views underneath.
     */
    private fun onCreateGuideRootClick(v: View) {}

    private fun onRestoreGuideRootClick(v: View) {}

    private fun onCreateGuideClick(v: View) {
        // Paths are relative; ClickWebPageHandler resolves them the same way toFullUrl does for
        // the exchange page.
        ClickWebPageHandler.openPage(v.context, "wallet/create")
    }

    private fun onCreateRuleClick(v: View) {
        ClickWebPageHandler.openPage(v.context, "wallet/createRule")
    }

    private fun onRecoveryClick(v: View) {
        ClickWebPageHandler.openPage(v.context, "wallet/recovery")
    }

    private fun onResetClick(v: View) {
        // Opens the same create page as onCreateGuideClick, but with the reset=1 query.
        ClickWebPageHandler.openPage(v.context, "wallet/create?reset=1")
    }

    private fun onScanClick(v: View) {
        // checkLoggedIn returns true after it has launched the login screen, so the handler stops
        // there.
        if (checkLoggedIn()) return
        startActivity(
            Intent(
                v.context,
                QRScanningActivity::class.java
            )
        )
    }

    private fun onExchangeHistoryClick(v: View) {
        if (checkLoggedIn()) return
        ClickWebPageHandler.openPage(v.context, "wallet/exchangeHistory")
    }

    private fun onCreateClick(v: View) {
        if (checkLoggedIn()) return
        ClickWebPageHandler.openPage(v.context, "wallet/create")
    }

    private fun onVoteClick(v: View) {
        if (checkLoggedIn()) return
        ClickWebPageHandler.openPage(v.context, "vote")
    }

    private fun onSettingClick(v: View) {
        if (checkLoggedIn()) return
        ClickWebPageHandler.openPage(v.context, "user/setting")
    }


    /**
     * Selected tabs get an 18 sp filled-and-stroked label; unselected tabs get 14 sp fill only.
     * The 1.1 px stroke therefore thickens glyphs only in the selected state, which gives a bolder
     * look.
     */
    private fun styleTab(tab: TabLayout.Tab?, select: Boolean) {

        if (tab == null) return
        // The first call installs the custom tab layout; later calls reuse it and only restyle its
        // android.R.id.text1 label.
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_main_task_tab)
        }

        tab.customView!!.let { v ->
            val text = v.findViewById<TextView>(android.R.id.text1)
            if (select) {
                text.paint.style = Paint.Style.FILL_AND_STROKE
                text.textSize = 18F
            } else {
                text.paint.style = Paint.Style.FILL
                text.textSize = 14F
            }

            text.paint.strokeWidth = 1.1f
            text.invalidate()
        }
    }

    private fun initPager() {

        // A fresh instance is made each time the view is rebuilt, replacing any earlier reference.
        assetsFragment = WalletAssetsFragment()

        binding.vpPager.run {

            adapter = FragVpAdapter.builder()
                .setFragmentManager(childFragmentManager)
                .setCreator(
                    FragmentFactoryAdapter().apply {
                        // The count of 2 matches the when branches: position 0 is the assets page,
                        // and any other position is the web exchange page.
                        setFragmentCount(2)
                        setFragmentFactory { position ->

                            when(position) {
                                0 -> assetsFragment!!

                                else -> {
                                    val url = ClickWebPageHandler.toFullUrl("wallet/exchange")
                                    WebTabFragment.newInstance(url, "")
                                }
                            }
                        }
                    }
                )
                .setTitleProvider { _, position ->
                    when(position) {
                        0 -> resources.getString(R.string.wallet_assets)
                        else -> resources.getString(R.string.wallet_exchange)
                    }
                }
                .build()
        }

        // The limit equals the adapter count (2), so neither page is torn down when off screen and
        // the web page keeps its loaded state.
        binding.vpPager.offscreenPageLimit = (binding.vpPager.adapter as FragVpAdapter).count
        // setupWithViewPager creates tabs from the adapter's titles, so tabs exist only after this
        // line; the styleTab calls below depend on that.
        binding.tlTab.setupWithViewPager(binding.vpPager)
        pageChangeListener = object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The exchange-history button appears only while page 1 (exchange) is showing.
            override fun onPageSelected(position: Int) {
                binding.exchangeHistory.visibility = if (position == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        }
        binding.vpPager.addOnPageChangeListener(pageChangeListener!!)

        // Initial styling is applied by hand because the selection listener is attached later and
        // receives no event for the already-selected first tab.
        styleTab(binding.tlTab.getTabAt(0), true)
        styleTab(binding.tlTab.getTabAt(1), false)

        //event
        tabChangeListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) { }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Any exception from restyling is printed and swallowed, so a styling failure does
                // not stop tab switching.
                try {
                    styleTab(tab, select = false)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    styleTab(tab, select = true)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        binding.tlTab.addOnTabSelectedListener(tabChangeListener!!)

    }

    // Opens the login screen and returns true when no user is signed in.
    private fun checkLoggedIn(): Boolean {
        // requireActivity throws if the fragment is not attached.
        val context = requireActivity()

        // Only a userId above 0 counts as signed in; 0 or a negative id sends the user to login.
        if (UserPrefs.getInstance(context).userId > 0) return false
        startActivity(LoginActivity.createIntent(context)); return true
    }


    private fun showCreateGuide() {
        // Repeated false emissions leave the existing overlay in place instead of stacking
        // another.
        if (createGuideView != null) return

        // The layout is inflated with no parent; its size comes from the MATCH_PARENT params
        // passed to addView.
        createGuideView = LayoutInflater.from(requireContext()).inflate(
            R.layout.layout_wallet_create_guide,
            null,
            false
        ).apply {

            setOnClickListener(this@WalletFragment::onCreateGuideRootClick)
            findViewById<View>(R.id.create).setOnClickListener(this@WalletFragment::onCreateGuideClick)
            findViewById<View>(R.id.introduction).setOnClickListener(this@WalletFragment::onCreateRuleClick)
        }

        // A remote image is loaded only when DeviceInfo.isReviewEnabled() is false and the stored
        // URL is non-empty; otherwise the layout's own image stays. A failed load falls back to
        // ic_wallet_guide.
        if (!DeviceInfo.isReviewEnabled()) {
            val imgUrl = AppPreferences.normalStore.getString("img_create_url")
            if (!imgUrl.isNullOrEmpty()) {
                Glide.with(this@WalletFragment)
                    .load(imgUrl)
                    .transform(CenterCrop())
                    .error(R.mipmap.ic_wallet_guide)
                    .into(createGuideView!!.findViewById<ImageView>(R.id.iv_create))
            }
        }

        // The guide covers the whole frame.
        binding.frame.addView(createGuideView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun showRestoreGuide() {
        // Same guard as the create overlay, so at most one restore overlay is attached.
        if (restoreGuideView != null) return

        restoreGuideView = LayoutInflater.from(requireContext()).inflate(
            R.layout.layout_wallet_restore_guide,
            null,
            false
        ).apply {
            setOnClickListener(this@WalletFragment::onRestoreGuideRootClick)
            findViewById<View>(R.id.sure).setOnClickListener(this@WalletFragment::onRecoveryClick)
            findViewById<View>(R.id.reset).setOnClickListener(this@WalletFragment::onResetClick)
        }

        binding.frame.addView(restoreGuideView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun subscribeUi() {
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // are attached again by the next onViewCreated.
        viewModel.getWalletCreated().observe(viewLifecycleOwner, Observer<Boolean> {
            // true hides the create button, tells the assets page, and removes any create overlay;
            // false shows the button and the overlay.
            binding.create.visibility = if (it) {
                View.GONE
            } else {
                View.VISIBLE
            }

            assetsFragment?.setWalletExists(it)
            if (it) {
                if (createGuideView != null) {
                    binding.frame.removeView(createGuideView)
                    createGuideView = null
                }
            } else {
                showCreateGuide()
            }
        })

        // A true value removes the restore overlay and clears the field; a false value shows it.
        viewModel.getNeedBackup().observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                if (restoreGuideView != null) {
                    binding.frame.removeView(restoreGuideView)
                    restoreGuideView = null
                }
            } else {
                showRestoreGuide()
            }
        })
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Wraps the default shared preferences as the view model's local store.
        val rep =
            SharedPreferencesRespository(
                PreferenceManager.getDefaultSharedPreferences(
                    requireContext()
                )
            )

        // Network access goes HttpWalletRespository → DataRespository → OkHttpRespository, each
        // built with this fragment's context.
        val walletRespository = HttpWalletRespository(
            context = requireContext(),
            DataRespository(
                OkHttpRespository(requireContext())
            )
        )

        // The factory supplies the application and both repositories; later calls for the same
        // owner return the existing instance.
        viewModel = ViewModelProvider(
            this@WalletFragment,
            WalletViewModel.createFactory(
                requireActivity().application,
                walletRespository,
                rep
            )
        ).get(WalletViewModel::class.java)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {

        binding = WalletFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Wallet state is re-read on every resume, so it is refreshed after returning from the
        // login screen or web pages.
        viewModel.refresh()
        SAUtils.reportPageView("v1_home_page", getPageName())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // Each handler is a bound method reference on this fragment, keeping all click logic
            // in the private methods above.
            scan.setOnClickListener(this@WalletFragment::onScanClick)
            exchangeHistory.setOnClickListener(this@WalletFragment::onExchangeHistoryClick)
            create.setOnClickListener(this@WalletFragment::onCreateClick)
            vote.setOnClickListener(this@WalletFragment::onVoteClick)
            settings.setOnClickListener(this@WalletFragment::onSettingClick)
        }

        // The old overlays belonged to the previous view, so the new layout starts without them.
        createGuideView = null
        restoreGuideView = null
        // initPager must come before subscribeUi so assetsFragment exists when the first LiveData
        // value is delivered.
        initPager()
        subscribeUi()
        // Triggers a fetch right after the observers are attached so the new view gets current
        // state.
        viewModel.refresh()
    }
}

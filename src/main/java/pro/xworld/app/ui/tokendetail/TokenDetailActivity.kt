/*
 * Shows the detail screen for one token symbol. The activity reads logo, symbol and an optional
 * network from its launch Intent, asks TokenViewModel for assets, and rebuilds a ViewPager each
 * time totalAsset delivers a non-empty token list. The pager holds one TokenRecordFragment per
 * list entry, and each tab is titled by that entry's network name. The initial network match, a
 * page change and a tab change all end in updateTokenDetails, which fills the price, change,
 * balances and action buttons for that one entry. Every action button first calls
 * checkWalletAccess, which weighs totalInUsdt from assetResponse and the backup flag before it
 * lets the action run.
 */
package pro.xworld.app.ui.tokendetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import ui.binding.TokenDetailBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.bean.WalletToken
import pro.xworld.app.networld.wallethelper.WalletChecker
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.wallet.WalletGuideDialog
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter

/**
 * Extras are read under the keys "logo", "symbol" and "network". Building the Intent through
 * IntentFactory keeps those keys in step with readIntentExtras.
 */
class TokenDetailActivity : BaseActivity() {
    /**
     * Assigned first thing in onCreate, and every other member reads it, so no view access may
     * happen before onCreate runs.
     */
    lateinit var binding: TokenDetailBinding
    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same instance is
     * returned after a configuration change.
     */
    lateinit var viewModel: TokenViewModel
    
    // 页面参数
    private var logo: String? = null
    /**
     * Used as the asset query key; when it is null, an empty string is sent instead.
     */
    private var symbol: String? = null
    /**
     * Names the tab to open first and is matched case-insensitively. When it is null, empty or
     * matches no entry, the first tab is used.
     */
    private var network: String? = null
    
    // ViewPager切换监听器
    private var pageListener: ViewPager.OnPageChangeListener? = null
    
    // TabLayout监听器
    private var tabListener: TabLayout.OnTabSelectedListener? = null
    
    // 钱包总资产（USDT）
    private var totalInUsdt = 0.1
    
    // 上次点击时间
    private var lastClickTime = 0L

    // 拦截返回时，Toolbar 返回键不关闭页面
    var isBackIntercepted = false
    
    /**
     * The two builders differ only in the network extra. Without it, getStringExtra returns null
     * and setupTokenPager falls back to the first tab.
     */
    companion object IntentFactory {
        /**
         * 创建Intent，支持从其他Activity传递参数
         */
        fun createIntent(context: Context, logo: String?, symbol: String?): Intent {
            val intent = Intent(context, TokenDetailActivity::class.java)
            intent.putExtra("logo", logo)
            intent.putExtra("symbol", symbol)
            return intent
        }
        
        fun createIntentWithNetwork(context: Context, logo: String?, symbol: String?, network: String?): Intent {
            val intent = Intent(context, TokenDetailActivity::class.java)
            intent.putExtra("logo", logo)
            intent.putExtra("symbol", symbol)
            intent.putExtra("network", network)
            return intent
        }
    }
    
    /**
     * readIntentExtras must run before setupToolbar and observeViewModel, because both of them
     * read symbol and logo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TokenDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Drops the window's own background drawable, so only the content layout paints the
        // screen.
        window.setBackgroundDrawable(null)
        
        // 初始化ViewModel
        viewModel = ViewModelProvider(this)[TokenViewModel::class.java]
        
        // 解析传递的参数
        readIntentExtras(intent)
        
        // 设置UI
        setupToolbar()
        // Issues the first queryAssets with false as its second argument; pull-to-refresh below
        // passes true.
        observeViewModel()
        
        // 设置展开/收起监听
        binding.expand.setOnClickListener {
            // Exactly 3 lines means collapsed. Any other maxLines value is treated as expanded, so
            // the next tap collapses it.
            if (binding.info.maxLines == 3) {
                binding.info.maxLines = 1000
                binding.expand.setImageResource(R.drawable.ic_wallet_info_collapse)
            } else {
                binding.info.maxLines = 3
                binding.expand.setImageResource(R.mipmap.ic_wallet_info_expand)
            }
        }
        
        // 设置下拉刷新
        binding.swipeRefresh.setOnRefreshListener {
            // The observer in observeViewModel clears the refreshing spinner when totalAsset next
            // emits.
            viewModel.queryAssets(symbol?:"", true)
        }
        
        // 设置AppBar拖动回调
        setupAppBarBehavior()
        
        // 监听AppBar偏移，控制下拉刷新启用状态
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // 只有在AppBar完全展开时才启用下拉刷新
            binding.swipeRefresh.isEnabled = verticalOffset >= 0
        })
    }
    
    /**
     * This also runs right after onCreate, so on first start it follows the query that
     * observeViewModel already issued.
     */
    override fun onResume() {
        super.onResume()
        // 刷新数据
        viewModel.queryAssetIfIdle()
        
        // 检查钱包状态
        WalletChecker.checkWalletStatus()
    }

    /**
     * 解析页面参数（logo、币种、网络名称）
     */
    private fun readIntentExtras(intent: Intent?) {
        // With a null Intent all three fields stay null and the page view is not reported.
        if (intent == null) return
        logo = intent.getStringExtra("logo")
        symbol = intent.getStringExtra("symbol")
        network = intent.getStringExtra("network")
        
        // 页面浏览上报
        SAUtils.reportPageView("v1_token_page", symbol ?: "")
    }
    
    /**
     * 设置Tab样式（选中/未选中）
     * @param tab Tab项
     * @param selected 是否选中
     */
    fun setTabStyle(tab: TabLayout.Tab?, selected: Boolean) {
        // getTabAt returns null for an index past the tab count, and such calls are ignored here.
        if(tab == null) return
        
        // 使用自定义视图
        if (tab.customView == null) {
            // The custom view is inflated only once per tab; later calls just restyle the same
            // view.
            tab.setCustomView(R.layout.layout_token_detail_tab)
        }
        
        // TabLayout writes the tab title into a custom view's android.R.id.text1. The layout must
        // therefore contain that TextView, or the calls below fail on null.
        val tabText = tab.customView!!.findViewById<android.widget.TextView>(android.R.id.text1)
        
        // The selected flag picks one pairing of background drawable and text colour.
        if (selected) {
            // 选中状态
            tabText.setBackgroundResource(R.drawable.bg_token_tag)
            tabText.setTextColor(android.graphics.Color.parseColor("#2355F5"))
        } else {
            // 未选中状态
            tabText.setBackgroundResource(R.drawable.bg_token_tag_un)
            tabText.setTextColor(android.graphics.Color.parseColor("#121722"))
        }
    }
    
    /**
     * 检查钱包访问权限
     * 
     * @return true: 允许访问, false: 不允许访问
     */
    private fun checkWalletAccess(): Boolean {
        // 如果总资产小于阈值，或者不需要备份钱包，则不需要弹窗
        if (totalInUsdt < AppUtils.getMinOnlineAssetsForBackup()
            || !UserPrefs.getInstance(WorldApplication.getAppContext()).isWalletBackupNeeded) {
            // The action is allowed with no dialog when the asset total is below the configured
            // minimum or no backup is needed. For example, a minimum of 10 and a total of 5 return
            // true. Until assetResponse emits, the field's initial value is what gets compared.
            return true
        }
        // 防止重复点击，1秒内多次点击只处理第一次
        if (isRapidClick()) {
            // A second tap within a second of the last counted click is dropped without reopening
            // the dialog.
            return false
        }
        // 显示钱包提示弹窗
        WalletGuideDialog(this).showWalletDialog("token_detail", 1)
        // Past the checks above the method always returns false, so the caller's action never runs
        // while the dialog is shown.
        return false
    }
    
    /**
     * 翻译网络名称（"hosting"使用本地化名称）
     */
    private fun translateNetworkName(rawNetwork: String): String {
        // The comparison ignores case, so "Hosting" and "HOSTING" both get the localized string.
        return if("hosting".equals(rawNetwork, true)) {
            resources.getString(R.string.hosting_name)
        } else {
            rawNetwork
        }
    }
    
    /**
     * Called on every non-empty totalAsset emission. It rebuilds the adapter and swaps both
     * listeners each time, and it needs a non-empty list because it reads index 0 unchecked.
     */
    fun setupTokenPager(tokenList: List<WalletToken>) {
        // 显示logo图片
        val logo = tokenList[0].tokenInfo?.logo
        if(!logo.isNullOrEmpty()) {
            // The first entry's logo replaces the toolbar icon only when it is non-empty;
            // otherwise the icon from setupToolbar stays.
            Glide.with(this).load(logo).transform(CircleCrop()).into(binding.ivToken)
        }
        
        // 创建页面适配器
        val adapter = binding.vpPager
        // Fragments are created lazily by index, and tab titles come from each entry's network
        // through translateNetworkName.
        adapter.adapter = FragVpAdapter.builder()
            .setFragmentManager(supportFragmentManager)
            .setCreator(FragmentFactoryAdapter().apply{
                setFragmentCount(tokenList.size)
                setFragmentFactory { index ->
                    TokenRecordFragment.newInstance(tokenList[index].symbol)
                }
            })
            .setTitleProvider { _, i ->
                translateNetworkName(tokenList[i].tokenInfo?.network?:"")
            }
            .build()
        
        // 预加载所有page
        binding.vpPager.offscreenPageLimit = (binding.vpPager.adapter as FragVpAdapter).count
        
        // pager和tab关联
        binding.tlTab.setupWithViewPager(binding.vpPager)
        
        // pager页面切换监听
        pageListener?.let { binding.vpPager.removeOnPageChangeListener(it) }
        // The old listener is removed just above, so only one page listener, bound to the current
        // list, is ever attached.
        pageListener = TokenPageListener(tokenList, this)
        binding.vpPager.addOnPageChangeListener(pageListener!!)

        // 设置默认选中的Tab
        var isSelectedIndex = false
        // Example: network "bsc" with entries eth, BSC and hosting selects index 1. If several
        // entries match, each is styled as selected and the last one ends as the current page.
        if(network.isNullOrEmpty()) {
            // 如果没有指定网络，默认选中第一个Tab
            binding.vpPager.setCurrentItem(0, false)
            tokenList.indices.forEach { i ->
                setTabStyle(binding.tlTab.getTabAt(i), i == 0)
            }
            // 更新第一个Token的详情显示
            updateTokenDetails(tokenList[0])
        } else {
            // 根据network匹配
            tokenList.forEachIndexed { i, token ->
                if(network.equals(token.tokenInfo?.network, true) ) {
                    isSelectedIndex = true
                    // updateTokenDetails is called directly here rather than relying on the
                    // pager's onPageSelected, which may or may not fire for this setCurrentItem.
                    binding.vpPager.setCurrentItem(i, false)
                    setTabStyle(binding.tlTab.getTabAt(i), true)
                    // 更新对应Token的详情显示
                    updateTokenDetails(token)
                } else {
                    setTabStyle(binding.tlTab.getTabAt(i), false)
                }
            }

            // When nothing matched, no tab was styled as selected in the loop, so the code falls
            // back to the empty-network path.
            if (!isSelectedIndex) {
                // 没有找到对应的Tab，则选中第一个Tab
                binding.vpPager.setCurrentItem(0, false)
                tokenList.indices.forEach { i ->
                    setTabStyle(binding.tlTab.getTabAt(i), i == 0)
                }
                // 更新第一个Token的详情显示
                updateTokenDetails(tokenList[0])
            }
        }
        
        // Tab样式监听
        tabListener?.let { binding.tlTab.removeOnTabSelectedListener(it) }
        // This listener only restyles tabs. Page switching comes from setupWithViewPager, and the
        // details update comes from pageListener.
        tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab) {
                try {
                    setTabStyle(p0, true)
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onTabUnselected(p0: TabLayout.Tab) {
                try {
                    setTabStyle(p0, false)
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reselecting keeps the tab's current selected style.
            override fun onTabReselected(p0: TabLayout.Tab) {}
        }
        binding.tlTab.addOnTabSelectedListener(tabListener!!)
    }

    /**
     * 设置Toolbar（标题、返回按钮）
     */
    private fun setupToolbar() {
        // 设置Toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation listener below replaces the default up behaviour.
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_search_back)
        
        // 设置返回按钮点击事件
        binding.toolbar.setNavigationOnClickListener {
            // Only the toolbar's navigation button is gated by this flag.
            if (isBackIntercepted) {
                return@setNavigationOnClickListener
            }
            finish()
        }
        
        // 设置token logo和symbol
        if (logo.isNullOrEmpty()) {
            // 如果logo为空，根据symbol设置默认图标
            when(symbol?.uppercase()) {
                "BTC" -> binding.ivToken.setImageResource(R.mipmap.ic_wallet_symbol_btc)
                "USDT" -> binding.ivToken.setImageResource(R.mipmap.ic_wallet_symbol_usdt)
                "BUILD" -> binding.ivToken.setImageResource(R.mipmap.ic_wallet_symbol_build)
                "WORLD" -> binding.ivToken.setImageResource(R.mipmap.ic_wallet_symbol_world)
                "ENERGY" -> binding.ivToken.setImageResource(R.mipmap.ic_wallet_symbol_engery)
            }
        } else {
            // 如果logo不为空，使用Glide加载图片
            Glide.with(this).load(logo).transform(CircleCrop()).into(binding.ivToken)
        }
        
        // 设置symbol标题
        binding.tvToken.text = symbol
    }

    /**
     * 观察ViewModel数据变化
     */
    private fun observeViewModel() {
        // 观察资产数据
        viewModel.queryAssets(symbol?:"", false)
        // The spinner stops on any emission, including null. A null or empty token list leaves the
        // current pager and details untouched.
        viewModel.totalAsset.observe(this) { list ->
            // 等加载完数据后再隐藏进度条
            binding.swipeRefresh.isRefreshing = false
            if (list != null) {
                if(!list.tokenList.isNullOrEmpty()) {
                    setupTokenPager(list.tokenList)
                }
            }
        }
        
        // 观察钱包资产信息，用于判断是否需要导出钱包
        viewModel.assetResponse.observe(this) { it ->
            totalInUsdt = it?.data?.totalInUsdt?:0.0
        }
    }

    /**
     * 防快速点击处理
     * 
     * @return true: 快速点击, false: 正常点击
     */
    fun isRapidClick(): Boolean {
        // The window is 1000 ms, and the timestamp only moves on an accepted click. Clicks at
        // 5000, 5600 and 6100 ms return false, true and false.
        if(System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        return true
    }

    /**
     * 设置AppBar拖动回调，使AppBar始终可拖动
     */
    private fun setAppBarDragCallback() {
        // This throws if appBar is not a direct CoordinatorLayout child or has a behavior of
        // another type. A null behavior just skips setup.
        val lp = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = lp.behavior as AppBarLayout.Behavior? ?: return
        behavior.setDragCallback(AlwaysDragCallback())
    }

    /**
     * 设置AppBar行为适配布局变化
     */
    private fun setupAppBarBehavior() {
        // AppBarLayout已完成布局时直接设置
        if (ViewCompat.isLaidOut(binding.appBar)) {
            // A laid-out AppBar already has its behavior attached, so the callback can be
            // installed right away.
            setAppBarDragCallback()
        } else {
            // 如果AppBarLayout还未测量完成，等待布局完成后再设置
            binding.appBar.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the callback is installed once and not
                    // on every later layout pass.
                    binding.appBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    setAppBarDragCallback()
                }
            })
        }
    }

    /**
     * AppBarLayout.Behavior asks canDrag before letting a touch on the bar itself scroll it.
     * Returning true here allows that drag in every state.
     */
    private class AlwaysDragCallback : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return true
        }
    }

    /**
     * ViewPager页面切换监听，更新对应Token详情
     */
    private class TokenPageListener(
        private val tokens: List<WalletToken>,
        private val activity: TokenDetailActivity
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            // 根据position找到对应的token并更新详情
            if (position >= 0 && position < tokens.size) {
                val selectedToken = tokens[position]
                activity.updateTokenDetails(selectedToken)
            }
        }
    }
    
    /**
     * 更新Token详情显示
     */
    private fun updateTokenDetails(selectedToken: WalletToken?) {
        // Fields are reassigned and button listeners are replaced on every call, so nothing from a
        // previously selected token stays wired.
        if (selectedToken == null) return
        
        // 显示价格
        val price = selectedToken.balance?.toDouble()
        // The price text is filled only when balance is non-null; otherwise it is cleared.
        if(price != null) {
            val strPrice = "$" + AppUtils.formatNumber(selectedToken.price?:0.0, 4)
            binding.tvTokenCu.text = strPrice
        } else {
            binding.tvTokenCu.text = ""
        }
        //涨跌颜色
        var color = ""
        // changePercent is multiplied by 100 before formatting, so 0.0523 becomes 5.23 ahead of
        // two-decimal formatting. Zero counts as a rise.
        val p = selectedToken.changePercent ?: 0.0
        //涨跌百分比
        val percent24Str = AppUtils.formatNumber(p * 100, 2) + "%"

        if (p >= 0) {
            //up
            color = "#239E66"
            binding.ivTokenRate.setImageResource(R.mipmap.ic_change_up)
            binding.tvTokenRate.setTextColor(Color.parseColor(color))
        } else {
            //down
            color = "#D43535"
            binding.ivTokenRate.setImageResource(R.mipmap.ic_change_down)
            binding.tvTokenRate.setTextColor(Color.parseColor(color))
        }
        //折合usdt余额
        val usdtBal = (selectedToken.balanceInUsdt ?: 0.0)
        // Example: 0.005 shows the "<" form with 0.01 formatted to two decimals, and 0 or a
        // negative value shows "$0".
        if (usdtBal > 0.01f) {
            binding.tvTokenUsdt.setText("$" + AppUtils.formatNumber(usdtBal, 2))
        } else if (usdtBal > 0) {
            //不足0.01显示<
            binding.tvTokenUsdt.setText("$<" + AppUtils.formatNumber(0.01, 2))
        } else {
            //为空或为0
            binding.tvTokenUsdt.setText("$0")
        }
        //数量
        val tokenValue = (selectedToken.balance?.toDouble() ?: 0.0)
        // The same three-way split applies to the token amount, with 0.0001 and four decimals as
        // the threshold.
        if (tokenValue > 0.0001f) {
            binding.tvTokenValue.setText(AppUtils.formatNumber(tokenValue, 4))
        } else if (tokenValue > 0) {
            //不足0.0001显示<
            binding.tvTokenValue.setText("<" + AppUtils.formatNumber(0.0001, 4))
        } else {
            //为空或为0
            binding.tvTokenValue.setText("0")
        }

        //涨跌幅
        binding.tvTokenRate.setText(
            percent24Str
        )
        //显示颜色块
        binding.view1.setVisibility(View.VISIBLE)
        // view1 and this background are reset on every call, so moving away from a token that hid
        // them restores them.
        binding.view.setBackgroundResource(R.drawable.bg_token_detail)

        // Hosting entries show the clHost action area; all other networks show clHostUn with
        // transfer and swap.
        if("hosting".equals(selectedToken.tokenInfo?.network,true)) {
            binding.clHost.setVisibility(View.VISIBLE)
            binding.clHostUn.setVisibility(View.GONE)
            //根据设备状态显示按钮
            val enabled = DeviceInfo.isReviewEnabled()
            val isUSDT = ("5" in "3.1.832")
            when(selectedToken.symbol?.uppercase()) {
                "USDT" -> {
                    binding.tvTrade.visibility = View.GONE
                    if(isUSDT) {
                        binding.tvBuy.setVisibility(View.VISIBLE)
                        binding.tvSell.setVisibility(View.GONE)
                    } else {
                        binding.tvBuy.setVisibility(if(enabled) View.GONE else View.VISIBLE)
                        binding.tvSell.setVisibility(View.VISIBLE)
                    }

                    //根据配置显示隐藏按钮
                    if(!StorageProvider.getNormalStore().getBoolean("wallet_deposite", true)) {
                        binding.tvBuy.setVisibility(View.GONE)
                    }
                    if(!StorageProvider.getNormalStore().getBoolean("wallet_withdraw", true)) {
                        binding.tvSell.setVisibility(View.GONE)
                    }

                    //显示卖出提示图片（仅一次）
                    if(!enabled && binding.tvSell.getVisibility() == View.VISIBLE
                        && !StorageProvider.getNormalStore().getBoolean("show_img_tx")) {
                        // The flag is stored only when the URL is non-empty, so an empty URL
                        // leaves the image to be tried on a later call.
                        val imgTxUrl = StorageProvider.getNormalStore().getString("img_tx_url")
                        if(!imgTxUrl.isNullOrEmpty()) {
                            binding.ivSell.setVisibility(View.VISIBLE)
                            Glide.with(this@TokenDetailActivity).load(imgTxUrl).transform(
                                CenterCrop()
                            ).into(binding.ivSell)
                            //记录已显示
                            StorageProvider.getNormalStore().putBoolean("show_img_tx", true)
                        }
                    }
                    
                    // Buy and sell open two tabs of the same withdraw page; only the tab query
                    // differs.
                    binding.tvBuy.setOnClickListener { v ->
                        // 检查是否需要导出钱包
                        if (!checkWalletAccess()) {
                            return@setOnClickListener
                        }
                        ClickWebPageHandler.openPage(this@TokenDetailActivity, "user/withdraw?tab=recharge")
                    }
                    binding.tvSell.setOnClickListener { v ->
                        // 检查是否需要导出钱包
                        if (!checkWalletAccess()) {
                            return@setOnClickListener
                        }
                        ClickWebPageHandler.openPage(this@TokenDetailActivity, "user/withdraw?tab=withdraw")
                    }
                }
                "BUILD" -> {
                    binding.tvTrade.visibility = View.VISIBLE
                    binding.tvBuy.visibility = View.GONE
                    binding.tvSell.visibility = View.GONE
                    // The BUILD, WORLD and ENERGY cases differ only in the market tab they open.
                    binding.tvTrade.setOnClickListener { v ->
                        // 检查是否需要导出钱包
                        if (!checkWalletAccess()) {
                            return@setOnClickListener
                        }
                        ClickWebPageHandler.openPage(this@TokenDetailActivity, "market?tab=contribute&backShow=1")
                    }
                }
                "WORLD" -> {
                    binding.tvTrade.visibility = View.VISIBLE
                    binding.tvBuy.visibility = View.GONE
                    binding.tvSell.visibility = View.GONE
                    binding.tvTrade.setOnClickListener { v ->
                        // 检查是否需要导出钱包
                        if (!checkWalletAccess()) {
                            return@setOnClickListener
                        }
                        ClickWebPageHandler.openPage(this@TokenDetailActivity, "market?tab=kther&backShow=1")
                    }
                }
                "ENERGY" -> {
                    binding.tvTrade.visibility = View.VISIBLE
                    binding.tvBuy.visibility = View.GONE
                    binding.tvSell.visibility = View.GONE
                    binding.tvTrade.setOnClickListener { v ->
                        // 检查是否需要导出钱包
                        if (!checkWalletAccess()) {
                            return@setOnClickListener
                        }
                        ClickWebPageHandler.openPage(this@TokenDetailActivity, "market?tab=happy&backShow=1")
                    }
                }
                else -> {
                    //其他币种隐藏颜色块和托管区域
                    binding.view1.setVisibility(View.GONE)
                    // clHostUn was hidden above, so hosting entries with other symbols show
                    // neither action area.
                    binding.clHost.visibility = View.GONE
                    binding.view.setBackgroundResource(R.drawable.bg_token_detail2)
                }
            }
        } else {
            // The transfer and swap actions hand the whole selectedToken, serialized to JSON with
            // Gson, to the URL builders.
            binding.clHost.setVisibility(View.GONE)
            binding.clHostUn.setVisibility(View.VISIBLE)
            binding.tvTransferIn.setOnClickListener(View.OnClickListener { v: View? ->
                // 检查是否需要导出钱包
                if (!checkWalletAccess()) {
                    return@OnClickListener
                }
                ClickWebPageHandler.openUrl(
                    this@TokenDetailActivity,
                    ClickWebPageHandler.buildWalletUrl("reseive", Gson().toJson(selectedToken))
                )
            })
            binding.tvTransferOut.setOnClickListener(View.OnClickListener { v: View? ->
                // 检查是否需要导出钱包
                if (!checkWalletAccess()) {
                    return@OnClickListener
                }
                ClickWebPageHandler.openUrl(
                    this@TokenDetailActivity,
                    ClickWebPageHandler.buildWalletUrl("send", Gson().toJson(selectedToken))
                )
            })
            binding.tvSwap.setOnClickListener { v: View ->
                // 检查是否需要导出钱包
                if (!checkWalletAccess()) {
                    return@setOnClickListener
                }
                val title = v.context.getString(R.string.wallet_swap)
                val swapUrl = ClickWebPageHandler.toFullUrl(
                    ClickWebPageHandler.buildSwapPath(
                        Gson().toJson(selectedToken),
                        title
                    )
                )
                // A null Intent from createIntent makes the click do nothing.
                val it = ClickWebPageHandler.createIntent(v.context, swapUrl)
                if (it == null) {
                    return@setOnClickListener
                }
                //兑换页面强制使用深色文字
                it.putExtra("statusbar_light", false)
                // The page is started from the clicked view's context, and the extra set just
                // above travels with the Intent.
                v.context.startActivity(it)
            }
        }

        //显示
        binding.info.setText(selectedToken.info ?: "")
    }
    
    /**
     * The clear calls drop every tab and page listener, including those added by
     * setupWithViewPager, not only the two held in fields.
     */
    override fun onDestroy() {
        super.onDestroy()
        
        // 解除TabLayout监听器
        binding.tlTab.clearOnTabSelectedListeners()
        
        // 解除ViewPager监听器
        binding.vpPager.clearOnPageChangeListeners()
        tabListener = null
    }
}

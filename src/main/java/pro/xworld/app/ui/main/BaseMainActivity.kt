/*
 * Hosts the app's main screen, a tab bar over a ViewPager2 whose pages change only through a
 * TabNavigator. Three parallel lists, fragments, tabInfos and tabs, are filled in the same order
 * by addFragment, so one index names the same tab in all three. currentFragment and currentTab
 * hold that index and its identifier. onCreate and onNewIntent both rebuild the lists through
 * initBottomTabView before handleShowTabIntent picks a tab. Selecting a tab then updates the
 * drawer lock, calls the subclass hook and tells CommonPopManager.
 */
package pro.xworld.app.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import com.xworld.free.welfare.game.app.io.R
import ui.binding.MainActivityBinding
import navigation.TabNavigator
import navigation.TabSelectListener
import pager.TabItem
import pager.TabPagerAdapter
import pro.xworld.app.detection.callback.DetectionProcessor
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.wallet.WalletFragment
import pro.xworld.app.ui.web.WebTabFragment
import pro.xworld.app.utils.AppPreferences
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.utils.MultipleTasksHelper
import pro.xworld.app.views.bottomtab.BaseTabItem
import pro.xworld.app.views.bottomtab.BottomTab
import pro.xworld.app.views.bottomtab.PageNavigationView
import pro.xworld.app.views.commonpop.CommonPopManager

/**
 * Subclasses supply initViews, which runs before the tab bar is built, and onTabSelected, which
 * runs each time a different tab becomes selected.
 */
abstract class BaseMainActivity : BaseActivity() {
    /**
     * Identifier of the selected tab, saved and restored with the instance state; it holds the
     * home id until a selection sets it from tabInfos.
     */
    var currentTab: String? = "xworld"

    protected val tabInfos: ArrayList<TabItem> = ArrayList()
    var inviteTab: BottomTab? = null
        private set
    var nftTab: BottomTab? = null
        private set
    var homeTab: BottomTab? = null
        private set
    var libraryTab: BottomTab? = null
        private set
    var socialTab: BottomTab? = null
        private set
    var gameTab: BottomTab? = null
        private set
    var tradeTab: BottomTab? = null
        private set
    /**
     * One callback object, registered in setupPager and unregistered in onDestroy; all of its
     * methods do nothing.
     */
    private val pageChangeCallback: EmptyPageChangeListener = EmptyPageChangeListener()
    protected val fragments: ArrayList<BaseMainFragment> = ArrayList()
    private lateinit var pageAdapter: TabPagerAdapter
    /**
     * Time in milliseconds of the last back press that reached the exit check. Starting at 0 makes
     * the first press always show the toast, because the current time minus 0 is far above 2000.
     */
    private var lastBackPressTime: Long = 0
    private var tabNavigator: TabNavigator? = null
    var resumed: Boolean = false
        private set
    /**
     * Entries are matched by getPageName against a tab id in dispatchTabRefresh; null entries may
     * be added and are skipped there.
     */
    private var refreshListeners: MutableList<MainPage?> = ArrayList()

    protected abstract fun initViews()
    protected abstract fun onTabSelected(tab: String?)

    lateinit var binding: MainActivityBinding
    /**
     * Index into fragments, tabInfos and tabs; on restore it is set without a range check, so
     * readers guard it.
     */
    var currentFragment: Int = 0
    protected val tabs: ArrayList<BottomTab> = ArrayList()

    /**
     * Returns "" when currentFragment is outside tabInfos, for example after onDestroy has cleared
     * the lists.
     */
    protected fun getCurrentTabId(): String {
        if (currentFragment >= 0 && currentFragment < tabInfos.size) {
            return tabInfos[currentFragment].identifier
        }
        return ""
    }

    /**
     * Animators are released before the list is dropped, so each rebuild stops the old tab views'
     * animations.
     */
    private fun clearTabs() {
        for (tab in tabs) {
            tab.releaseAnimators()
        }
        tabs.clear()
    }

    /**
     * Matching ignores case. For example, "Library" gives 1 in the untampered list. Null, empty or
     * unknown ids give -1.
     */
    protected fun findTabIndex(tab: String?): Int {
        if (tab.isNullOrEmpty()) {
            return -1
        }
        for (i in tabInfos.indices) {
            if (tab.equals(tabInfos[i].identifier, ignoreCase = true)) {
                return i
            }
        }
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSupportActionBar()?.hide()
        binding = MainActivityBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        getWindow().setBackgroundDrawable(null)

        // initViews runs first so subclass views exist. handleShowTabIntent needs the lists that
        // initBottomTabView fills, so it must come after.
        initViews()
        initBottomTabView()
        handleShowTabIntent(getIntent())
        registerBackCallback()
        MultipleTasksHelper.checkTasks()
    }

    protected fun handleShowTabIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        if ("action.show_tab" != intent.getAction()) {
            return
        }

        // The numeric extra wins over the name. The name is only used when the index is missing or
        // out of range.
        val tab = intent.getStringExtra("extra.tab") ?: ""
        val tabIndex = intent.getIntExtra("extra.tab_index", -1)
        val tabInfoCount = fragments.size

        // Example: extra.tab_index 2 with four pages selects the nft page. An index of -1 or 4
        // falls through to the name lookup.
        if (tabIndex >= 0 && tabIndex < tabInfoCount) {
            currentFragment = tabIndex
            selectTab(tabIndex)
            return
        }

        for (i in 0..<tabInfoCount) {
            if (tab.equals(tabInfos[i].identifier, ignoreCase = true)) {
                currentFragment = findTabIndex(tab)
                selectTab(currentFragment)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lists are cleared so the destroyed activity holds no fragment or tab views.
        fragments.clear()
        tabInfos.clear()
        clearTabs()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        CommonPopManager.cancelRequest()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The link is opened before the tab list is rebuilt, whether or not the intent also asks
        // for a tab.
        val noticLink = intent?.getStringExtra("exra.notic.link")
        if (noticLink != null) {
            UrlUtils.openLink(this, noticLink, "notify_main")
        }
        // Rebuilds every page with new fragment instances and passes the intent so the social page
        // receives extra.tab_extra.
        initBottomTabView(intent)
        handleShowTabIntent(intent)
        MultipleTasksHelper.checkTasks()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        CommonPopManager.cancelScheduledShow()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // These values are read after onCreate has already built the pager, so only the drawer
        // lock is updated from them here.
        currentFragment = savedInstanceState.getInt("currentFragment")
        currentTab = savedInstanceState.getString("currentTab")
        updateDrawerLockMode()
        MultipleTasksHelper.checkTasks()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        CommonPopManager.onAppear(this, currentTab)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The state is written before super so it is included in the bundle that super saves.
        outState.putInt("currentFragment", currentFragment)
        outState.putString("currentTab", currentTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Order matters. buildTabList fills the lists and creates the navigator, setupPager needs
     * those lists, and setupTabNavigator binds the navigator to the adapter that setupPager just
     * set.
     */
    private fun initBottomTabView(intent: Intent? = null) {
        buildTabList(intent)
        setupPager()
        setupTabNavigator()
    }

    private fun buildTabList(intent: Intent?) {
        // Clearing first means each rebuild starts from empty lists, so repeated calls from
        // onNewIntent do not append duplicate tabs.
        fragments.clear()
        tabInfos.clear()
        clearTabs()
        val bottomNavBuilder = binding.bottomNavigation.tabBuilder()

        // When AppUtils.isTampered() returns true, only library and, if toggled on, social are
        // built, so index 0 is library.
        if (AppUtils.isTampered()){
            addFragment(bottomNavBuilder, "library", "", "native", resources.getString(R.string.tab_game), R.mipmap.ic_tab_library, R.raw.tab_library)
            if (AppPreferences.getNormalStore().getBoolean("toggle_community_tab")) {
                addFragment(bottomNavBuilder, "social", "", "native", resources.getString(R.string.tab_social), R.mipmap.ic_tab_social, R.raw.tab_social,intent)
            }
        }else{
            // With both toggles on, the indices are xworld 0, library 1, nft 2, social 3, invite 4
            // and trade 5. With both off, trade is 3.
            addFragment(bottomNavBuilder, "xworld", "", "native", resources.getString(R.string.tab_home), R.mipmap.ic_tab_home, R.raw.tab_home,intent)
            addFragment(bottomNavBuilder, "library", "", "native", resources.getString(R.string.tab_game), R.mipmap.ic_tab_library, R.raw.tab_library)
            addFragment(bottomNavBuilder, "nft", ClickWebPageHandler.toFullUrl("petV2?from=appTab"), "web", resources.getString(R.string.tab_nft), R.mipmap.ic_tab_elves, R.raw.tab_nft)

            if (AppPreferences.getNormalStore().getBoolean("toggle_community_tab")) {
                addFragment(bottomNavBuilder, "social", "", "native", resources.getString(R.string.tab_social), R.mipmap.ic_tab_social, R.raw.tab_social, intent)
            }

            if (AppPreferences.getNormalStore().getBoolean("toggle_invite_tab")) {
                addFragment(bottomNavBuilder, "invite", ClickWebPageHandler.toFullUrl("shareTab"), "web", resources.getString(R.string.tab_invite), R.mipmap.ic_tab_invite, R.raw.tab_invite)
            }
            addFragment(bottomNavBuilder, "trade", "", "native", resources.getString(R.string.tab_wallet), R.mipmap.ic_tab_wallet, R.raw.tab_trade)
        }
        // The navigator is built only after every item has been added, so it sees the final tab
        // count.
        tabNavigator = bottomNavBuilder.build().createNavigator()
    }

    private fun setupPager() {
        pageAdapter = TabPagerAdapter(this, fragments)
        pageAdapter.setTabItems(tabInfos)
        binding.viewPager.setAdapter(pageAdapter)
        val tabCount = fragments.size
        // An offscreen limit equal to the page count keeps every page alive once created.
        // Disabling swipes leaves tab clicks and selectTab as the only way to change pages.
        binding.viewPager.setOffscreenPageLimit(tabCount)
        binding.viewPager.setCurrentItem(currentFragment)
        binding.viewPager.setUserInputEnabled(false)
        updateDrawerLockMode()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun setupTabNavigator() {
        tabNavigator?.bindViewPager(binding.viewPager)
        tabNavigator?.addSelectListener(object : TabSelectListener {
            // Runs when the already selected tab is tapped again. These three ids are the tabs
            // that createTab gives a refresh icon, and exceptions from listeners are swallowed so
            // a failing page cannot break the tab bar.
            override fun onRepeat(index: Int) {
                currentFragment = index
                currentTab = getCurrentTabId()
                if ("xworld".equals(currentTab, ignoreCase = true)) {
                    try {
                        dispatchTabRefresh(false, currentTab)
                    } catch (ignored: Exception) {
                    }
                }
                if ("social".equals(currentTab, ignoreCase = true)) {
                    try {
                        dispatchTabRefresh(false, currentTab)
                    } catch (ignored: Exception) {
                    }
                }
                if ("library".equals(currentTab, ignoreCase = true)) {
                    try {
                        dispatchTabRefresh(false, currentTab)
                    } catch (ignored: Exception) {
                    }
                }
            }

            // currentTab is set first because the drawer lock, the subclass hook and the pop
            // manager all read it.
            override fun onSelected(index: Int, repeat: Int) {
                currentFragment = index
                currentTab = getCurrentTabId()
                updateDrawerLockMode()
                onTabSelected(currentTab)
                CommonPopManager.onSwitch(currentTab)
            }
        })
        // Applies the initial or kept index; selectTab ignores it when it is out of range.
        selectTab(currentFragment)
    }

    private fun createTab(tab: String, lottiteRes: Int, lottiteRawRes: Int, title: String): BottomTab {
        val bottomTab = BottomTab(this)
            .setLabel(tab)
            .setTabTitle(title)
            .setLottieIcon(lottiteRes, lottiteRawRes)
        // Every tab is marked to check login and gets the login gate as its click listener.
        bottomTab.setHasMessage(false)
        bottomTab.setCheckLogin(true)
        bottomTab.setClick(TabClickLoginGate(tab, this))

        // Named fields let callers reach specific tab views. Each rebuild overwrites them for the
        // tabs it creates.
        if ("nft" == tab) {
            nftTab = bottomTab
        }
        if ("invite" == tab) {
            inviteTab = bottomTab
        }
        if ("xworld" == tab) {
            bottomTab.setCheckedDrawableRes(R.mipmap.ic_tab_refresh)
            homeTab = bottomTab
        }
        if ("library" == tab) {
            bottomTab.setCheckedDrawableRes(R.mipmap.ic_tab_refresh)
            libraryTab = bottomTab
        }
        if ("social" == tab) {
            bottomTab.setCheckedDrawableRes(R.mipmap.ic_tab_refresh)
            socialTab = bottomTab
        }
        if ("game" == tab) {
            gameTab = bottomTab
        }
        if ("trade" == tab) {
            tradeTab = bottomTab
        }
        tabs.add(bottomTab)
        return bottomTab
    }

    // Sends the user to login when any tab other than the home tab is clicked
    class TabClickLoginGate(private val tab: String?, private val activity: BaseMainActivity) :
        BaseTabItem.ItemClickListener {
        override fun onClick() {
            // Compared ignoring case, so any casing of the home id opens no login screen.
            if (tab.equals("xworld", ignoreCase = true)) {
                return
            }
            this.activity.startActivity(LoginActivity.createIntent(this.activity))
        }
    }

    private fun addFragment(builder: PageNavigationView.TabPageBuilder, tab: String, url: String, tabType: String, title: String, lottiteRes: Int, lottiteRawRes: Int, intent: Intent? = null) {
        // tabInfos and the tab bar always get an entry. fragments only gets one for web tabs or
        // the four native ids handled here, and that keeps the three lists aligned for the ids
        // buildTabList passes.
        if (tabType.equals("native", ignoreCase = true)) {
            if ("social" == tab) {
                val pushToken = intent?.getStringExtra("extra.tab_extra") ?: ""
                fragments.add(SocialTabFragment.newInstance(pushToken))
            } else if ("xworld" == tab) {
                fragments.add(MainFragment())
            } else if ("trade" == tab) {
                fragments.add(WalletFragment())
            } else if ("library" == tab) {
                fragments.add(AppLibraryFragment())
            }
        } else if (tabType.equals("web", ignoreCase = true)) {
            // Web pages receive their full URL and tab id.
            fragments.add(WebTabFragment.newInstance(url, tab))
        }
        tabInfos.add(TabItem(tab, tabType, title))
        builder.addItem(createTab(tab, lottiteRes, lottiteRawRes, title))
    }

    // The drawer can only be opened on the home tab, and never when AppUtils.isTampered()
    private fun updateDrawerLockMode() {
        val lockMode = if ("xworld".equals(currentTab, ignoreCase = true)) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        binding.drawer.setDrawerLockMode(if (AppUtils.isTampered()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else lockMode)
    }

    protected fun selectTab(tab: Int) {
        // The bounds check against fragments means a -1 from findTabIndex, or a stale index,
        // selects nothing.
        if (tab >= 0 && tab < fragments.size) {
            tabNavigator?.select(tab)
        }
    }

    fun addRefreshListener(mainActivity: MainPage?) {
        refreshListeners.add(mainActivity)
    }

    /**
     * Only listeners whose page name equals the tab id, ignoring case, are notified, and each
     * receives the flag unchanged.
     */
    private fun dispatchTabRefresh(index: Boolean, currentTab: String?) {
        for (refreshListener in refreshListeners) {
            if (refreshListener == null) {
                continue
            }
            if (refreshListener.getPageName().equals(currentTab, ignoreCase = true)) {
                refreshListener.onUserVisibleChanged(index)
            }
        }
    }

    private fun handleBackPress() {
        // The first back press from any tab other than the first jumps to tab 0 and stops there.
        if (fragments.size > 0 && this.currentFragment != 0) {
            this.selectTab(0)
            return
        }
        // On tab 0 the page gets the first chance to consume the press.
        val fragment = fragments[currentFragment]
        if (fragment.shouldInterceptBack()) {
            return
        }
        // Example: a press at 10 000 ms records that time and shows the toast. A second press at
        // 11 500 ms is 1 500 ms later and finishes the activity, but a press at 12 500 ms only
        // shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            // Both are reset before finish, so a new main screen starts with fresh values.
            InfoHelper.instance.lastUpdateTime = 0
            DetectionProcessor.reset()
            finish()
        } else {
            Toast.makeText(this, R.string.press_back_tips, Toast.LENGTH_SHORT).show()
        }
        lastBackPressTime = System.currentTimeMillis()
    }

    private fun registerBackCallback() {
        // The callback is tied to this activity's lifecycle and is always enabled, so every back
        // press goes to handleBackPress.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        })
    }

    /**
     * Passed to the pager as a no-op callback; no page event causes any action here.
     */
    class EmptyPageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {}
    }
}

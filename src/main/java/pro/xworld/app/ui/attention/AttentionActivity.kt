/*
 * Shows a two-tab pager of AttentionFragment pages, with the toolbar title taken from a nickname
 * passed in the launch Intent. onCreate inflates the binding, then initToolbar wires back
 * navigation and initPager sets up the adapter, the tab strip and bold or normal tab styling.
 * Callers register TickListener objects through addListener, and notifyAttentionChanged forwards a
 * uid to all of them. onDestroy detaches the tab and page listeners from the views.
 */
package pro.xworld.app.ui.attention

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter as FragmentPagerBuilder
import ui.binding.AttentionActivityBinding

class AttentionActivity : BaseActivity() {
    companion object {
        private const val EXTRA_NICKNAME = "attention_nickname"

        /**
         * A null nickname is stored as-is, and onCreate then falls back to the empty_data string.
         */
        fun createIntent(context: Context, nickname: String?): Intent {
            val intent = Intent(context, AttentionActivity::class.java)
            intent.putExtra(EXTRA_NICKNAME, nickname)
            return intent
        }

        /**
         * Same as createIntent.
         */
        fun newIntent(context: Context, nickname: String?): Intent = createIntent(context, nickname)
    }

    lateinit var binding: AttentionActivityBinding

    var pageChangeListener: ViewPager.OnPageChangeListener? = null
    var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Nothing here removes entries, so every registration stays for the activity's lifetime.
     */
    val listeners = mutableListOf<TickListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AttentionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setBackgroundDrawable(null)
        val nickname = intent.getStringExtra(EXTRA_NICKNAME) ?:
            getString(com.xworld.free.welfare.game.app.io.R.string.empty_data)
        binding.tvTitle.setText(nickname)

        initToolbar()
        initPager()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both listeners from the views, but only tabSelectedListener is set to null;
        // pageChangeListener keeps its reference.
        binding.tlTab.clearOnTabSelectedListeners()
        binding.vpPager.clearOnPageChangeListeners()
        tabSelectedListener = null
    }

    fun addListener(listener: TickListener) {
        listeners.add(listener)
    }

    fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(com.xworld.free.welfare.game.app.io.R.mipmap.ic_search_back)
        binding.toolbar.setNavigationOnClickListener { view -> onBackClicked(view) }
    }

    fun initPager() {
        val pager = binding.vpPager

        val pagerBuilder = FragmentPagerBuilder().also {
            // The count of 2 matches getTitleForPosition, which gives position 0 the first title
            // and every other position the second.
            it.setFragmentCount(2)
            it.setFragmentFactory { position -> AttentionFragment.newInstance(position) }
        }
        pager.adapter = FragVpAdapter.builder()
            .setFragmentManager(supportFragmentManager)
            .setCreator(pagerBuilder)
            .setTitleProvider { fragment: Fragment?, position: Int ->
                getTitleForPosition(position) } // 显示标题
            .build()

        val adapter = pager.adapter as FragVpAdapter

        // With a limit equal to the page count (2), both pages stay attached while the user
        // switches tabs.
        pager.offscreenPageLimit = adapter.count
        // setupWithViewPager builds the tabs from the adapter's titles, so it must run after the
        // adapter is set above.
        binding.tlTab.setupWithViewPager(binding.vpPager)

        // 创建监听器对象
        pageChangeListener = NoOpPageChangeListener()
        pager.addOnPageChangeListener(pageChangeListener!!)

        // Initial styling makes tab 0 bold and tab 1 normal, to match the first page being shown;
        // any failure here is ignored.
        try {
            setTabTextBold(binding.tlTab.getTabAt(0), true)
            setTabTextBold(binding.tlTab.getTabAt(1), false)
        } catch (ignored: java.lang.Exception) {
        }

        // Keeps the selected tab alone in bold; reselecting a tab changes nothing.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    setTabTextBold(tab, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                try {
                    setTabTextBold(tab, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        }
        binding.tlTab.addOnTabSelectedListener(tabSelectedListener!!)
    }

    fun notifyAttentionChanged(uid: Long) {
        for (listener in listeners) {
            // Every registered listener gets the same uid, in the order it was registered.
            listener.onTick(uid)
        }
    }

    private fun onBackClicked(view: View) {
        if (destroyed) return
        finish()
    }

    /**
     * Empty listener whose only use is to fill pageChangeListener so that it can be added to the
     * pager.
     */
    class NoOpPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {}
    }

    /**
     * Position 0 gets social_fans; 1 and any other value get social_follow.
     */
    fun getTitleForPosition(position: Int): String {
       return if (position == 0){
           resources.getString(com.xworld.free.welfare.game.app.io.R.string.social_fans)
        }else{
           resources.getString(com.xworld.free.welfare.game.app.io.R.string.social_follow)

        }
    }

    /**
     * A null tab is ignored. The custom layout must contain an android.R.id.text1 TextView,
     * otherwise setTypeface throws, and initPager's callers catch that.
     */
    fun setTabTextBold(tab: TabLayout.Tab?, bold: Boolean) {
        if (tab == null) return

        if (tab.customView == null) {
            tab.setCustomView(com.xworld.free.welfare.game.app.io.R.layout.layout_main_task_tab)
        }

        val customView = tab.customView!!
        val textView = customView.findViewById<TextView>(android.R.id.text1)

        if (bold) {
            textView.setTypeface(null, android.graphics.Typeface.BOLD)
        } else {
            textView.setTypeface(null, android.graphics.Typeface.NORMAL)
        }

        textView.invalidate()
    }
}

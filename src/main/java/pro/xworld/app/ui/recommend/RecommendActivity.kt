/*
 * Hosts a one-page ViewPager of RecommendFragment under a toolbar whose back button finishes the
 * activity, plus a top image view whose clicks go to registered TutorialCallbackAdapter listeners.
 * onCreate inflates the binding before the toolbar, pager and click setup, because each of them
 * reads views from it. A click on ivTop first passes a login check and only then reaches
 * notifyListeners. Listeners added through addListener stay until onDestroy clears them along with
 * the pager's page-change listeners.
 */
package pro.xworld.app.ui.recommend

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import ui.binding.ActivityRecommendBinding
import pro.xworld.app.UserPrefs
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.TutorialCallbackAdapter
import pro.xworld.app.views.CreatorPagerAdapter as FragVpAdapter
import pro.xworld.app.views.FragmentFactoryAdapter

class RecommendActivity : BaseActivity() {
    private lateinit var binding: ActivityRecommendBinding
    var tabListener : TabLayout.OnTabSelectedListener? = null
    private var pageChangeListener : ViewPager.OnPageChangeListener? = null
    /**
     * Entries may be null and are skipped on dispatch; the same listener added twice is called
     * twice per click.
     */
    private val listeners = mutableListOf<TutorialCallbackAdapter?>()

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_search_back)
        binding.toolbar.setNavigationOnClickListener {
            // 处理导航按钮点击事件
            if (destroyed) return@setNavigationOnClickListener
            finish()
        }
    }

    /**
     * Returns true after launching LoginActivity when the stored userId is zero or negative, so
     * the caller should stop; a positive id returns false and starts nothing.
     */
    private fun requireLogin() : Boolean {
        if (UserPrefs.getInstance(this).userId <= 0) {
            startActivity(LoginActivity.createIntent(this))
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRecommendBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupPager()
        setupClickListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        tabListener = null
        // Removes the PageChangeListener registered in setupPager, and any other page-change
        // listener on the pager.
        binding.viewPager.clearOnPageChangeListeners()
        listeners.clear()
    }

    fun addListener(listener: TutorialCallbackAdapter?) {
        listeners.add(listener)
    }

    /**
     * Only show changes the UI, toggling ivTop between VISIBLE and GONE; expand is just written to
     * the log.
     */
    fun updateViewState(show : Boolean, expand : Boolean) {
        binding.ivTop.visibility = if (show) View.VISIBLE else View.GONE
        Log.i("changeView", "expanded: ${expand}")
    }

    private fun notifyListeners(view: View) {
        listeners.forEach {
            it?.onViewClicked(view)
        }
    }

    private fun setupClickListener() {
        binding.ivTop.setOnClickListener {
            if (requireLogin()) {
                // 这里直接return,这样登录成功之后,用户还可以点击一次.
                return@setOnClickListener
            }
            notifyListeners(it)
        }
    }

    private fun setupPager() {
        binding.viewPager.adapter = FragVpAdapter.builder()
                .setFragmentManager(supportFragmentManager)
                .setCreator(FragmentFactoryAdapter().apply {
                    // One page only, so the title provider below returns the same string for every
                    // position.
                    setFragmentCount(1)
                    setFragmentFactory {
                        RecommendFragment()
                    }
                })
                .setTitleProvider { _, _ ->
                    resources.getString(R.string.for_you_recomend)
                }
                .build()

        // The limit equals the adapter count, 1 here, so every page is kept alive.
        binding.viewPager.offscreenPageLimit = (binding.viewPager.adapter as FragVpAdapter).count

        pageChangeListener =  PageChangeListener()
        binding.viewPager.addOnPageChangeListener(pageChangeListener!!)
    }
}

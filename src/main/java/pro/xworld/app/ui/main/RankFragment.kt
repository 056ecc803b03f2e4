/*
 * Sets up the page once per view. onViewCreated builds the adapter and two tabs, picks the
 * starting tab from the argument, then observes the view model's rank data and requests that tab's
 * range. Selecting a tab requests the range at that tab's position in TIME_RANGES. Each emitted
 * Rank is drawn by showRank, which puts the first three entries on the podium, the rest in the
 * adapter, and the user's own entry in its row. Tapping a podium slot or a list row opens that
 * earner's profile when it has a xid.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.tabs.TabLayout
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.Rank
import pro.xworld.app.net.bean.RankData
import pro.xworld.app.utils.AppUtils
import pro.xworld.app.utils.ClickWebPageHandler
import ui.binding.RankFragmentBinding

/**
 * Rank page of the social tab: this week's or last week's reward ranking, with the podium, the
 * rest of the list and the user's own row. A tab extra holding "rank_last" opens on last week.
 */
class RankFragment : Fragment() {

    companion object {
        private const val EXTRA_TAB_EXTRA = "extra.tab_extra"
        /**
         * Indexed by tab position, so this order must match the order the tabs are added below.
         */
        private val TIME_RANGES = arrayOf("this_week", "last_week")

        fun newInstance(tabExtra: String): RankFragment {
            return RankFragment().apply {
                arguments = bundleOf(EXTRA_TAB_EXTRA to tabExtra)
            }
        }
    }

    private lateinit var binding: RankFragmentBinding
    private lateinit var viewModel: MainHomeViewModel
    private lateinit var rankAdapter: RankAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RankFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the rank data is not shared with the activity or other
        // fragments.
        viewModel = ViewModelProvider(this).get(MainHomeViewModel::class.java)
        val rank = binding.inRank
        rank.rankGoLayout.visibility = View.GONE
        rank.rankToast.visibility = View.GONE
        rankAdapter = RankAdapter(Glide.with(this))
        rankAdapter.setOnItemClickListener { data, _ -> openProfile(data) }
        rank.rankList.layoutManager = LinearLayoutManager(context)
        rank.rankList.adapter = rankAdapter

        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.rank_this_week))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.rank_last_week))
        // Example: an extra "home_rank_last" contains "rank_last" and opens tab 1; a missing extra
        // becomes "" and opens tab 0.
        val start = if (arguments?.getString(EXTRA_TAB_EXTRA).orEmpty().contains("rank_last")) 1 else 0
        // The tab is selected before the listener is added, so this selection does not fetch; the
        // explicit fetch below loads it once.
        binding.tabLayout.getTabAt(start)?.select()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.fetchRankForTimeRange(TIME_RANGES[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The observer is attached before the fetch, so the first result is drawn when it arrives.
        viewModel.rankLiveData.observe(viewLifecycleOwner) { showRank(it) }
        viewModel.fetchRankForTimeRange(TIME_RANGES[start])
    }

    private fun showRank(data: Rank?) {
        val rank = binding.inRank
        // A null Rank or null list becomes empty: all three podium slots and the list are hidden.
        val list = data?.rankList.orEmpty()
        val podium = listOf(
            PodiumSlot(rank.rank1Layout, rank.rank1Icon, rank.rank1Name, rank.rank1Value),
            PodiumSlot(rank.rank2Layout, rank.rank2Icon, rank.rank2Name, rank.rank2Value),
            PodiumSlot(rank.rank3Layout, rank.rank3Icon, rank.rank3Name, rank.rank3Value)
        )
        // Example: with 5 entries, slots 1 to 3 show entries 0 to 2 and the adapter gets entries 3
        // and 4. With 2 entries, the third slot is hidden and the adapter gets an empty list.
        podium.forEachIndexed { i, slot ->
            val item = list.getOrNull(i)
            slot.layout.visibility = if (item == null) View.GONE else View.VISIBLE
            if (item != null) {
                slot.layout.setOnClickListener { openProfile(item) }
                bindUser(item, slot.icon, slot.name, slot.value)
            }
        }
        rank.rankList.visibility = if (list.size > 3) View.VISIBLE else View.GONE
        rankAdapter.submitList(if (list.size > 3) list.subList(3, list.size) else emptyList())

        val me = data?.myself
        rank.rankMeLayout.visibility = if (me == null) View.GONE else View.VISIBLE
        if (me != null) {
            // A null rank shows "-".
            rank.rankMeText.text = me.rank?.toString() ?: "-"
            bindUser(me, rank.rankMeIcon, rank.rankMeName, rank.rankMeValue)
        }
    }

    private fun bindUser(item: RankData, icon: ImageView, name: TextView, value: TextView) {
        Glide.with(this).load(item.user?.headUrl).transform(CircleCrop()).into(icon)
        name.text = item.user?.username.orEmpty()
        // A null reward is shown as the formatted 0.0 after "$".
        value.text = "$" + AppUtils.formatCount(item.totalRewardUsdt ?: 0.0)
    }

    private fun openProfile(item: RankData) {
        // An entry without a user or xid opens nothing.
        val xid = item.user?.xid ?: return
        ClickWebPageHandler.openTransparentWebView(context, ClickWebPageHandler.buildProfileEarnUrl("24", xid))
    }

    /**
     * The four views of one podium position, so all three can be filled in one loop.
     */
    private class PodiumSlot(val layout: View, val icon: ImageView, val name: TextView, val value: TextView)
}

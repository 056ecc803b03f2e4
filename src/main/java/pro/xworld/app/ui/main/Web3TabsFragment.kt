/*
 * Hosts three child fragments (hot, express and newbie) in one container and switches between them
 * with three checkable buttons. onCreate reattaches children that the child fragment manager has
 * restored by tag. Each show method then adds its fragment lazily, or shows it again, and hides
 * the other two. State changes and adapter bindings are passed up to the parent fragment, which
 * must implement BtcIntroListener. The fragment also ends the post impression collection when it
 * pauses.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.utils.RecyclerLoadMoreHelper
import pro.xworld.app.utils.stats.PostImpCollector
import ui.binding.Web3FragmentBinding

class Web3TabsFragment : Fragment(), BtcIntroListener {

    /**
     * Valid only between onCreateView and the destruction of the view.
     */
    private lateinit var binding: Web3FragmentBinding
    private var userInfo: RecyclerLoadMoreHelper? = null

    /**
     * Set to the parent fragment in onViewCreated; until then the forwarded events are dropped.
     */
    private var callback: BtcIntroListener? = null

    /**
     * True between onResume and onPause.
     */
    private var visible = false

    /**
     * Each reference stays null until its tab is first shown or is restored by tag in onCreate.
     */
    private var hotFragment: Fragment? = null
    private var expressFragment: Fragment? = null
    private var newbieFragment: Fragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup tags must match the tags used in the add calls. A restored fragment that is
        // not of the expected type becomes null, and a new instance is added later.
        hotFragment = childFragmentManager.findFragmentByTag("hot") as? SocialFragment
        expressFragment = childFragmentManager.findFragmentByTag("express") as? Web3ExpressFragment
        newbieFragment = childFragmentManager.findFragmentByTag("newbie") as? SocialFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Web3FragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        visible = false
        PostImpCollector.getInstance().onCollectEnd()
    }

    override fun onResume() {
        super.onResume()
        visible = true
        if (userInfo != null) {
            callback?.onStateChanged((userInfo?.lastVisiblePositionOrZero() ?: 0) > 6, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment is not nested in a parent that implements BtcIntroListener.
        callback = parentFragment as BtcIntroListener

        binding.hotButton.setOnCheckedChangeListener(this::onHotChecked)
        binding.expressButton.setOnCheckedChangeListener(this::onExpressChecked)
        binding.newbieButton.setOnCheckedChangeListener(this::onNewbieChecked)
        // Checking the button fires onHotChecked, so the hot tab is shown when the view is first
        // created.
        binding.hotButton.isChecked = true

    }



    private fun onNewbieChecked(compoundButton: CompoundButton, b: Boolean) {
        // The listener also fires when a button is unchecked, so only b == true switches tabs.
        if (b){
            showNewbieTab()
        }
    }

    private fun onExpressChecked(compoundButton: CompoundButton, b: Boolean) {
        if (b){
            showExpressTab()
        }
    }

    private fun onHotChecked(compoundButton: CompoundButton, b: Boolean) {
        if (b){
            showHotTab()
        }
    }


    /**
     * Passes the event straight to the parent listener.
     */
    override fun onStateChanged(shouldShow: Boolean, shouldOutsideTouchable: Boolean) {
        callback?.onStateChanged(shouldShow, shouldOutsideTouchable)
    }

    override fun onBindData(adapter: TutorialCallbackAdapter?) {
        callback?.onBindData(adapter)
    }

    /**
     * The first call adds a new express fragment; later calls only show it again. Hot and newbie
     * are hidden only if they exist. For example, switching from hot for the first time adds
     * express and hides hot. The commit runs asynchronously.
     */
    fun showExpressTab() {
        val trans = childFragmentManager.beginTransaction()

        if (expressFragment == null) {
            expressFragment = Web3ExpressFragment.newInstance("express")

            trans.add(R.id.fragment_container, expressFragment!!, "express")
        } else {
            trans.show(expressFragment!!)
        }
        hotFragment?.let { trans.hide(it) }
        newbieFragment?.let { trans.hide(it) }

        trans.commit()

    }
    /**
     * Same add-or-show-then-hide pattern, here for the hot fragment created with "web3" and "hot".
     */
    fun showHotTab() {
        val trans = childFragmentManager.beginTransaction()

        if (hotFragment == null) {
            hotFragment = SocialFragment.newInstance("web3", "hot")

            trans.add(R.id.fragment_container, hotFragment!!, "hot")
        } else {
            trans.show(hotFragment!!)
        }
        expressFragment?.let { trans.hide(it) }
        newbieFragment?.let { trans.hide(it) }

        trans.commit()

    }
    /**
     * Same pattern for the newbie fragment; its tag must stay "newbie" so onCreate can find it
     * again.
     */
    fun showNewbieTab() {
        val trans = childFragmentManager.beginTransaction()

        if (newbieFragment == null) {
            newbieFragment = SocialFragment.newInstance("web3", "newbie")

            trans.add(R.id.fragment_container, newbieFragment!!, "newbie")
        } else {
            trans.show(newbieFragment!!)
        }
        hotFragment?.let { trans.hide(it) }
        expressFragment?.let { trans.hide(it) }

        trans.commit()

    }
}

/*
 * Shows a centered, non-cancelable panel for the user's equipped sprite or pet. The panel has up
 * to four reward boxes, a row of up to five recommended tasks, and guide overlays that point at
 * particular boxes. The dialog is its own LifecycleOwner and ViewModelStoreOwner: create() builds
 * the store, gets SpritePanelViewModel, fills the header from EquipInfo, binds clicks and
 * subscribes to the view model, while window attach, focus and detach drive the lifecycle states
 * that let LiveData deliver. Box data flows from getLuckyDrops into bindBox, which stores each
 * LuckyDropInfo in its frame's tag; clicks read the tag back, and handleLuckyDrop either explains
 * why a box cannot open or requests its result, which returns through result. Guide state is
 * shared through guideSlot, guideTargetId, openedFromGame and guideOnFocus, which are set in
 * observers and click handlers and consumed when the window regains focus.
 */
package pro.xworld.app.ui.main

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.xworld.free.welfare.game.app.io.R

import api.ApiRequests

import kotlin.math.min

import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.RequestCallback
import pro.xworld.app.net.bean.CPLTask
import pro.xworld.app.net.bean.EquipInfo
import pro.xworld.app.net.bean.LuckyDropInfo
import pro.xworld.app.net.bean.RcmdConfig
import pro.xworld.app.net.bean.RcmdList
import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.notify.SAUtils
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.utils.UrlUtils
import pro.xworld.app.views.PanelBoxView
import pro.xworld.app.views.PanelView
import pro.xworld.app.widget.RcmdImpView

import ui.binding.DialogNormalBinding
import ui.binding.DialogSpritePanelBinding
import android.graphics.Color

/**
 * Takes an already inflated binding so createDialog can set its root as the content view. equip is
 * a var because updateEquip replaces it. onComplete receives (action, url): "dismiss" with an
 * empty url when the dialog closes, or a scheme such as "result" with a page url passed on by
 * openPageOrFallback.
 */
class SpritePanelDialog(val activity: Activity, private var equip: EquipInfo, private val onComplete: (action: String, url: String) -> Unit,
                        private val binding: DialogSpritePanelBinding) :
    Dialog(activity), LifecycleOwner, ViewModelStoreOwner {

    companion object {

        /**
         * State codes that pushEquipState hands to launchBoxOnce; 0 is sent when neither equip
         * flag is set.
         */
        private const val STATE_SPRITE = 1
        private const val STATE_PET = 2

        /**
         * Returns null when either argument is null or the activity is finishing or destroyed, so
         * callers must handle a missing dialog. Back presses and outside taps are disabled, so the
         * panel closes only through dismiss(). Both the dismiss and cancel listeners report
         * ("dismiss", "") to the host.
         */
        @SuppressLint("InflateParams")
        fun createDialog(activity: Activity?, equip: EquipInfo?, onComplete: ((String, String) -> Unit)): SpritePanelDialog? {
            if (activity == null || equip == null || activity.isFinishing || activity.isDestroyed) {
                return null
            }

            val contentView = DialogSpritePanelBinding.inflate(LayoutInflater.from(activity))
            val root = contentView.root
            // Root params are set before setContentView so the content spans the full width and
            // wraps its height.
            root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val dialog = SpritePanelDialog(activity, equip, onComplete, contentView)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(root)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)

            dialog.setOnShowListener {
            }
            dialog.setOnDismissListener {
                onComplete("dismiss", "")
            }
            dialog.setOnCancelListener {
                onComplete("dismiss", "")
            }

            // A transparent window background removes the default dialog frame, so only the
            // layout's own drawables show. The window is centered and stretched to full width.
            dialog.window?.let {
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setGravity(Gravity.CENTER)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Calling create() here runs the setup in the overridden create() right away, so views
            // are filled and observers registered before the caller shows the dialog.
            dialog.create()
            return dialog
        }
    }

    /**
     * Drives the LiveData observers registered in observeData. It goes to CREATED on attach,
     * RESUMED on focus gain, back to CREATED on focus loss and DESTROYED on detach, so observers
     * only receive values while the window has focus.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Created in create() before the view model is requested, and cleared in onDetachedFromWindow.
     */
    private lateinit var viewModelStores: ViewModelStore
    private lateinit var viewModel: SpritePanelViewModel

    /**
     * Copies of equip.equipPet and equip.equipMpet with null read as false, refreshed by
     * refreshView. When both are true, sprite behavior wins everywhere they are tested.
     */
    private var equipPet = false
    private var equipMpet = false
    /**
     * Label sent with the click and view reports: "sprite", "pet" or empty.
     */
    private var source: String = ""
    /**
     * True from the moment a box result is requested until the result observer fires; box taps are
     * ignored meanwhile.
     */
    private var pending = false

    /**
     * Set when the pet game page is opened from the upgrade button. While set, each focus gain
     * reloads the boxes and the box guide skips its level check. clearBoxGuide resets it.
     */
    private var openedFromGame = false
    /**
     * Frame id of the first lucky box chosen by bindBox for the box guide, or -1 when none has
     * been chosen.
     */
    private var guideTargetId = -1
    private var boxView: PanelBoxView? = null
    private var pulseAnimator: ObjectAnimator? = null

    private var panelView: PanelView? = null
    /**
     * Frame id of the first locked box, picked in the drops observer and used as the pet guide
     * target; -1 means none.
     */
    private var guideSlot: Int = -1
    /**
     * Limits the automatic pet guide to one showing per dialog instance.
     */
    private var guideShown = false
    /**
     * Set after a reward result in pet-only mode, so the pet guide is attempted the next time the
     * window regains focus.
     */
    private var guideOnFocus = false
    /**
     * Box number (1–4) tapped last for a result request, used by the result observer to dim that
     * box.
     */
    private var selectedSlot: Int = -1

    /**
     * Order matters here. The store must exist before initViewModel because ViewModelProvider
     * reads viewModelStore from this dialog. refreshView must also set equipPet and equipMpet
     * before observeData sends them through pushEquipState.
     */
    override fun create() {
        super.create()
        viewModelStores = ViewModelStore()
        initViewModel()

        refreshView()
        bindClickListeners()
        observeData()
    }

    private fun initViewModel() {
        // If the activity is already going away, the view model stays uninitialized. observeData
        // repeats this check, so it does not touch the view model in that case.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        viewModel = ViewModelProvider(this, SpritePanelViewModel.create(activity.application, TaskRepository.instance)).get(SpritePanelViewModel::class.java)
    }

    /**
     * Sprite takes precedence: when both flags are true, only the sprite branch runs. When neither
     * flag is set, the sprite and pet views keep their current visibility, and only the level
     * label and upgrade dot are updated.
     */
    private fun refreshView() {
        equipPet = equip.equipPet ?: false
        equipMpet = equip.equipMpet ?: false
        source = if (equipPet) "sprite" else if (equipMpet) "pet" else ""

        if (equipPet) {
            equip.petNftId?.let {
                binding.idText.text = "ID: #$it"
            }
            binding.idText.visibility = View.VISIBLE
            binding.spriteImage.visibility = View.VISIBLE
            binding.spriteBgImage.visibility = View.VISIBLE
            binding.bgImage.visibility = View.VISIBLE

            binding.petBgView.visibility = View.GONE
            binding.petBgImage.visibility = View.GONE
            binding.petAccText.visibility = View.GONE
            binding.forgeLayout.visibility = View.GONE
            binding.petImage.visibility = View.GONE
            binding.petBaseImage.visibility = View.GONE
            // Resource 0 removes the frame drawable that the pet branch sets.
            binding.spriteFrame.setBackgroundResource(0)

            // The same logo fills both the background image and the foreground sprite image.
            Glide.with(activity).load(equip.logo).centerCrop().into(binding.spriteBgImage)
            Glide.with(activity).load(equip.logo).centerCrop().into(binding.spriteImage)

        } else if (equipMpet) {

            binding.idText.visibility = View.GONE
            binding.spriteImage.visibility = View.GONE
            binding.spriteBgImage.visibility = View.GONE
            binding.bgImage.visibility = View.GONE

            binding.petBgView.visibility = View.VISIBLE
            binding.petBgImage.visibility = View.VISIBLE
            binding.forgeLayout.visibility = View.VISIBLE

            // Marks the pet tip text as selected whenever the pet layout is shown.
            setTabSelected()

            binding.spriteFrame.setBackgroundResource(R.mipmap.bg_panel_sprite)
            binding.petImage.visibility = View.VISIBLE
            binding.petBaseImage.visibility = View.VISIBLE
            Glide.with(activity).load(equip.logo).centerCrop().into(binding.petImage)

            val accessory = equip.buildAcc
            // The accessory label is hidden when the value is null or empty.
            if (accessory.isNullOrEmpty()) {
                binding.petAccText.visibility = View.GONE

            } else {
                binding.petAccText.text = equip.buildAcc
                binding.petAccText.visibility = View.VISIBLE
            }
        }

        // A null level leaves the label as it was previously set.
        equip.level?.let {
            binding.spriteLevelText.text = "Lv.$it"
            binding.spriteLevelText.visibility = View.VISIBLE
        }
        // INVISIBLE rather than GONE, so the dot keeps its space and the layout does not shift.
        binding.petRedDot.visibility = if (equip.petCanUpgrade == true) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The box frames carry their LuckyDropInfo in tag, set by bindBox, and the box handlers read
     * it back from the clicked view. spriteClickView is shown while a guide overlay is up, and
     * tapping it removes the overlays through onRefreshClick.
     */
    private fun bindClickListeners() {
        binding.closeImage.setOnClickListener(this::onCloseClick)
        binding.marketFrame.setOnClickListener(this::onMarketClick)
        binding.mySpriteFrame.setOnClickListener(this::onMySpriteClick)
        binding.spriteFrame.setOnClickListener(this::onSpritePetClick)
        binding.upgradeFrame.setOnClickListener(this::onUpgradeClick)
        binding.box1Frame.setOnClickListener(this::onBox1Click)
        binding.box2Frame.setOnClickListener(this::onBox2Click)
        binding.box3Frame.setOnClickListener(this::onBox3Click)
        binding.box4Frame.setOnClickListener(this::onBox4Click)
        binding.gameMoreText.setOnClickListener(this::onLibraryClick)
        binding.forgeText.setOnClickListener(this::onForgeClick)
        binding.spriteClickView.setOnClickListener(this::onRefreshClick)
    }

    private fun observeData() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Asks the view model for box data for the current equip type; the list comes back through
        // getLuckyDrops.
        pushEquipState()

        // LiveData delivers only while the lifecycle is at least STARTED, so the first list
        // arrives after the window first gains focus.
        viewModel.getLuckyDrops.observe(this) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // A null or empty list shows all four slots as locked placeholders, and no box
                // guide is evaluated.
                if (it.isNullOrEmpty()) {
                    bindBox(null, 1)
                    bindBox(null, 2)
                    bindBox(null, 3)
                    bindBox(null, 4)

                } else {
                    // At most four drops are bound, in list order, to slots 1–4; slots beyond the
                    // list length are not touched here.
                    val count = min(it.size, 4)
                    for (i in 0 until count) {
                        bindBox(it[i], i + 1)
                    }

                    // guideSlot becomes the frame id of the first bound drop whose unlock is not
                    // true. For example, drops [unlocked, locked, locked] give R.id.fl_box2.
                    // guideSlot is left unchanged when every bound drop is unlocked.
                    for (i in 0 until count) {
                        if (it[i].unlock != true) {
                            guideSlot = when (i) {
                                0 -> R.id.fl_box1
                                1 -> R.id.fl_box2
                                2 -> R.id.fl_box3
                                3 -> R.id.fl_box4
                                else -> -1
                            }
                            break
                        }
                    }
                    // bindBox may have set guideTargetId in the loop above, so the box guide is
                    // evaluated only after all slots are bound.
                    showBoxGuideView()
                }
            }
        }

        // jdata answers the launchBoxResultOnce request made in handleLuckyDrop. pending is
        // cleared first so boxes accept taps again. The reward page then opens in a transparent
        // web view if the dialog is still showing.
        viewModel.result.observe(this) { jdata ->
            pending = false
            openPageOrFallback(ClickWebPageHandler.buildRewardDialogUrl(jdata))

            // In pet-only mode, the pet guide is queued for the next focus gain, which happens
            // when the reward page closes.
            if (!equipPet && equipMpet) {
                guideOnFocus = true
            }
            // A non-empty reply marks the box tapped last as used: it is dimmed, its dot is
            // hidden, and its tagged drop gets lucky = false. A second tap on that box then takes
            // the not-lucky branch of handleLuckyDrop.
            if (jdata.isNotEmpty()) {
                when (selectedSlot) {
                    1 -> {
                        binding.box1Image.alpha = 0.3f
                        binding.box1RedDot.visibility = View.INVISIBLE
                        (binding.box1Frame.tag as? LuckyDropInfo)?.let {
                            it.lucky = false
                            binding.box1Frame.tag = it
                        }
                    }
                    2 -> {
                        binding.box2Image.alpha = 0.3f
                        binding.box2RedDot.visibility = View.INVISIBLE
                        (binding.box2Frame.tag as? LuckyDropInfo)?.let {
                            it.lucky = false
                            binding.box2Frame.tag = it
                        }
                    }
                    3 -> {
                        binding.box3Image.alpha = 0.3f
                        binding.box3RedDot.visibility = View.INVISIBLE
                        (binding.box3Frame.tag as? LuckyDropInfo)?.let {
                            it.lucky = false
                            binding.box3Frame.tag = it
                        }
                    }
                    4 -> {
                        binding.box4Image.alpha = 0.3f
                        binding.box4RedDot.visibility = View.INVISIBLE
                        (binding.box4Frame.tag as? LuckyDropInfo)?.let {
                            it.lucky = false
                            binding.box4Frame.tag = it
                        }
                    }
                }
            }
        }

        // The recommendation request runs once per create(). Its reply is dropped if the dialog is
        // no longer showing by the time it arrives.
        val config = RcmdConfig("sprite_panel_high_build", "sprite_panel", "", 1, 1, false, "")
        ApiRequests.getRecommendByConfig("sprite_panel", config, 1, object : RequestCallback<RcmdList> {
            override fun onSuccessed(rcmdList: RcmdList) {
                if (!isShowing) {
                    return
                }

                // A null strategy is sent as an empty string. Any exception while building the row
                // is swallowed, which leaves the row as it was.
                try {
                    showRecommendList(config.strategy ?: "", rcmdList.items)
                } catch (e: Exception) {
                }
            }

            // Errors and failures are ignored and leave the task row untouched.
            override fun onError() {
            }

            override fun onFailed(code: Int, msg: String?, err: String?) {
            }
        })
    }

    /**
     * Called from observeData, and again on each focus gain while openedFromGame is set, so
     * returning from the pet game page reloads the box list.
     */
    private fun pushEquipState() {
        val equip = when {
            equipPet -> STATE_SPRITE
            equipMpet -> STATE_PET
            else -> 0
        }
        viewModel.launchBoxOnce(equip)
    }

    /**
     * super.dismiss() leads to the dismiss listener set in createDialog. Afterwards, both overlays
     * are removed, openedFromGame and the guide ids are reset, and the pulse is stopped so no
     * animator keeps running.
     */
    override fun dismiss() {
        super.dismiss()

        hidePanelView()
        clearBoxGuide()
        stopPulse()
    }

    /**
     * The lifecycle starts at CREATED when the window attaches, so observers registered in
     * create() stay inactive until the first focus gain.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    /**
     * Clearing the store first releases the view model. Moving to DESTROYED then removes the
     * LiveData observers bound to this dialog.
     */
    override fun onDetachedFromWindow() {
        viewModelStores.clear()
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Focus gain moves the lifecycle to RESUMED; this also happens when the user comes back from a
     * page opened from the panel. Focus loss steps through PAUSE and STOP back to CREATED, which
     * pauses the observers.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

            // guideOnFocus is set by the result observer. maybeShowPetGuide clears it through
            // hidePanelView, so each result leads to at most one attempt.
            if (guideOnFocus) {
                maybeShowPetGuide()
            }

            if (openedFromGame) {
                pushEquipState()
            }
        } else {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    /**
     * Returning the registry lets observe(this) in observeData follow this dialog's window state.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val viewModelStore: ViewModelStore
        get() = viewModelStores

    private fun showBoxGuideView() {
        // guideTargetId and openedFromGame are read before clearBoxGuide resets both. Outside the
        // game flow, the guide requires equip.level == 5; after returning from the pet game page,
        // any chosen target is enough. A guideId of -1 means bindBox found no lucky box to point
        // at.
        val guideId = guideTargetId
        val permitted = if (!openedFromGame) equip.level == 5 else true
        clearBoxGuide()
        if (!permitted || guideId <= 0) {
            return
        }

        // Tying both top and bottom to the target frame centers the overlay vertically on it. The
        // overlay starts at the container's start edge, offset 22dp down and 12dp in.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.topToTop = guideId
        params.bottomToBottom = guideId
        params.startToStart = R.id.cl_container
        params.topMargin = dpToPx(22f)
        params.marginStart = dpToPx(12f)

        boxView = PanelBoxView(context).also { it ->
            it.layoutParams = params

            // Showing the catcher view lets a tap elsewhere remove the overlay through
            // onRefreshClick.
            binding.spriteClickView.visibility = View.VISIBLE

            binding.panelLayout.addView(it)
            SAUtils.reportModuleItemView("sprite_panel", "pet_box_guide", source)
            // Tapping the overlay removes it and then acts like a tap on the target box. The box's
            // tag supplies the drop, and pending blocks a second request.
            it.setOnClickListener { view ->
                clearBoxGuide()
                when (guideId) {
                    R.id.fl_box1 -> {
                        val drop = binding.box1Frame.tag as LuckyDropInfo?
                        if (!pending) {
                            handleLuckyDrop(drop, equipMpet, equipPet, 1)
                        }
                    }
                    R.id.fl_box2 -> {
                        val drop = binding.box2Frame.tag as LuckyDropInfo?
                        if (!pending) {
                            handleLuckyDrop(drop, equipMpet, equipPet, 2)
                        }
                    }
                    R.id.fl_box3 -> {
                        val drop = binding.box3Frame.tag as LuckyDropInfo?
                        if (!pending) {
                            handleLuckyDrop(drop, equipMpet, equipPet, 3)
                        }
                    }
                    R.id.fl_box4 -> {
                        val drop = binding.box4Frame.tag as LuckyDropInfo?
                        if (!pending) {
                            handleLuckyDrop(drop, equipMpet, equipPet, 4)
                        }
                    }
                }
            }

            // The targeted box frame pulses once to draw attention.
            val targetView = findViewById<View>(guideId)
            startPulse(targetView)
        }
    }

    /**
     * Besides removing the overlay, this resets openedFromGame and guideTargetId, so the next
     * bindBox pass picks a fresh target and the game-return behavior ends. It runs from
     * showBoxGuideView, dismiss, the overlay tap and onRefreshClick.
     */
    private fun clearBoxGuide() {
        binding.spriteClickView.visibility = View.GONE
        boxView?.let {
            binding.panelLayout.removeView(it)
            it.refresh()
        }
        boxView = null

        openedFromGame = false
        guideTargetId = -1
    }

    private fun showRecommendList(strategy: String, items: List<CPLTask?>?) {
        // A null or empty list returns before removeAllViews, so any previously built row stays.
        if (items.isNullOrEmpty()) {
            return
        }

        binding.taskLayout.removeAllViews()

        val dm = activity.resources.displayMetrics
        val leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, dm).toInt()
        val roundSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, dm).toInt()
        val spaceWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 116f, dm).toInt()
        // Five images share the width left after 116dp. For example, a 1080px screen at density 3
        // gives (1080 - 348) / 5 = 146px per image.
        val imageSize = (dm.widthPixels - spaceWidth) / 5

        val extraHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, dm).toInt()
        val rootParams = binding.clickableView.layoutParams ?: ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The row container is one image plus 58dp tall; with the numbers above, that is 146 + 174
        // = 320px.
        rootParams.height = imageSize + extraHeight
        binding.clickableView.layoutParams = rootParams

        // Null entries count toward the limit of five but are skipped in addRecommendItem, so
        // fewer than five images can appear.
        val count = min(5, items.size)
        for (i in 0 until count) {
            addRecommendItem(strategy, items[i], imageSize, roundSize, leftMargin)
        }
    }

    /**
     * Wraps a square image in an RcmdImpView that carries the task, page name and strategy, and
     * adds it to the task row. Without a logo URL, the image view is added empty.
     */
    private fun addRecommendItem(strategy: String, task: CPLTask?, imageSize: Int, roundSize: Int, leftMargin: Int) {
        if (task == null) {
            return
        }

        val child = ImageView(context)

        task.logoImageUrl?.let {
            // The placeholder shows while loading; the image is center-cropped and rounded with
            // 12dp corners.
            Glide.with(context).asDrawable().placeholder(R.mipmap.ic_task_default).load(Uri.parse(it)).transform(CenterCrop(), RoundedCorners(roundSize)).into(child)
        }

        val parent = RcmdImpView(context)
        parent.addView(child, ViewGroup.LayoutParams(imageSize, imageSize))
        parent.cplTask = task
        parent.page = "sprite_panel_rcmd_list"
        parent.strategy = strategy
        parent.setOnClickListener { view ->
            onRecommendClick(task, strategy, view)
        }

        // Every item, the first included, gets the same 11dp start margin and no end margin.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = leftMargin
        params.rightMargin = 0

        binding.taskLayout.addView(parent, params)
    }

    private fun onRecommendClick(task: CPLTask, strategy: String, view: View) {
        // A userId above 0 counts as signed in. Otherwise, the tap opens the login screen and
        // nothing is reported.
        if (UserPrefs.getInstance(activity).userId > 0) {
            val url = ClickWebPageHandler.buildProductPageUrl(task.productId, gameName = task.title)
            ClickWebPageHandler.openWebView(activity, url)
            SAUtils.reportSubModuleView("sprite_panel_rcmd_list", strategy, task.productId)

        } else {
            activity.startActivity(LoginActivity.createIntent(activity))
        }
    }

    private fun setTabSelected() {
        // Only sets the selected state of the pet tip text.
        binding.petTipText.isSelected = true
    }

    /**
     * Only re-renders the header views. It does not call pushEquipState, so the boxes keep their
     * current data.
     */
    fun updateEquip(equipInfo: EquipInfo?) {
        if (equipInfo == null) {
            return
        }

        equip = equipInfo
        refreshView()
    }

    /**
     * Opens the library tab through the app link, reports the click, then closes the panel.
     */
    private fun onLibraryClick(view: View) {
        UrlUtils.openUrl(activity, "xworld://home?tab=library")
        SAUtils.reportClick("sprite_panel", "panel_game_more", source)

        dismiss()
    }

    private fun onForgeClick(view: View) {
        openWebPage("petV2/guide")
        SAUtils.reportClick("sprite_panel", "panel_forge", source)
    }

    /**
     * Removes both guide overlays; hidePanelView with its default also clears guideSlot.
     */
    private fun onRefreshClick(view: View) {
        hidePanelView()
        clearBoxGuide()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onMarketClick(view: View) {
        openWebPage("petV2/market")
        SAUtils.reportClick("sprite_panel", "panel_market", source)
    }

    private fun onMySpriteClick(view: View) {
        UrlUtils.openUrl(activity, "xworld://home?tab=nft")
        SAUtils.reportClick("sprite_panel", "panel_my_sprite_pet", source)

        dismiss()
    }

    /**
     * Both branches pass the "result" scheme. Instead of opening the page here, the URL goes to
     * onComplete as ("result", url) while the panel stays open. With neither flag set, only the
     * click is reported.
     */
    private fun onSpritePetClick(view: View) {
        if (equipPet) {
            val url = ClickWebPageHandler.buildPetDialogUrl(equip.petNftId)
            openPageOrFallback(url, "result")

        } else if (equipMpet) {
            openPageOrFallback("appDialog?type=mpet", "result")
        }
        SAUtils.reportClick("sprite_panel", "panel_sprite_pet", source)
    }

    /**
     * For a sprite, the upgrade page opens in a transparent web view. For a pet, the game page
     * opens and openedFromGame is set, so on focus return the boxes reload and the box guide
     * ignores the level check. The flag is set even when openWebPage returns without opening.
     */
    private fun onUpgradeClick(view: View) {
        if (equipPet) {
            openPageOrFallback(ClickWebPageHandler.buildPetDialogUrl(equip.petNftId, true))

        } else if (equipMpet) {
            openWebPage("petGame?from=panel")
            openedFromGame = true
        }
        SAUtils.reportClick("sprite_panel", "panel_upgrade", source)
    }

    private fun onBox1Click(view: View) {
        // The tag holds the drop last bound by bindBox, or null if no drop has been bound to this
        // slot yet. Taps are ignored while a box result is pending.
        val drop = view.tag as LuckyDropInfo?
        if (!pending) {
            handleLuckyDrop(drop, equipMpet, equipPet, 1)
        }
    }

    private fun onBox2Click(view: View) {
        val drop = view.tag as LuckyDropInfo?
        if (!pending) {
            handleLuckyDrop(drop, equipMpet, equipPet, 2)
        }
    }

    private fun onBox3Click(view: View) {
        val drop = view.tag as LuckyDropInfo?
        if (!pending) {
            handleLuckyDrop(drop, equipMpet, equipPet, 3)
        }
    }

    private fun onBox4Click(view: View) {
        val drop = view.tag as LuckyDropInfo?
        if (!pending) {
            handleLuckyDrop(drop, equipMpet, equipPet, 4)
        }
    }

    /**
     * Stops any running pulse first so only one animator exists. The 400ms animation scales the
     * target from 1 to 1.3 and back once.
     */
    private fun startPulse(view: View) {
        stopPulse()

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f)
        ).also {
            it.interpolator = AccelerateDecelerateInterpolator()
            it.duration = 400
            it.start()
        }
    }

    /**
     * end() jumps to the final values (scale 1) before cancel, so the box is not left enlarged.
     */
    private fun stopPulse() {
        pulseAnimator?.let {
            it.end()
            it.cancel()
            it.removeAllListeners()
        }
        pulseAnimator = null
    }

    /**
     * isClickGuide is true when it comes from tapping a locked pet box, and false when it comes
     * from maybeShowPetGuide. Only click guides first remove an existing panel, and they keep
     * guideSlot while doing so. The report label is chosen before the targetId check.
     */
    private fun showGuideView(isClickGuide: Boolean, targetId: Int) {
        val rptLabel: String
        if (isClickGuide) {
            hidePanelView(false)
            rptLabel = "click_sprite_guide"
        } else {
            rptLabel = "sprite_guide"
        }

        if (targetId <= 0) {
            return
        }

        // The panel is centered vertically on the target frame and stretched across the container,
        // with a 49dp start margin and a 58dp end margin.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.topToTop = targetId
        params.bottomToBottom = targetId
        params.startToStart = R.id.cl_container
        params.endToEnd = R.id.cl_container
        params.marginStart = dpToPx(49f)
        params.marginEnd = dpToPx(58f)

        panelView = PanelView(context).also { it ->
            it.layoutParams = params

            val name = activity.resources.getString(R.string.sprite)
            val format = activity.resources.getString(R.string.forge_equip_sprite)
            // The sprite name is inserted into the forge tip format, and setTips also receives the
            // name on its own.
            val tips = String.format(format, name)
            // The panel's action closes it, opens the guide page and reports the click under the
            // label chosen above.
            it.setTips(tips, name) {
                hidePanelView()

                openWebPage("petV2/guide")
                SAUtils.reportClick("sprite_panel", rptLabel, source)
            }

            binding.spriteClickView.visibility = View.VISIBLE

            binding.panelLayout.addView(it)
            SAUtils.reportModuleItemView("sprite_panel", rptLabel, source)
        }
    }

    /**
     * clear = false keeps guideSlot so the pet guide can still target it later. guideOnFocus is
     * reset in both cases.
     */
    private fun hidePanelView(clear: Boolean = true) {
        binding.spriteClickView.visibility = View.GONE

        panelView?.let {
            binding.panelLayout.removeView(it)
        }

        panelView = null
        if (clear) {
            guideSlot = -1
        }

        guideOnFocus = false
    }

    /**
     * Shows the pet guide at most once per dialog and at most twice overall, counted in the stored
     * value. For example, stored 0 shows it and stores 1, stored 1 shows it and stores 2, and a
     * later dialog reading 2 only sets guideShown.
     */
    private fun maybeShowPetGuide() {
        hidePanelView(false)
        if (guideSlot <= 0) {
            return
        }

        if (guideShown) {
            return
        }

        val shows = StorageProvider.getCollectionStore().getInt("show_panel_pet_guide", 0)
        if (shows >= 2) {
            guideShown = true
            return
        }

        guideShown = true
        showGuideView(false, guideSlot)
        StorageProvider.getCollectionStore().putInt("show_panel_pet_guide", shows + 1)
    }

    /**
     * equipMpet and equipPet shadow the fields of the same names, and every caller passes those
     * fields. Checks run in order: missing drop, locked (unlock not true), not lucky. Only a drop
     * that is both unlocked and lucky reaches the request at the end.
     */
    private fun handleLuckyDrop(drop: LuckyDropInfo?, equipMpet: Boolean, equipPet: Boolean, boxSlot: Int) {
        if (drop == null) {
            // With no drop bound, only pet-only mode responds, by opening the chest page.
            if (!equipPet && equipMpet) {
                openPageOrFallback("buildDialog/chest?chestIndex=0")
            }
            return
        }

        if (drop.unlock != true) {
            if (equipPet) {
                val format = activity.resources.getString(R.string.subtitle_sprite)
                // A null level is formatted as 0.
                val subTitle = String.format(format, drop.level ?: 0)

                val act = ActivityHolder(activity).activity
                val txtSure = activity.resources.getString(R.string.box_introduction)

                val contentView = DialogNormalBinding.inflate(LayoutInflater.from(act))
                val root = contentView.root
                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                val dialog = Dialog(act)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(root)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)

                dialog.setOnShowListener {
                }
                dialog.setOnDismissListener {

                }
                dialog.setOnCancelListener {

                }

                dialog.window?.let { it ->
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    it.setGravity(Gravity.CENTER)

                    val dm = act.resources.displayMetrics
                    // The popup is screen width minus 18dp per side; for example, 1080px at
                    // density 3 gives 1080 - 108 = 972px.
                    val paddingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f * 2f, dm).toInt()
                    it.setLayout(dm.widthPixels - paddingX, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                contentView.titleText.text = act.resources.getString(R.string.permission_prompt)
                contentView.cancelButton.visibility = View.GONE
                // An empty introduction string hides the confirm button. Otherwise, confirm opens
                // the info page and closes the popup.
                if (txtSure.isEmpty()) {
                    contentView.confirmButton.visibility = View.GONE

                } else {
                    contentView.confirmButton.text = txtSure
                }
                contentView.subTitleText.text = subTitle

                dialog.show()

                contentView.closeIcon.setOnClickListener(CloseDialogListener(dialog))
                contentView.confirmButton.setOnClickListener {
                    openWebPage("petV2/info")
                    dialog.dismiss()
                }

            } else if (equipMpet) {
                // In pet mode, a locked box 1 reports its required level in a toast, while boxes
                // 2–4 point a click guide at the tapped frame.
                if (boxSlot == 1) {
                    val format = activity.resources.getString(R.string.subtitle_pet)
                    val msg = String.format(format, drop.level ?: 0)
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()

                } else {
                    val action = when (boxSlot) {
                        2 -> R.id.fl_box2
                        3 -> R.id.fl_box3
                        4 -> R.id.fl_box4
                        else -> -1
                    }
                    showGuideView(true, action)
                }
            }
            return
        }

        // The box is unlocked but has no lucky drop. A sprite gets a popup whose confirm opens the
        // info page; a pet gets a popup with only the close icon.
        if (drop.lucky != true) {
            if (equipPet) {
                val act = ActivityHolder(activity).activity
                val txtSure = activity.resources.getString(R.string.box_introduction)
                val subTitle = activity.resources.getString(R.string.subtitle_no_lucky_drop)

                val contentView = DialogNormalBinding.inflate(LayoutInflater.from(act))
                val root = contentView.root
                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                val dialog = Dialog(act)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(root)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)

                dialog.setOnShowListener {
                }
                dialog.setOnDismissListener {

                }
                dialog.setOnCancelListener {
                }

                dialog.window?.let {
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    it.setGravity(Gravity.CENTER)

                    val dm = act.resources.displayMetrics
                    val paddingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f * 2f, dm).toInt()
                    it.setLayout(dm.widthPixels - paddingX, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                contentView.titleText.text = act.resources.getString(R.string.permission_prompt)
                contentView.cancelButton.visibility = View.GONE
                if (txtSure.isNullOrEmpty()) {
                    contentView.confirmButton.visibility = View.GONE

                } else {
                    contentView.confirmButton.text = txtSure
                }
                contentView.subTitleText.text = subTitle

                dialog.show()

                contentView.closeIcon.setOnClickListener(CloseDialogListener(dialog))
                contentView.confirmButton.setOnClickListener {
                    openWebPage("petV2/info")
                    dialog.dismiss()
                }

            } else if (equipMpet) {
                val act = ActivityHolder(activity).activity
                val subTitle = activity.resources.getString(R.string.subtitle_pet_no_lucky_drop)

                val contentView = DialogNormalBinding.inflate(LayoutInflater.from(act))
                val root = contentView.root
                root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                val dialog = Dialog(act)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(root)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setCancelable(true)

                dialog.setOnShowListener {
                }
                dialog.setOnDismissListener {

                }
                dialog.setOnCancelListener {
                }

                dialog.window?.let {
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    it.setGravity(Gravity.CENTER)

                    val dm = act.resources.displayMetrics
                    val paddingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f * 2f, dm).toInt()
                    it.setLayout(dm.widthPixels - paddingX, ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                contentView.titleText.text = act.resources.getString(R.string.permission_prompt)
                contentView.cancelButton.visibility = View.GONE
                contentView.confirmButton.visibility = View.GONE
                contentView.subTitleText.text = subTitle

                dialog.show()

                contentView.closeIcon.setOnClickListener(CloseDialogListener(dialog))
                contentView.confirmButton.setOnClickListener {
                    dialog.dismiss()
                }
            }
            return
        }

        // pending blocks further box taps until the result observer clears it, and selectedSlot
        // tells that observer which box to dim. A missing id is sent as 0.
        pending = true
        selectedSlot = boxSlot
        viewModel.launchBoxResultOnce(drop.luckydropId ?: 0L)
    }

    /**
     * A null drop resets the slot to a locked placeholder with only the padlock shown; it does not
     * touch the frame's tag.
     */
    private fun bindBox(drop: LuckyDropInfo?, slot: Int) {
        if (drop == null) {
            when (slot) {
                1 -> {
                    binding.box1Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box1Frame.visibility = View.VISIBLE
                    binding.box1LockImage.visibility = View.VISIBLE
                    binding.box1LockText.visibility = View.GONE
                    binding.box1Image.visibility = View.GONE
                    binding.box1RedDot.visibility = View.INVISIBLE
                }
                2 -> {
                    binding.box2Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box2Frame.visibility = View.VISIBLE
                    binding.box2LockImage.visibility = View.VISIBLE
                    binding.box2LockText.visibility = View.GONE
                    binding.box2Image.visibility = View.GONE
                    binding.box2RedDot.visibility = View.INVISIBLE
                }
                3 -> {
                    binding.box3Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box3Frame.visibility = View.VISIBLE
                    binding.box3LockImage.visibility = View.VISIBLE
                    binding.box3LockText.visibility = View.GONE
                    binding.box3Image.visibility = View.GONE
                    binding.box3RedDot.visibility = View.INVISIBLE
                }
                4 -> {
                    binding.box4Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box4Frame.visibility = View.VISIBLE
                    binding.box4LockImage.visibility = View.VISIBLE
                    binding.box4LockText.visibility = View.GONE
                    binding.box4Image.visibility = View.GONE
                    binding.box4RedDot.visibility = View.INVISIBLE
                }
            }
            return
        }

        // Null unlock and lucky read as false. locked marks pet-only mode, where locked boxes 2–4
        // show a padlock instead of the required level; box 1 always shows the level.
        val unlock = drop.unlock ?: false
        val lucky = drop.lucky ?: false
        val locked = !equipPet && equipMpet
        // Lucky boxes can become the box-guide target only when opened from the game page or at
        // level 5. Slots are bound in order 1 to 4, and guideTargetId is only set while negative,
        // so the first lucky slot wins; for example, lucky boxes 2 and 4 give fl_box2.
        val showsGuide = equip.level == 5

        when (slot) {
            1 -> {
                if (!unlock) {
                    binding.box1Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    drop.level?.let {
                        binding.box1LockText.text = "Lv.$it"
                    }
                    binding.box1Image.alpha = 0.3f
                    binding.box1LockText.visibility = View.VISIBLE
                    binding.box1RedDot.visibility = View.INVISIBLE

                } else {
                    binding.box1Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box)
                    if (!lucky) {
                        binding.box1Image.alpha = 0.3f
                        binding.box1RedDot.visibility = View.INVISIBLE
                    } else {
                        binding.box1RedDot.visibility = View.VISIBLE
                        binding.box1Image.alpha = 1f
                        if ((openedFromGame || showsGuide) && guideTargetId < 0) {
                            guideTargetId = R.id.fl_box1
                        }
                    }
                    binding.box1LockText.visibility = View.GONE
                }
                // Once a drop is bound, slot 1 always hides its padlock image and shows the box
                // image, dimmed or not.
                binding.box1Image.visibility = View.VISIBLE
                binding.box1LockImage.visibility = View.GONE
                binding.box1Frame.visibility = View.VISIBLE
                // The drop is kept on the frame so the click handlers and the result observer can
                // read it back.
                binding.box1Frame.tag = drop

                drop.logo?.let {
                    Glide.with(activity).load(it).centerCrop().into(binding.box1Image)
                }
            }
            2 -> {
                if (!unlock) {
                    binding.box2Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box2Image.alpha = 0.3f

                    if (locked) {
                        binding.box2LockImage.visibility = View.VISIBLE
                        binding.box2LockText.visibility = View.GONE

                    } else {
                        drop.level?.let {
                            binding.box2LockText.text = "Lv.$it"
                        }
                        binding.box2LockText.visibility = View.VISIBLE
                        binding.box2LockImage.visibility = View.GONE
                    }
                    binding.box2RedDot.visibility = View.INVISIBLE
                } else {
                    binding.box2Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box)
                    if (!lucky) {
                        binding.box2Image.alpha = 0.3f
                        binding.box2RedDot.visibility = View.INVISIBLE
                    } else {
                        binding.box2RedDot.visibility = View.VISIBLE
                        binding.box2Image.alpha = 1f
                        if ((openedFromGame || showsGuide) && guideTargetId < 0) {
                            guideTargetId = R.id.fl_box2
                        }
                    }
                    binding.box2LockText.visibility = View.GONE
                    binding.box2LockImage.visibility = View.GONE
                }
                binding.box2Image.visibility = View.VISIBLE
                binding.box2Frame.visibility = View.VISIBLE
                binding.box2Frame.tag = drop

                drop.logo?.let {
                    Glide.with(activity).load(it).centerCrop().into(binding.box2Image)
                }
            }
            3 -> {
                if (!unlock) {
                    binding.box3Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box3Image.alpha = 0.3f

                    if (locked) {
                        binding.box3LockImage.visibility = View.VISIBLE
                        binding.box3LockText.visibility = View.GONE

                    } else {
                        drop.level?.let {
                            binding.box3LockText.text = "Lv.$it"
                        }
                        binding.box3LockText.visibility = View.VISIBLE
                        binding.box3LockImage.visibility = View.GONE
                    }
                    binding.box3RedDot.visibility = View.INVISIBLE
                } else {
                    binding.box3Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box)
                    if (!lucky) {
                        binding.box3Image.alpha = 0.3f
                        binding.box3RedDot.visibility = View.INVISIBLE
                    } else {
                        binding.box3RedDot.visibility = View.VISIBLE
                        binding.box3Image.alpha = 1f
                        if ((openedFromGame || showsGuide) && guideTargetId < 0) {
                            guideTargetId = R.id.fl_box3
                        }
                    }
                    binding.box3LockText.visibility = View.GONE
                    binding.box3LockImage.visibility = View.GONE
                }
                binding.box3Image.visibility = View.VISIBLE
                binding.box3Frame.visibility = View.VISIBLE
                binding.box3Frame.tag = drop

                drop.logo?.let {
                    Glide.with(activity).load(it).centerCrop().into(binding.box3Image)
                }
            }
            4 -> {
                if (!unlock) {
                    binding.box4Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box1)
                    binding.box4Image.alpha = 0.3f

                    if (locked) {
                        binding.box4LockImage.visibility = View.VISIBLE
                        binding.box4LockText.visibility = View.GONE

                    } else {
                        drop.level?.let {
                            binding.box4LockText.text = "Lv.$it"
                        }
                        binding.box4LockText.visibility = View.VISIBLE
                        binding.box4LockImage.visibility = View.GONE
                    }
                    binding.box4RedDot.visibility = View.INVISIBLE
                } else {
                    binding.box4Frame.setBackgroundResource(R.drawable.bg_panel_sprite_box)
                    if (!lucky) {
                        binding.box4Image.alpha = 0.3f
                        binding.box4RedDot.visibility = View.INVISIBLE
                    } else {
                        binding.box4RedDot.visibility = View.VISIBLE
                        binding.box4Image.alpha = 1f
                        if ((openedFromGame || showsGuide) && guideTargetId < 0) {
                            guideTargetId = R.id.fl_box4
                        }
                    }
                    binding.box4LockText.visibility = View.GONE
                    binding.box4LockImage.visibility = View.GONE
                }
                binding.box4Image.visibility = View.VISIBLE
                binding.box4Frame.visibility = View.VISIBLE
                binding.box4Frame.tag = drop

                drop.logo?.let {
                    Glide.with(activity).load(it).centerCrop().into(binding.box4Image)
                }
            }
        }
    }

    private fun dpToPx(dp: Float): Int {
        // Falls back to the system density with +0.5 rounding if reading the activity's metrics
        // throws; for example, 22dp at density 2.75 gives 60.5 + 0.5 = 61px.
        return try {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.resources.displayMetrics).toInt()
        } catch (ignored: Exception) {
            (Resources.getSystem().displayMetrics.density * dp + 0.5f).toInt()
        }
    }

    private fun openWebPage(pageUrl: String) {
        // No-op when the panel is not showing or the activity is finishing or destroyed, so late
        // callbacks do not start pages.
        if (!isShowing) {
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        ClickWebPageHandler.openWebView(activity, pageUrl)
    }

    /**
     * Has the same guards as openWebPage. Without a scheme, the URL opens in a transparent web
     * view over the activity. With a scheme, the panel opens nothing itself and hands (scheme,
     * url) to onComplete for the host to handle.
     */
    private fun openPageOrFallback(pageUrl: String, htmlScheme: String? = null) {
        if (!isShowing) {
            return
        }

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (htmlScheme.isNullOrEmpty()) {
            ClickWebPageHandler.openTransparentWebView(activity, pageUrl)
        } else {
            onComplete.invoke(htmlScheme, pageUrl)
        }
    }
}

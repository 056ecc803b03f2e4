/*
 * Hosts one game session in an activity. It reads room, game, asset, fee and level from the launch
 * intent, sets the game's view area and UI options on a QuickStartGame, starts it, and then reacts
 * to LiveData from that session and from GameViewModel. The balance taken from user info is
 * compared with the ticket fee before readiness or room entry, and room entry, exit and settlement
 * are passed to the view model. In multi-task mode the activity runs in its own document task,
 * registers it with MultipleTasksHelper and listens on DataCenter for a task string that restarts
 * the session in another room. onCreate must set gameId and isSpecialGame before setupGameView and
 * startSession, because both read them.
 */
package pro.xworld.app.ui.game

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.UserPrefs
import pro.xworld.app.datacenter.DataCenter
import pro.xworld.app.pay.AssetPayParams
import pro.xworld.app.ui.BaseActivity
import pro.xworld.app.ui.main.ActivityHolder
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.MultipleTasksHelper
import pro.xworld.app.utils.StatusBarHelper
import pro.xworld.app.utils.AppUtils

import ui.binding.ActivityGameBinding

import tech.sud.mgp.SudMGPWrapper.model.GameViewInfoModel

import observer.InteractionObserver
import observer.Observable2

class GameActivity : BaseActivity() {
    private lateinit var binding: ActivityGameBinding

    /**
     * 游戏id
     */
    private var gameId: Long = 0

    /**
     * 房间等级
     * */
    private var roomLevel: String = ""

    /**
     * 余额
     */
    private var balance: Long = 0

    /**
     * 是否是特殊游戏
     */
    private var isSpecialGame = false

    /**
     * 门票
     */
    private var ticketFee = 0f

    /**
     * 房间ID
     */
    private var roomId: String = ""

    /**
     * 玩家状态
     * - in
     * - out
     */
    private var playerState = ""

    /**
     * 游戏资产名称
     */
    private var assetType = ""

    /**
     * One session object serves the whole activity. It is released on quit, on destroy and before
     * each restart from a task string, and startGame is called on the same instance again
     * afterwards.
     */
    @Suppress("PrivatePropertyName")
    private val gameSession = QuickStartGame()
    /**
     * Assigned in onCreate before setListeners and startSession run, and also handed to the
     * session there, so nothing may touch it earlier.
     */
    private lateinit var viewModel: GameViewModel

    // 是否是多任务
    private var multipleTasks: Boolean = true

    // 注册和销毁只用在onCreate和onDestroy方法中，防止重复注册和销毁多次
    private val taskObservable = Observable2<String>()

    /**
     * 注册返回回调
     */
    private fun registerBackCallback() {
        // The callback is enabled from the start and bound to this activity's lifecycle, so the
        // back gesture shows the exit dialog instead of finishing the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        })
    }

    @Suppress("SpellCheckingInspection")
    private fun checkSpecialGame() {
        // The flag is copied into the session right away so the session and this activity apply
        // the same special or normal layout.
        isSpecialGame = (setOf(
            1641329941723648002,
            1649319572314173442,
            1641330097642704898,
        ).contains(gameId))
        gameSession.specialGame = isSpecialGame
    }

    private fun checkBalance() {
        // The Long balance is promoted to Float for the comparison. For example, a balance of 5
        // with a fee of 5.5 opens the recharge dialog, while a balance of 6 tells the game this
        // player is ready.
        if (balance < ticketFee) {
            showRechargeDialog()
        } else {
            gameSession.sudApi.notifyAPPCommonSelfReady(true)
        }
    }

    /**
     * The main path uses this activity's display metrics and truncates the result. If that throws,
     * the system density is used and 0.5 is added for rounding: 52 dp at density 3.0 gives 156.5,
     * which becomes 156.
     */
    private fun Float.dpToPx(): Int = try {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics
        )
    } catch (e: Exception) {
        val density = Resources.getSystem().displayMetrics.density
        this * density + 0.5f
    }.toInt()

    /**
     * The room and game values come from the intent, or from the last task string. The bars are
     * applied again after starting, and the view model is cleared only for normal games.
     */
    private fun startSession() {
        gameSession.startGame(this, roomId, gameId, assetType, roomLevel)
        updateStatusBar()
        if (!isSpecialGame) {
            viewModel.clear()
        }
    }

    private fun setupGameView() {
        // 动态设置游戏画面区域
        if (isSpecialGame) {
            // Special games keep the top bar with balance and UID, pushed below the status bar.
            // Normal games remove it entirely.
            AppUtils.shiftTopMargin(binding.topContainer, ImmersionBar.getStatusBarHeight(this))
        } else {
            binding.topContainer.visibility = View.GONE
        }

        val gameViewRectModel = GameViewInfoModel.GameViewRectModel()
        gameViewRectModel.left = 0
        // The game area starts below the status bar, plus 52 dp for the top bar in special games.
        // For example, a 72 px status bar at density 3.0 gives 72 + 156 = 228 px. The other edges
        // stay at 0.
        gameViewRectModel.top = StatusBarHelper.getStatusBarHeight(this).run {
            if (isSpecialGame) {
                52f.dpToPx() + this
            } else this
        }
        gameViewRectModel.right = 0
        gameViewRectModel.bottom = 0
        gameSession.gameViewRect = gameViewRectModel

        // 配置UI
        val gameConfigModel = gameSession.gameConfig
        // Ping and game background are shown for every game. The block below applies only to
        // normal games.
        gameConfigModel.ui.ping.hide = false
        gameConfigModel.ui.game_bg.hide = false

        // Normal games mark the ready and start buttons as custom and hide settlement, level and
        // lobby settings.
        if (!isSpecialGame) {
            gameConfigModel.ui.ready_btn.custom = true
            gameConfigModel.ui.start_btn.custom = true
            gameConfigModel.ui.gameSettle.hide = true
            gameConfigModel.ui.level.hide = true
            gameConfigModel.ui.lobby_game_setting.hide = true
        }
        gameSession.language = InfoHelper.instance.getLocaleTag()
    }

    @Suppress("SameParameterValue")
    private fun loadTaskInfo() {
        // 只有多任务才会执行此代码
        if (!multipleTasks) return
        // The key has the form roomId_assetType_ticketFee_roomLevel, as built in createIntent. For
        // example, "r1_GOLD_2.5_3" gives room r1, asset GOLD, fee 2.5 and level 3. A fee that is
        // not a number becomes 0. A key with fewer than four parts throws on indexing, so the
        // method returns after logging. Any fields assigned before the failing index keep their
        // new values.
        taskObservable.addObserver(object : InteractionObserver<String> {
            override fun onChanged(observable: Observable2<String>, key: String?) {
                if (key.isNullOrEmpty()) {
                    return
                }
                // The running game is released before the key is parsed, so it is torn down even
                // when the key then proves unusable.
                gameSession.release()
                val split = try {
                    val split = key.split("_")
                    roomId = split[0]
                    assetType = split[1]
                    ticketFee = split[2].runCatching { this.toFloat() }.getOrDefault(0f)
                    roomLevel = split[3]
                    split
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    emptyList()
                }
                if (split.isEmpty()) {
                    return
                }
                // The restart is posted to the main looper with an 800 ms delay. It keeps the
                // current gameId and uses only the room values just parsed.
                Handler(Looper.getMainLooper()).postDelayed({
                    gameSession.startGame(this@GameActivity, roomId, gameId, assetType, roomLevel)
                }, 800)
            }
        })
        // The observer is registered under the gameId string and unregistered in onDestroy, so
        // this happens once per activity.
        DataCenter.getInstance().registerObserverTask(gameId.toString(), taskObservable)
    }

    private fun setListeners() {
        // A null view empties the container. Any other view is added to fill it.
        gameSession.viewLiveData.observe(this) { view ->
            if (view == null) {
                binding.gameContainer.removeAllViews()
            } else {
                binding.gameContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        // The displayed remainder is the balance minus the emitted value, and only when the
        // balance is positive. With a balance of 100, a value of 30 shows "70". A value of 100
        // gives 0, so a toast appears and the text stays as it was.
        gameSession.valueLiveData.observe(this) {
            if (it != null && balance > 0) {
                val longValue = balance - it
                if (longValue <= 0) {
                    Toast.makeText(this, resources.getString(R.string.token_game_value_not_enough),
                        Toast.LENGTH_SHORT).show()
                    return@observe
                }
                binding.topBalanceText.text = "$longValue"
            }
        }

        // The asset's build string is parsed as a double, with 0 for non-numeric text, and then
        // truncated. For example, "12.9" becomes a balance of 12. Only special games display it,
        // show the UID and report it to the game as the score.
        viewModel.userInfoLiveData.observe(this) {
            if (it?.userAsset == null) {
                binding.topBalanceText.text = "-"
                return@observe
            }
            val build = it.userAsset?.build?.toDoubleOrNull() ?: 0.0
            balance = build.toLong()
            if (isSpecialGame) {
                binding.topBalanceText.text = "$balance"
                binding.topNameText.text = "UID: ${UserPrefs.getInstance(this).getUserId()}"
                gameSession.sudApi.notifyAPPCommonGameScore(balance)
            }
        }

        viewModel.statusLiveData.observe(this) {
            // The tap area below the game is hidden while the status is true.
            binding.clickArea.visibility = if (it) View.GONE else View.VISIBLE
        }

        // 准备按钮
        gameSession.readyBtnLiveData.observe(this) {
            checkBalance()
        }

        // On entry the fee check runs first, and playerState becomes "in" only once enterRoom has
        // been requested. On leaving, exitRoom is sent only if the state was "in", so repeated
        // exit events, or an exit before any entry, send nothing.
        gameSession.playerInLiveData.observe(this) {
            if (it.isIn) {
                if (balance < ticketFee) {
                    showRechargeDialog()
                } else {
                    viewModel.enterRoom(gameId, gameSession.roomId)
                    playerState = "in"
                }
            } else {
                if ("in" == playerState) {
                    playerState = "out"
                    viewModel.exitRoom(gameId, gameSession.roomId, it.reason)
                }
            }
        }

        gameSession.settleLiveData.observe(this) {
            // Each settlement event is passed on with the current room and the round id from the
            // game.
            viewModel.settle(gameId, gameSession.roomId, it.gameRoundId)
        }
        viewModel.readyLiveData.observe(this) {
            if (it == true) gameSession.sudApi.notifyAPPCommonSelfReady(true)
        }
        viewModel.quitLiveData.observe(this) {
            if (it == true) quitGame()
        }
        viewModel.usersLiveData.observe(this) {
            // The view model is cleared before the results are checked, even when the list turns
            // out empty.
            viewModel.clear()
            val users = it?.users
            if (it == null || users.isNullOrEmpty()) return@observe
            val maxUserCnt = it.maxUserCnt
            // A null or other count than exactly 2 uses the list dialog. Two-player rooms use the
            // renderer. In both cases, confirming dismisses the dialog and checks the balance
            // again for the next round.
            if (maxUserCnt == null || maxUserCnt != 2) {
                GameResultListController(this, users).show {
                    it.sureText.setOnClickListener {
                        dismiss()
                        checkBalance()
                    }
                }
            } else {
                GameResultRenderer(this, users).show {
                    it.sureText.setOnClickListener {
                        dismiss()
                        checkBalance()
                    }
                }
            }
        }

        // 顶部更多点击事件
        binding.topMoreIcon.setOnClickListener {
            showExitDialog()
        }

        // 拦截点击事件
        binding.topContainer.setOnClickListener {}

        // 底部点击显示游戏区域
        binding.clickArea.setOnClickListener {
            // A ready status of 1 ignores the tap. Any other status asks the session to show the
            // game scene.
            if (gameSession.readyStatus == 1) return@setOnClickListener
            gameSession.showGameSceneIfReady()
        }

        // 指定游戏使用专属背景，且不显示准备
        if (1649319572314173442 == gameId) {
            binding.backgroundImage.visibility = View.VISIBLE
            binding.containerLayout.setBackgroundResource(R.mipmap.token_game_crazy_bg)
            viewModel.setReadyVisible(false)
        } else {
            viewModel.setReadyVisible(true)
        }
    }

    private fun showRechargeDialog() {
        // The button labelled with the quit-cancel text only closes the dialog. The purchase
        // button opens the market page in a web view and then dismisses. Both messages are
        // formatted with the asset type.
        AssetPayParams(this, assetType).alert {
            tvSubTitle.text = resources.getString(R.string.wallet_balance_not_enough).format(
                assetType
            )
            tvSure.text = resources.getString(R.string.permission_quit_cancel)
            tvCancel.text = resources.getString(R.string.wallet_buy_balance).format(assetType)
            tvCancel.setOnClickListener {
                ClickWebPageHandler.openWebView(
                    this@GameActivity,
                    "market?tab=contribute&backShow=1"
                )
                dismiss()
            }
        }
    }

    private fun showExitDialog() {
        // Only the confirm button quits the game. Cancel just closes the dialog.
        ActivityHolder(this).textDialog {
            titleText.text = resources.getString(R.string.permission_prompt)
            cancelButton.visibility = View.VISIBLE
            cancelButton.text = resources.getString(R.string.capture_playing_cancel)
            confirmButton.text = resources.getString(R.string.capture_playing_sure)
            subTitleText.text = resources.getString(R.string.token_game_exit_room_tip)
            confirmButton.setOnClickListener {
                quitGame()
                dismiss()
            }
            cancelButton.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The session is released before leaving. In multi-task mode the welcome screen is opened,
     * this task is removed from recents and from the helper, and the helper's foreground task is
     * moved to the front. Otherwise the activity simply finishes.
     */
    private fun quitGame() {
        gameSession.release()
        if (multipleTasks) {
            AppUtils.openWelcomeScreen(this)
            finishAndRemoveTask()
            MultipleTasksHelper.apply {
                removeTask(gameId.toString())
                moveForegroundTaskToFront()
            }
        } else {
            finish()
        }
    }

    private fun updateStatusBar() {
        // A positive gameId hides the navigation bar. Zero or negative ids show all bars. The
        // status bar is transparent in both cases.
        if (gameId > 0) {
            ImmersionBar.with(this)
                .statusBarColor(com.xworld.free.welfare.game.app.io.R.color.transparent)
                .hideBar(com.gyf.immersionbar.BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        } else {
            ImmersionBar.with(this)
                .statusBarColor(com.xworld.free.welfare.game.app.io.R.color.transparent)
                .hideBar(com.gyf.immersionbar.BarHide.FLAG_SHOW_BAR).init()
        }
    }

    private fun setTaskLabel() {
        // Without a name the task keeps its default recents label. API 33 and later use the
        // builder. Older versions use the label constructor.
        val gameName = intent.getStringExtra("gameName")
        if (gameName.isNullOrEmpty()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setTaskDescription(ActivityManager.TaskDescription.Builder().setLabel(gameName)
                .build())
        } else {
            setTaskDescription(ActivityManager.TaskDescription(gameName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before anything else, because every later step depends on them. A
        // missing or non-numeric ticket fee becomes 0, and missing strings become empty.
        roomId = intent.getStringExtra("roomId") ?: ""
        gameId = intent.getLongExtra("gameId", 0L)
        multipleTasks = intent.getBooleanExtra("multipleTasks", false)
        assetType = intent.getStringExtra("assetType") ?: ""
        ticketFee =
            intent.getStringExtra("ticketFee")?.runCatching { this.toFloat() }?.getOrDefault(0f)
                ?: 0f
        roomLevel = intent.getStringExtra("roomLevel") ?: ""

        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Removing the window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(null)

        // 判断是否为特殊游戏
        checkSpecialGame()

        viewModel = ViewModelProvider(this).get(GameViewModel::class.java)
        gameSession.viewModel = viewModel

        // 注册返回回调
        registerBackCallback()

        // 更新状态栏
        updateStatusBar()

        // 设置游戏页面
        setupGameView()

        // 开始游戏
        startSession()

        // 设置监听
        setListeners()

        // Task registration, the recents label and the task observer are set up only when the
        // activity was launched in multi-task mode. Without the extra, single-task mode is used.
        if (multipleTasks) {
            // 添加新任务
            val taskStr = intent.getStringExtra("taskStr") ?: ""
            // The task is recorded under the gameId string with the same task string that
            // createIntent built and used to activate it.
            MultipleTasksHelper.addTask(gameId.toString(), taskStr)
            setTaskLabel()
            loadTaskInfo()
        }
    }

    /**
     * Task cleanup runs before super.onDestroy, and the session is released after it.
     */
    override fun onDestroy() {
        if (multipleTasks) {
            // 移除任务
            MultipleTasksHelper.removeTask(gameId.toString())
            // 取消数据监听
            DataCenter.getInstance().unregisterObserverTask(taskObservable)
        }
        super.onDestroy()
        gameSession.release()
    }

    override fun onPause() {
        super.onPause()
        // The game is paused and resumed together with the activity.
        gameSession.pause()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBar()
        gameSession.resume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog, applies the bar settings again.
        if (hasFocus) {
            updateStatusBar()
        }
    }

    override fun isImmersiveEnabled(): Boolean = false

    companion object {

        /**
         * 创建一个意图而不启动Activity。
         *
         * @param context     用于启动Activity的上下文。
         * @param roomId      游戏房间ID。
         * @param gameId      游戏ID。
         * @param multipleTasks 是否使用多任务（1为使用）。
         * @param gameName    游戏名称。
         * @return 创建的意图，激活任务失败时返回null。
         */
        fun createIntent(
            context: Context?,
            roomId: String?,
            gameId: Long,
            multipleTasks: Int,
            assetType: String?,
            ticketFee: String?,
            roomLevel: String?,
            gameName: String?,
        ): Intent? {
            // Null optional values are left out of the intent, so onCreate falls back to its
            // defaults. Only multipleTasks equal to 1 enables document mode. In that mode a null
            // fee becomes "0" in the task string: room "r1", no asset, no fee and level "2" give
            // "r1__0_2".
            val intent = Intent(context, GameActivity::class.java).also { intent ->
                // 放入房间ID和游戏ID
                intent.putExtra("roomId", roomId)
                intent.putExtra("gameId", gameId)

                // 放入资产类型
                assetType?.let {
                    intent.putExtra("assetType", it)
                }

                // 放入票价
                ticketFee?.let {
                    intent.putExtra("ticketFee", it)
                }

                // 放入房间等级
                roomLevel?.let {
                    intent.putExtra("roomLevel", it)
                }

                // 放入游戏名称
                gameName?.let {
                    intent.putExtra("gameName", it)
                }

                // 如果使用多任务，则设置特定标志并构建任务字符串
                if (multipleTasks == 1) {
                    intent.putExtra("multipleTasks", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                    val taskStr = (roomId ?: "") + "_" +
                            (assetType ?: "") + "_" +
                            (ticketFee ?: "0") + "_" +
                            (roomLevel ?: "")
                    intent.putExtra("taskStr", taskStr)

                    // 激活任务，如果失败，则返回null
                    if (!MultipleTasksHelper.activateTask(gameId.toString(), taskStr)) {
                        // If activation fails, createIntent returns null before the multiple-task
                        // flag is added, and start then launches nothing.
                        return@createIntent null
                    }

                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                }
            }
            // start passes this intent to the given context. A null context means nothing is
            // started.
            return intent
        }

        /**
         * 启动一个Activity。
         *
         * @param context     用于启动Activity的上下文。
         * @param roomId      游戏房间ID。
         * @param gameId      游戏ID。
         * @param multipleTasks 是否使用多任务（1为使用）。
         * @param assetType   资产类型。
         * @param ticketFee   票价。
         * @param roomLevel   房间等级。
         * @param gameName    游戏名称。
         */

        fun start(
            context: Context?,
            roomId: String?,
            gameId: Long,
            multipleTasks: Int,
            assetType: String?,
            ticketFee: String?,
            roomLevel: String?,
            gameName: String?,
        ) {

            // 创建意图
            // 如果创建失败，则直接返回
            val intent = createIntent(context, roomId, gameId, multipleTasks, assetType, ticketFee, roomLevel, gameName) ?: return

            // 在指定的上下文中启动Activity
            context?.startActivity(intent)
        }
    }
}

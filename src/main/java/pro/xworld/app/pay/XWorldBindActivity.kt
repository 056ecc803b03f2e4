/*
 * Binds the logged-in user to a store and user pair taken from the launch extras or the deep-link
 * query, then sends the user to MainActivity when the bind succeeds. onCreate closes other tracked
 * screens, checks the login, reads the parameters, builds PayViewModel and subscribes to its bind
 * and user-info results. Tapping the confirm button shows a spinner and calls bindStoreUser, and
 * the bind observer restores the button before showing the error or navigating. Profile fields
 * come from UserPrefs, and the wallet address comes from StorageProvider or, when none is cached,
 * from a background fetch.
 */
package pro.xworld.app.pay

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import ui.binding.XworldBindBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pro.xworld.app.UserPrefs
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.networld.wallethelper.WalletHelper
import pro.xworld.app.ui.login.FunctionObserver
import pro.xworld.app.respository.HttpPayRepository
import pro.xworld.app.ui.login.LoginActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.utils.LocaleContextWrapper
import pro.xworld.app.utils.PreferenceUtils
import pro.xworld.app.utils.StorageProvider
import pro.xworld.app.views.PetalSpinnerDrawable

class XWorldBindActivity : AppCompatActivity() {

    private lateinit var binding: XworldBindBinding
    private lateinit var viewModel: PayViewModel
    /**
     * Set only by refreshUserInfo, and read in onResume to decide whether user info must be
     * fetched again after a login.
     */
    private var isLoggedIn = false
    /**
     * Stays an empty string when neither the extras nor the query supply a value, and is then
     * passed to bindStoreUser unchanged.
     */
    private var storeId = ""
    private var otherUserId = ""
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher
     * makes plain launch calls run on the UI thread.
     */
    private val walletScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        binding = XworldBindBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Every tracked activity except this one is closed before the login check runs.
        WorldApplication.getInstance().activityTracker.finishActivitiesExcept(XWorldBindActivity::class.java)
        // The return value is ignored here, so this screen stays under LoginActivity, and onResume
        // refreshes it once a user id exists.
        redirectIfNotLoggedIn()
        // Any exception while parsing is swallowed, so the ids keep whatever values were assigned
        // before the failure.
        try {
            readIntentParams(intent)
        } catch (e: Exception) {
        }
        initView()
        initViewModel()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending wallet-fetch coroutines so their UI updates no longer run after the
        // views are gone.
        walletScope.cancel()
        hideLoading()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        redirectIfNotLoggedIn()
        try {
            // Only the new intent's parameters are read here; the shown profile and address are
            // not refreshed.
            readIntentParams(intent)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, the user starts logged out, so isLoggedIn is false, logs in and returns.
        // userId is now above 0, so user info is fetched, and its observer calls refreshUserInfo,
        // which sets isLoggedIn to true.
        if (!isLoggedIn && UserPrefs.getInstance(application).userId > 0) {
            viewModel.fetchUserInfo()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            setTransparentStatusBar()
        }
    }

    // Extras take priority; the deep link query fills in whatever is missing.
    private fun readIntentParams(intent: Intent?) {
        storeId = intent?.getStringExtra("mch_id") ?: ""
        otherUserId = intent?.getStringExtra("user_id") ?: ""
        "app query: storeId: $storeId, otherUserId: $otherUserId"
        // If either value is missing, any query parameter that is present overwrites its field.
        // For example, extra mch_id A with no user_id, opened through a link carrying mch_id B and
        // user_id 7, ends with storeId B and otherUserId 7.
        if (storeId.isEmpty() || otherUserId.isEmpty()) {
            val uri = intent?.data
            if (uri != null) {
                storeId = uri.getQueryParameter("mch_id") ?: storeId
                otherUserId = uri.getQueryParameter("user_id") ?: otherUserId
                "uri query: storeId: $storeId, otherUserId: $otherUserId"
            }
        }
    }

    private fun redirectIfNotLoggedIn(): Boolean {
        // A userId of 0 or less counts as logged out, and a true result tells the caller to stop.
        if (UserPrefs.getInstance(this).userId <= 0) {
            startActivity(LoginActivity.newIntent(this))
            return true
        }
        return false
    }

    private fun observeViewModel() {
        // The button is reset before the result is checked, so the spinner stops on a null result,
        // an error and a success alike.
        viewModel.bindStoreUserLiveData.observe(this, FunctionObserver { data: HttpResult<EmptyResult>? ->
            resetBindState()
            if (data == null) {
                Toast.makeText(this@XWorldBindActivity, R.string.bind_failed, Toast.LENGTH_SHORT).show()
                return@FunctionObserver
            }
            // Any code other than 200 is a failure. The server message is shown, or bind_failed
            // when the message is null.
            if (data.code != 200) {
                Toast.makeText(this@XWorldBindActivity, data.message ?: resources.getString(R.string.bind_failed), Toast.LENGTH_SHORT).show()
                return@FunctionObserver
            }
            Toast.makeText(this@XWorldBindActivity, R.string.bind_success, Toast.LENGTH_SHORT).show()
            // On success MainActivity is opened and every other screen is closed, this one included.
            navigateToMain()
        })
        // The labels are rebuilt from UserPrefs, not from the emitted value.
        viewModel.userInfoLiveData.observe(this, FunctionObserver { refreshUserInfo() })
    }

    private fun initView() {
        binding.ivBack.imageTintList = ColorStateList.valueOf(Color.parseColor("#1B283C"))
        binding.ivLoading.setImageDrawable(PetalSpinnerDrawable())
        // Back does not simply finish; it goes through the same path as a successful bind.
        binding.ivBack.setOnClickListener { navigateToMain() }
        binding.tvSure.setOnClickListener { onBindClicked() }
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val userPrefs = UserPrefs.getInstance(application)
        val userId = userPrefs.userId
        isLoggedIn = userId > 0
        val icon = userPrefs.userIcon
        // A null or blank icon shows the default avatar; otherwise Glide loads it with a circular
        // crop.
        if (icon.isNullOrBlank()) {
            binding.ivIcon.setImageResource(R.mipmap.ic_default_avatar)
        } else {
            Glide.with(this).load(icon).transform(CircleCrop()).into(binding.ivIcon)
        }
        binding.tvNickName.text = userPrefs.name ?: "-"
        binding.tvUserId.text = if (userId > 0) userId.toString() else "-"



        val storage = StorageProvider
        // A cached non-empty address wins and returns early, so no fetch runs. An empty cached
        // value falls through to the fetch.
        if (storage.getNormalStore().contains("wallet_address")) {
            val address = storage.getNormalStore().getString("wallet_address")
            if (!address.isNullOrEmpty()) {
                binding.tvAddress.text = address
                return
            }
        }

        // Reads the store again so it shows whatever the fetch saved, or "-" when nothing usable
        // is stored.
        fun fillAddress() {
            val address = StorageProvider.getNormalStore().getString("wallet_address")
            binding.tvAddress.text = address?.takeIf { it.isNotEmpty() } ?: "-"
        }

        // The fetch runs on Default, and each view update is relaunched on walletScope, which runs
        // it on Main.
        walletScope.launch(Dispatchers.Default) {
            try {
                val response = WalletHelper.doFetchWalletAddress()
                if (response == null) {
                    walletScope.launch { fillAddress() }
                    return@launch
                }

                val list = response.data
                // wallet_created is true only when the list has entries, and it is written even if
                // the first entry has no address.
                val hasWallet = !list.isNullOrEmpty()
                PreferenceUtils.putBoolean(
                    WorldApplication.getInstance(),
                    "wallet_created",
                    hasWallet
                )
                // Only the first entry's address is cached. An empty one is not stored, so the
                // next refresh fetches again.
                val addr = list?.getOrNull(0)?.walletAddr
                if (!addr.isNullOrEmpty()) {
                    StorageProvider.getNormalStore().putString("wallet_address", addr)
                }
                walletScope.launch { fillAddress() }
            } catch (e: Exception) {
                // Even after an exception the label is filled, showing any cached address or "-".
                walletScope.launch { fillAddress() }
                e.printStackTrace()
                Log.i("WalletHelper", "wallet-exception:${e.message}")
            }
        }
    }

    private fun onBindClicked() {
        // When logged out, the labels are refreshed to their placeholders and no bind request is
        // sent.
        if (redirectIfNotLoggedIn()) {
            refreshUserInfo()
            return
        }
        showLoading()
        viewModel.bindStoreUser(storeId, otherUserId)
    }

    private fun showLoading() {
        binding.tvSure.text = ""
        // The disabled button cannot start another request until resetBindState enables it again.
        binding.tvSure.isEnabled = false
        val drawable = binding.ivLoading.drawable
        // Starting only when the spinner is not running avoids restarting an animation that is
        // already going.
        if (drawable is Animatable && !drawable.isRunning) {
            drawable.start()
        }
        binding.ivLoading.visibility = View.VISIBLE
    }

    private fun resetBindState() {
        binding.ivLoading.visibility = View.GONE
        hideLoading()
        // The button text is restored from account_withdrawal, not from the text it had before
        // showLoading cleared it.
        binding.tvSure.text = resources.getString(R.string.account_withdrawal)
        binding.tvSure.isEnabled = true
    }

    private fun hideLoading() {
        val drawable = binding.ivLoading.drawable
        if (drawable is Animatable && drawable.isRunning) {
            drawable.stop()
        }
    }

    private fun setTransparentStatusBar() {
        val window = window
        // Content is drawn edge to edge with the status bar hidden, and a swipe shows it only
        // briefly. This is reapplied each time the window regains focus.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.statusBars())
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Display cutout mode exists from API 28. Short-edges mode lets the content extend into a
        // cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Every tracked activity except MainActivity is closed, and that includes this one.
        WorldApplication.getInstance().activityTracker.finishActivitiesExcept(MainActivity::class.java)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale wrapper is applied before the base context is attached, so this screen's
        // resources use the wrapped locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    private fun initViewModel() {
        val respository = OkHttpRespository(this)
        val httpPayRepository = HttpPayRepository(this, DataRespository(respository))
        val factory = PayViewModel.createFactory(application, httpPayRepository)
        // The factory is given the new repository chain, but ViewModelProvider uses it only when
        // no PayViewModel exists yet for this activity.
        viewModel = ViewModelProvider(this, factory).get(PayViewModel::class.java)
    }
}

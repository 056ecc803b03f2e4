/*
 * Shows the details of one NFTToken passed in the launching intent, and closes itself when the
 * view model reports that the token is not held by its address. onCreate reads the token, builds
 * the view model with an HTTP-backed repository and subscribes to its exists state. It then
 * inflates the layout, fills the views through bindToken and calls refresh to start the ownership
 * check. When that check reports false, the activity sets RESULT_OK with the token number and
 * exists=false, then finishes.
 */
package pro.xworld.app.ui.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R
import ui.binding.WalletNftDetailBinding
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.bean.NFTToken
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpWalletRespository
import pro.xworld.app.utils.ClickWebPageHandler
import pro.xworld.app.utils.LocaleContextWrapper

class WalletNFTDetailActivity : AppCompatActivity() {

    private lateinit var viewModel: WalletNFTDetailViewModel
    private lateinit var binding: WalletNftDetailBinding
    private var nftToken: NFTToken? = null

    companion object {
        /**
         * Stores the token under the "nftToken" extra, the same key onCreate reads back with
         * getParcelableExtra.
         */
        fun createIntent(context: Context, nftToken: NFTToken): Intent {
            val intent = Intent(context, WalletNFTDetailActivity::class.java)
            intent.putExtra("nftToken", nftToken)
            return intent
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The !! makes a null base context throw here; otherwise the activity's resources come
        // from the locale-wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        nftToken = intent.getParcelableExtra("nftToken")
        // Without a token there is nothing to show or check, so the activity closes before any
        // view model or layout is created.
        if (nftToken == null) {
            finish()
            return
        }

        val walletRepository = HttpWalletRespository(this, DataRespository(OkHttpRespository(this)))
        val vmFactory = WalletNFTDetailViewModel.factory(application, walletRepository, nftToken!!)
        viewModel = ViewModelProvider(this, vmFactory).get(WalletNFTDetailViewModel::class.java)
        // Subscribing before the layout is inflated works because the observer uses nftToken,
        // Toast, setResult and finish, never binding.
        subscribeUi()

        binding = WalletNftDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_back)
        window.navigationBarColor = Color.WHITE
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true

        setupListener()
        val displayMetrics = resources.displayMetrics
        binding.image.layoutParams.apply {
            // The image height is the screen width less 36dp, e.g. 1080px wide at density 3 gives
            // 1080 - 108 = 972px.
            height = displayMetrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, displayMetrics).toInt()
        }

        // The views are filled from the intent's token first; refresh then runs the ownership
        // check, which can only close the screen, never change the shown fields.
        bindToken(nftToken!!)
        viewModel.refresh()
    }

    fun setupListener() {
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        binding.out.setOnClickListener {
            // nftToken is non-null here because onCreate finishes early when it is missing.
            ClickWebPageHandler.checkRouteWebPage(it.context,
                ClickWebPageHandler.buildNftUrl(nftToken!!), false)
        }
    }

    fun subscribeUi() {
        viewModel.exists.observe(this, {
            // Only an explicit false acts; the initial null and a true result leave the screen
            // open.
            if (it != null && it == false) {
                Toast.makeText(this, R.string.wallet_nft_not_exists, Toast.LENGTH_SHORT).show()

                val data = Intent()
                data.putExtra("number", nftToken?.number)
                data.putExtra("exists", false)
                // The extras return the token number and exists=false together with RESULT_OK.
                setResult(RESULT_OK, data)

                finish()
            }
        })
    }

    fun bindToken(token: NFTToken) {
        // The 14dp corner radius is converted to pixels, e.g. 42px at density 3; toInt later drops
        // any fraction.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics)
        Glide.with(this).asBitmap()
            .load(Uri.parse(token.imageUrl ?: ""))
            .transform(CenterCrop(), RoundedCorners(radius.toInt()))
            .into(binding.image)
        // Missing fields show as empty text rather than as the word null.
        binding.name.text = token.name ?: ""
        binding.holder.text = token.addr ?: ""
        binding.contract.text = token.contract ?: ""
        binding.number.text = token.number?.toString() ?: ""
        binding.chain.text = token.network ?: ""
        binding.standard.text = token.standard ?: ""
        // Only "eth" and "base" get a network icon; any other value keeps whatever drawable the
        // layout gives the chain view.
        if (token.network == "eth") {
            binding.chain.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_nft_network_eth, 0, 0, 0)
        } else if (token.network == "base") {
            binding.chain.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_nft_network_base, 0, 0, 0)
        }
    }
}

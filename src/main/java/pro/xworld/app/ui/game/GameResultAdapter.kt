/*
 * Shows a list of game results in a RecyclerView, one row per player, with avatar, name, score,
 * rank badge and, for the winner only, the award. Lists pass through ResultDiffCallback, and
 * holders come from the ResultViewHolderFactory companion. onBindViewHolder then calls bind, which
 * fills the user, rank and award sections in turn. The one Glide RequestManager given to the
 * adapter is shared by every holder for avatar loading. Each section sets its views in both
 * branches because recycled rows keep the state of the row they showed before.
 */
package pro.xworld.app.ui.game

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.xworld.free.welfare.game.app.io.R
import java.util.Locale
import pro.xworld.app.net.bean.SudGameResult
import pro.xworld.app.utils.SpanUtil
import ui.binding.GameResultItemBinding

/**
 * The RequestManager is held only to pass into every holder created by onCreateViewHolder.
 */
internal class GameResultAdapter(
    private val glide: RequestManager
) : ListAdapter<SudGameResult, RecyclerView.ViewHolder>(ResultDiffCallback()) {
    /**
     * viewType is ignored, so every row uses the same holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = ResultViewHolder.create(parent, glide)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check guards the cast, so a holder of any other type is left unbound.
        if (holder is ResultViewHolder) {
            val result: SudGameResult = getItem(position)
            holder.bind(result)
        }
    }

    internal class ResultDiffCallback : DiffUtil.ItemCallback<SudGameResult>() {
        /**
         * Six fields are compared, and a difference in any of them makes the row rebind. For
         * example, a score going from 10 to 12 gives false here, so onBindViewHolder runs again
         * for that position.
         */
        override fun areContentsTheSame(
            oldItem: SudGameResult,
            newItem: SudGameResult
        ): Boolean
                = oldItem.gameRank == newItem.gameRank &&
                oldItem.userId == newItem.userId &&
                oldItem.username == newItem.username &&
                oldItem.headUrl == newItem.headUrl &&
                oldItem.awardAmount == newItem.awardAmount &&
                oldItem.score == newItem.score

        override fun areItemsTheSame(
            oldItem: SudGameResult,
            newItem: SudGameResult
        ): Boolean
                = true

    }

    /**
     * The constructor is private, so holders are only built through the companion factory, which
     * inflates the binding.
     */
    internal class ResultViewHolder private constructor(
        private val binding: GameResultItemBinding,
        private val glide: RequestManager
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The three sections set separate views, so the order of these calls does not change the
         * result.
         */
        fun bind(result: SudGameResult) {
            bindUser(result)
            bindRankBadge(result)
            bindAward(result)
        }

        /**
         * Ranks 1 to 3 get an image badge and only rank 1 shows the crown. Every branch sets the
         * background and all three visibilities, so a recycled row never keeps the previous row's
         * badge.
         */
        fun bindRankBadge(result: SudGameResult) {
            if (result.gameRank == 1) {
                binding.ivCrown.visibility = View.VISIBLE
                binding.ivUserRank.visibility = View.VISIBLE
                binding.tvUserRank.visibility = View.GONE
                binding.clResult.setBackgroundResource(R.drawable.bg_game_win_fir)
                binding.ivUserRank.setImageResource(R.mipmap.game_win_fir)
            } else if (result.gameRank == 2) {
                binding.ivCrown.visibility = View.GONE
                binding.ivUserRank.visibility = View.VISIBLE
                binding.tvUserRank.visibility = View.GONE
                binding.clResult.setBackgroundResource(R.drawable.ic_placeholder_image)
                binding.ivUserRank.setImageResource(R.mipmap.game_win_sec)
            } else if (result.gameRank == 3) {
                binding.ivCrown.visibility = View.GONE
                binding.ivUserRank.visibility = View.VISIBLE
                binding.tvUserRank.visibility = View.GONE
                binding.clResult.setBackgroundResource(R.drawable.bg_game_win_thi)
                binding.ivUserRank.setImageResource(R.mipmap.game_win_thi)
            } else {
                binding.ivCrown.visibility = View.GONE
                binding.clResult.setBackgroundResource(R.drawable.ic_placeholder_image)
                binding.ivUserRank.visibility = View.GONE
                binding.tvUserRank.visibility = View.VISIBLE
                // A rank of 7 shows "7", and a null rank shows "-".
                binding.tvUserRank.text = result.gameRank?.toString() ?: "-"
            }
        }

        fun bindAward(result: SudGameResult) {
            if (result.gameRank == 1) {
                binding.clUserResult.visibility = View.VISIBLE
                binding.tvUserResult.visibility = View.GONE
                // Upper-casing with Locale.ROOT makes "usdt" and "Usdt" both match "USDT" whatever
                // the device locale is. An unknown or null type gives null, and the icon is left
                // untouched.
                val resourceId: Int? = when (result.assetType?.uppercase(Locale.ROOT)) {
                    "WORLD" -> R.mipmap.ic_xct
                    "BUILD" -> R.mipmap.ic_build
                    "ENERGY" -> R.mipmap.ic_wallet_symbol_engery
                    "USDT" -> R.mipmap.ic_wallet_symbol_usdt
                    "BTC" -> R.mipmap.ic_wallet_symbol_btc
                    else -> null
                }
                if (resourceId != null) {
                    binding.ivWinValue.setImageResource(resourceId)
                }
                // An awardAmount of 50 shows as "+50".
                binding.tvWinValue.text = "+${result.awardAmount}"
            } else {
                binding.clUserResult.visibility = View.GONE
                binding.tvUserResult.visibility = View.VISIBLE
            }
        }

        fun bindUser(result: SudGameResult) {
            // With a null headUrl no load is started; any pending load is cleared and the default
            // avatar is shown.
            if (result.headUrl != null) {
                // CenterCrop fills the square first and CircleCrop then clips it to a circle. The
                // default avatar covers both loading and failure.
                glide.load(result.headUrl)
                    .placeholder(R.mipmap.ic_default_avatar)
                    .error(R.mipmap.ic_default_avatar)
                    .transform(CenterCrop(), CircleCrop())
                    .into(binding.ivUserLogo)
            } else {
                // Clearing cancels any request still pending for this recycled view, so a late
                // image from an earlier row cannot replace the default avatar.
                glide.clear(binding.ivUserLogo)
                binding.ivUserLogo.setImageResource(R.mipmap.ic_default_avatar)
            }
            binding.tvUserName.text = result.username
            // A null score is shown as 0.
            bindScore(result.score ?: 0)
        }

        fun bindScore(score: Int) {
            // The label becomes "<label>:<score>", so a score of 42 gives "<label>:42".
            var scoreString = binding.root.context.resources.getString(R.string.sud_game_score)
            scoreString += ":"
            scoreString += score
            // Highlight the numeric part of the score label
            SpanUtil.newSpanGroup(StringBuilder().append(scoreString))
                .addText(score.toString())
                .setTextColor(Color.parseColor("#FF121722"))
                .applyTo(binding.tvUserValue)
            // A fully transparent highlight colour means no tint is drawn over the styled text.
            binding.tvUserValue.highlightColor = Color.parseColor("#00000000")
        }

        internal companion object ResultViewHolderFactory {
            fun create(
                parent: ViewGroup,
                glide: RequestManager
            ): RecyclerView.ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the row itself. The parent
                // is passed so the layout params are resolved against it.
                val binding: GameResultItemBinding = GameResultItemBinding.inflate(inflater, parent, false)
                return ResultViewHolder(binding, glide)
            }
        }
    }
}

/*
 * Builds a vertical block of exactly three staking-product rows on a padded background, all filled
 * once during construction. Rank numbers start after rankOffset, so the block can show any part of
 * a longer ranking. Slots without a product stay in the layout but are invisible. Each filled
 * row's tag is its product, and every row uses the caller's click listener, which reads that tag.
 */
package pro.xworld.app.ui.recommend.strategy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.net.bean.StakeProduct
import pro.xworld.app.utils.AppUtils

/**
 * Without an XML constructor this view has to be created in code.
 */
@SuppressLint("ViewConstructor")
internal class StakeListView(context: Context, 
    private val scene: String, 
    private val rankOffset: Int, 
    private val products: List<StakeProduct>, 
    private val itemClickListener: View.OnClickListener
) : LinearLayout(context) {
    
    init {
        // The orientation is set before populateItems adds rows, so the rows stack vertically.
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_stake)
        // The 7dp value is applied as equal top and bottom padding around the three rows.
        val verticalPadding = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP,
            7f,
            resources.displayMetrics
        ).toInt()
        setPadding(0, verticalPadding, 0, verticalPadding)
        populateItems()
    }

    private fun populateItems() {
        val imageCorner = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP,
            12f,
            context.resources.displayMetrics
        ).toInt()
        
        // There are always three slots no matter how long products is; products past index 2 are
        // ignored.
        for (idx in 0 until 3) {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_recommend_stake_item,
                this,
                false
            )
            
            // Each row fills the width and is only as tall as its content.
            addView(itemView, LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ))
            
            if (idx < products.size) {
                val staking = products[idx]
                val rankBadge = itemView.findViewById<TextView>(R.id.index)
                val appIcon = itemView.findViewById<ImageView>(R.id.logo)
                val appTitle = itemView.findViewById<TextView>(R.id.title)
                val appScore = itemView.findViewById<TextView>(R.id.score)
                val fluxLabel = itemView.findViewById<TextView>(R.id.label)
                val buildCount = itemView.findViewById<TextView>(R.id.tv_build)
                
                if (!TextUtils.isEmpty(staking.logo)) {
                    Glide.with(context)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_task_default)
                        .load(Uri.parse(staking.logo))
                        .transform(CenterCrop(), RoundedCorners(imageCorner))
                        .into(appIcon)
                }
                
                // Example: with rankOffset 3 the rows read 4, 5, 6.
                rankBadge.text = (rankOffset + idx + 1).toString()
                appTitle.text = staking.title?.trim()
                appScore.text = "" + staking.score
                // A null build count is formatted as 0.0 by AppUtils.formatCount.
                buildCount.text = AppUtils.formatCount(staking.build?.toDouble() ?: 0.0)
                
                // Only the block at offset 0 gives ranks 1, 2 and 3 their own colors; blocks at
                // other offsets use one color for every rank.
                if (rankOffset == 0) {
                    rankBadge.setTextColor(
                        if (idx == 1) Color.parseColor("#FF6F43") 
                        else if (idx == 2) Color.parseColor("#FFAC2E") 
                        else Color.parseColor("#FF4848")
                    )
                } else {
                    rankBadge.setTextColor(Color.parseColor("#121722"))
                }
                
                itemView.tag = staking
                itemView.setOnClickListener(itemClickListener)
            } else {
                // Empty slots stay invisible but keep their space, so the block's height does not
                // change.
                itemView.visibility = View.INVISIBLE
            }
        }
    }
}

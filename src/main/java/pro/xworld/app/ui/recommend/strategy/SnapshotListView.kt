/*
 * Builds a card with a collection title, a header image that opens the collection's page, and a
 * ranked list of task rows added to one container. All of the work runs once from the constructor,
 * and a null snapshot leaves the frame empty. Each filled row carries its task as its view tag and
 * uses the caller's shared click listener, which reads that tag to tell rows apart. Slots with no
 * matching item are still inflated but made invisible, so the card keeps the same number of row
 * slots.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.xworld.free.welfare.game.app.io.R

import pro.xworld.app.net.bean.CollectionSnapshot
import pro.xworld.app.utils.ClickWebPageHandler

/**
 * With no (Context, AttributeSet) constructor this view cannot be inflated from XML and must be
 * created in code.
 */
@SuppressLint("ViewConstructor")
internal class SnapshotListView(context: Context, 
    private val scene: String, 
    private val snapshot: CollectionSnapshot?, 
    private val itemClickListener: View.OnClickListener
) : FrameLayout(context) {
    
    /**
     * Assigned only inside populate, so it stays null when the snapshot is null; outside code can
     * read it but not replace it.
     */
    var headerImage: ImageView? = null
        private set
    
    init {
        populate()
    }

    private fun populate() {
        if (snapshot == null) {
            return
        }

        // 12dp converted to pixels is the corner radius for each row logo, e.g. 36 px at density
        // 3.0.
        val imageCorner = TypedValue.applyDimension(
            COMPLEX_UNIT_DIP,
            12f,
            context.resources.displayMetrics
        ).toInt()

        // Inflating with this as the root attaches the layout to the frame, so the findViewById
        // calls below search its views.
        inflate(context, R.layout.item_recommend_snapshot, this)
        val titleText = findViewById<TextView>(R.id.tv_title)
        headerImage = findViewById<ImageView>(R.id.all)
        val listContainer = findViewById<LinearLayout>(R.id.container)

        // openCollection lives in the companion object, so it gets this view passed in to reach
        // the snapshot and context.
        headerImage?.setOnClickListener { view -> openCollection(this, view) }

        titleText.text = snapshot.title ?: ""

        // A null item list counts as empty, which leaves every row slot invisible.
        val val_items = snapshot.items ?: emptyList()
        // The search-tab scene gets 10 slots and every other scene gets 3; items past the limit
        // are not shown.
        val limit = if (scene == "app_tab_search") 10 else 3
        
        for (idx in 0 until limit) {
            val itemView = LayoutInflater.from(context).inflate(
                R.layout.item_recommend_snapshot_item,
                listContainer,
                false
            )
            
            val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // The 6dp top margin goes only between rows, never above the first one.
            if (idx > 0) {
                layoutParams.topMargin = TypedValue.applyDimension(
                    COMPLEX_UNIT_DIP,
                    6f,
                    context.resources.displayMetrics
                ).toInt()
            }
            listContainer.addView(itemView, layoutParams)
            
            // Example: outside the search scene with 2 items, rows 0 and 1 are filled and row 2 is
            // made invisible.
            if (idx < val_items.size) {
                val cplTask = val_items[idx]
                val rankBadge = itemView.findViewById<TextView>(R.id.index)
                val appIcon = itemView.findViewById<ImageView>(R.id.logo)
                val appTitle = itemView.findViewById<TextView>(R.id.title)
                val appScore = itemView.findViewById<TextView>(R.id.score)
                val fluxLabel = itemView.findViewById<TextView>(R.id.label)
                
                // An empty or null logo URL skips the load and leaves the icon as the layout
                // defines it.
                if (!TextUtils.isEmpty(cplTask.logoImageUrl)) {
                    Glide.with(context)
                        .asBitmap()
                        .placeholder(R.mipmap.ic_task_default)
                        .load(Uri.parse(cplTask.logoImageUrl))
                        .transform(CenterCrop(), RoundedCorners(imageCorner))
                        .into(appIcon)
                }
                
                // Ranks shown are 1-based.
                rankBadge.text = (idx + 1).toString()
                appTitle.text = cplTask.title?.trim()
                appScore.text = "" + cplTask.score
                fluxLabel.text = cplTask.catTitle
                
                // Only in the search scene do ranks 1 to 3 get their own colors; all other rows
                // keep the layout's text color.
                if (scene == "app_tab_search") {
                    if (idx == 0) {
                        rankBadge.setTextColor(Color.parseColor("#FFFF4848"))
                    }
                    if (idx == 1) {
                        rankBadge.setTextColor(Color.parseColor("#FFFF6F43"))
                    }
                    if (idx == 2) {
                        rankBadge.setTextColor(Color.parseColor("#FFFFAC2E"))
                    }
                }
                
                // The task is stored as the tag so the shared itemClickListener can tell which
                // task was clicked.
                itemView.tag = cplTask
                itemView.setOnClickListener(itemClickListener)
            } else {
                // INVISIBLE still takes up layout space, unlike GONE.
                itemView.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        private fun openCollection(snapshotView: SnapshotListView, view: View) {
            // Returns without doing anything when the snapshot or its collectionUrl is null.
            val url = snapshotView.snapshot?.collectionUrl ?: return
            ClickWebPageHandler.openPage(snapshotView.context, url)
        }
    }
}

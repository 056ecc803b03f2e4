/*
 * Describes one product entry parsed by Gson, with its identity, display data, reclaim counts,
 * duration tasks and links, each read from the annotated JSON key.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * Only isChecked, type, link and reportImped are var, so callers can change them after parsing.
 * The kotlin.jvm Transient annotation marks reportImped as a transient field, which Gson skips by
 * default, so it is never read from or written to JSON.
 */
data class ProductData(
    @SerializedName("pg")
    val pg: String?,
    @SerializedName("product_id")
    val productId: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("package_name")
    val packageName: String?,
    @SerializedName("image_url")
    val logo: String?,
    @SerializedName("catelog_id")
    val catelogId: Int?,
    @SerializedName("can_reclaim_cnt")
    val canReclaimCnt: Int = 0,
    @SerializedName("duration_task_can_reclaim_cnt")
    val durationCanReclaimCnt:Int = 0,
    @SerializedName("duration_task_list")
    val durationTaskList: List<DurationTask>?,
    @SerializedName("offer_url")
    val offerUrl:String?,
    @SerializedName("mch_rebate_url")
    val mchRebateUrl:String?,
    @SerializedName("isChecked")
    var isChecked: Int = 0,
    @SerializedName("type")
    var type:String?,
    @SerializedName("link")
    var link:String?,
    @Transient
    var reportImped:Boolean = false,
    /**
     * 是否更换为h5时长任务
     */
    @SerializedName("h5duration")
    val h5duration:Boolean = false,
)

/*
 * Holds one task record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and lets the record pass between Android components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together. The contribution helpers turn the string amounts into numbers, and the two short
 * constructors build stub tasks that carry only an offer id, a title and a count.
 */
package pro.xworld.app.net.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Most fields are nullable with null defaults, but the video, url and flash sale fields have no
 * defaults and must be passed by Kotlin callers. reportImped is transient, so Gson neither reads
 * nor writes it, yet it still goes into the parcel.
 */
data class CPLTask(
    @SerializedName("product_id")
    val productId: Long? = null, //任务ID
    @SerializedName("xbOfferId")
    val xbOfferId: String? = null, //商品ID
    @SerializedName("packageName")
    val packageName: String? = null, //app包名
    @SerializedName("logoImageUrl")
    val logoImageUrl: String? = null, //任务封面
    @SerializedName("title")
    val title: String? = null, //任务名称
    @SerializedName("xb_base_contribute")
    val baseContribute: String? = null, //基础贡献度
    @SerializedName("mch_percent")
    val mchPercent: Double? = null,
    @SerializedName("xb_nft_extra_contribute")
    val nftExtraContribute: String? = null, //nft加成贡献度
    @SerializedName("score")
    val score: Float? = null, //评分
    @SerializedName("cat_title")
    val catTitle: String? = null, //品类
    @SerializedName("image_url")
    val logo: String? = null, //logo
    @SerializedName("imglist")
    val imgs: List<String>? = null, //配图
    @SerializedName("token_logo")
    val tokenLogo: TokenLogo? = null,
    @SerializedName("progress")
    val progress: Float? = null, //当前任务完成进度
    @SerializedName("repeat_task")
    val repeatTask: Int? = null, //可点击次数
    @SerializedName("status")
    val status: Int? = null, //任务状态
    @SerializedName("clickId")
    val clickId: String? = null, //每次点击唯一id
    @SerializedName("isInstalled")
    var isInstalled: Boolean = true, //是否安装了app
    @SerializedName("product_tags")
    val productTags: List<ProductTag>? = null, //标签
    @Transient
    var reportImped: Boolean = false,
    @SerializedName("video_url")
    val videoUrl: String?,
    @SerializedName("video_snapshot_url")
    val videoSnapshotUrl: String?,
    @SerializedName("video_duration")
    val videoDuration: Int = 0,
    @SerializedName("video_h")
    val videoH: Int = 0,
    @SerializedName("video_w")
    val videoW: Int = 0,
    @SerializedName("url")
    val url: String?,
    @SerializedName("flash_sale")
    val flashSale: FlashSale?,
    @SerializedName("tomorrow_flash_sale")
    val tomorrowFlashSale: FlashSale?,
    @SerializedName("hot")
    val hot: Int = 0,
    @SerializedName("need_install")
    val needInstall: Boolean = true,//是否需要安装
    @SerializedName("link")
    val link: String? = null,//第三方链接
    @SerializedName("h5duration")
    val h5duration: Boolean = false,//是否检测h5停留时常
    @SerializedName("total_cnt")
    val totalCnt: Int = 0, //任务总次数
) : Parcelable {

    // Builds a stub whose productId field stays null, because the argument is stored in xbOfferId.
    // isInstalled and needInstall are set false here, unlike their true defaults. totalCnt, hot
    // and the video sizes keep 0.
    constructor(productId: String?) : this(
        productId = null,
        xbOfferId = productId,
        packageName = null,
        logoImageUrl = null,
        title = null,
        baseContribute = null,
        mchPercent = null,
        nftExtraContribute = null,
        score = null,
        catTitle = null,
        logo = null,
        imgs = null,
        tokenLogo = null,
        progress = null,
        repeatTask = null,
        status = null,
        clickId = null,
        isInstalled = false,
        productTags = null,
        videoUrl = null,
        videoSnapshotUrl = null,
        needInstall = false,
        flashSale = null, tomorrowFlashSale = null, url = null
    )

    // Same stub as the one-argument constructor, plus title and totalCnt. CPLTask(id, title)
    // resolves here with totalCnt 0, while CPLTask(id) picks the one-argument form because title
    // has no default.
    constructor(productId: String?, title: String?, totalCnt: Int = 0) : this(
        productId = null,
        xbOfferId = productId,
        packageName = null,
        logoImageUrl = null,
        title = title,
        baseContribute = null,
        mchPercent = null,
        nftExtraContribute = null,
        score = null,
        catTitle = null,
        logo = null,
        imgs = null,
        tokenLogo = null,
        progress = null,
        repeatTask = null,
        status = null,
        clickId = null,
        isInstalled = false,
        productTags = null,
        videoUrl = null,
        videoSnapshotUrl = null,
        needInstall = false,
        totalCnt = totalCnt,
        flashSale = null, tomorrowFlashSale = null, url = null
    )

    fun getBaseContributeValue(): Double {
        return baseContribute?.toDoubleOrNull() ?: 0.0
    }

    fun getNftExtraContributeValue(): Double {
        return nftExtraContribute?.toDoubleOrNull() ?: 0.0
    }

    // Sums the two parsed parts, so a base of "1.5" and an extra of "0.5" give 2.0. A missing or
    // unparsable extra just leaves the base.
    fun getContributeValue(): Double {
        return getBaseContributeValue() + getNftExtraContributeValue()
    }

    fun isVideo(): Boolean {
        // A null, empty or whitespace-only videoUrl counts as not a video. Any other text counts,
        // with no check that it is a real URL.
        return !videoUrl.isNullOrBlank()
    }

    // Reads in the same order that writeToParcel writes. tokenLogo, productTags, flashSale and
    // tomorrowFlashSale are not in the parcel and come back null. Nullable numbers use readValue
    // plus a safe cast, so a written null returns null rather than zero.
    constructor(parcel: Parcel) : this(
        productId = (parcel.readValue(Long::class.java.classLoader) as? Long),
        xbOfferId = parcel.readString(),
        packageName = parcel.readString(),
        logoImageUrl = parcel.readString(),
        title = parcel.readString(),
        baseContribute = parcel.readString(),
        mchPercent = (parcel.readValue(Double::class.java.classLoader) as? Double),
        nftExtraContribute = parcel.readString(),
        score = (parcel.readValue(Float::class.java.classLoader) as? Float),
        catTitle = parcel.readString(),
        logo = parcel.readString(),
        imgs = parcel.createStringArrayList(),
        tokenLogo = null,
        progress = parcel.readValue(Float::class.java.classLoader) as? Float,
        repeatTask = parcel.readValue(Int::class.java.classLoader) as? Int,
        status = parcel.readValue(Int::class.java.classLoader) as? Int,
        clickId = parcel.readString(),
        isInstalled = parcel.readByte() != 0.toByte(),
        productTags = null,
        reportImped = parcel.readByte() != 0.toByte(),
        videoUrl = parcel.readString(),
        videoSnapshotUrl = parcel.readString(),
        videoDuration = parcel.readInt(),
        videoW = parcel.readInt(),
        videoH = parcel.readInt(),
        url = parcel.readString(),
        flashSale = null,
        tomorrowFlashSale = null,
        hot = parcel.readInt(),
        needInstall = parcel.readByte() != 0.toByte(),
        link = parcel.readString(),
        h5duration = parcel.readByte() != 0.toByte(),
        totalCnt = parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with each value, which lets null survive for the boxed
        // Long, Double, Float and Int fields.
        parcel.writeValue(productId)
        parcel.writeString(xbOfferId)
        parcel.writeString(packageName)
        parcel.writeString(logoImageUrl)
        parcel.writeString(title)
        parcel.writeString(baseContribute)
        parcel.writeValue(mchPercent)
        parcel.writeString(nftExtraContribute)
        parcel.writeValue(score)
        parcel.writeString(catTitle)
        parcel.writeString(logo)
        parcel.writeStringList(imgs)
        parcel.writeValue(progress)
        parcel.writeValue(repeatTask)
        parcel.writeValue(status)
        parcel.writeString(clickId)
        // Booleans are stored as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        parcel.writeByte(if (isInstalled) 1 else 0)
        parcel.writeByte(if (reportImped) 1 else 0)
        parcel.writeString(videoUrl)
        parcel.writeString(videoSnapshotUrl)
        parcel.writeInt(videoDuration)
        // videoW is written before videoH, matching the read side. Swapping only one side would
        // exchange width and height.
        parcel.writeInt(videoW)
        parcel.writeInt(videoH)
        parcel.writeString(url)
        // The four object fields left out on read are also left out here, so hot directly follows
        // url.
        parcel.writeInt(hot)
        parcel.writeByte(if (needInstall) 1 else 0)
        parcel.writeString(link)
        parcel.writeByte(if (h5duration) 1 else 0)
        parcel.writeInt(totalCnt)
    }

    override fun describeContents(): Int {
        // 0 declares that the parcel carries no file descriptors.
        return 0
    }

    // Android looks up a Parcelable's creator through a static field named CREATOR, which this
    // named companion object supplies.
    companion object CREATOR : Parcelable.Creator<CPLTask> {
        override fun createFromParcel(parcel: Parcel): CPLTask {
            return CPLTask(parcel)
        }

        override fun newArray(size: Int): Array<CPLTask?> {
            // Returns an array of nulls of the requested size for the framework to fill.
            return arrayOfNulls(size)
        }
    }
}

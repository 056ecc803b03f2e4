/*
 * Holds a configuration object read from JSON through Gson, with each property bound to a
 * snake_case key by its SerializedName annotation rather than by its Kotlin name. Every property
 * is nullable, so a key absent from the payload leaves its property null and each reader must
 * supply its own fallback. Four properties nest other bean types: lists of StoreBanner and
 * HomeTopRight, plus a Currency and a WalletSwitcher.
 */
package pro.xworld.app.net.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson matches on the annotation string, not the property name: facebookPath is read from
 * "facebook" and checkQm from "check_qm_v2". Renaming a property leaves parsing unchanged, but
 * changing an annotation string means that property is filled only if the JSON uses the new
 * spelling exactly, as with "community_revernue_rank_toggle". As a data class it compares by all
 * its values and supports copy with single values changed.
 */
data class GlobalConfig(
    @SerializedName("create_wallet_award_build_cnt")
    val awardBuildCnt: Int?,

    @SerializedName("usage_report_days")
    val usageReportDays: Int?,

    @SerializedName("product_path")
    val productPath: String?,

    @SerializedName("facebook")
    val facebookPath: String?,

    @SerializedName("zalo")
    val zaloPath: String?,

    @SerializedName("media_img")
    val mediaImg: String?,

    @SerializedName("usage_stats_days")
    val usageStatsDays: Int?,

    @SerializedName("miner_refresh_app_usage_secs")
    val refreshUsageSecs: Long?,

    @SerializedName("propstore_url")
    val propStoreUrl: String?,

    @SerializedName("rcmd_entrance")
    val rcmdEntranceUrl: String?,

    @SerializedName("smartlook")
    val smartlook: Boolean?,

    @SerializedName("xbgame_store_banner")
    val storeBanner: List<StoreBanner>?,

    @SerializedName("currency")
    val currency: Currency?,

    @SerializedName("wallet_switcher")
    val walletSwitcher: WalletSwitcher?,

    @SerializedName("mpet_flowicon")
    val mpetFlowicon: Boolean?,

    @SerializedName("mpet_url")
    val mpetPath: String?,

    @SerializedName("mpet_desc_url")
    val mpetDescPath: String?,

    @SerializedName("community_tab_toggle")
    val communityTabToggle: Boolean?,

    @SerializedName("community_revernue_rank_toggle")
    val communityRevernueRankToggle: Boolean?,

    @SerializedName("invite_tab_toggle")
    val inviteTabToggle: Boolean?,

    @SerializedName("min_online_assets_for_backup")
    val minOnlineAssetsForBackup: Float?,

    @SerializedName("af_report_times")
    val afReportTimes: Int?,

    @SerializedName("notification_day")
    val notificationDay: Int?,

    @SerializedName("notification_delay")
    val notificationDelay: Int?,

    @SerializedName("web3_camp_toggle")
    val web3CampToggle: Boolean?,

    @SerializedName("tg_login_bot")
    val telegramBot: String?,

    @SerializedName("home_top_right")
    val homeTopRight: List<HomeTopRight>?,

    @SerializedName("follow_entrance")
    val followEntrance: Boolean?,

    @SerializedName("invite_module")
    val inviteModule: Int?,

    @SerializedName("check_qm_v2")
    val checkQm: Boolean?,

    @SerializedName("login_verify_level")
    val loginVerifyLevel: Int?,

    @SerializedName("timeout_update")
    val timeoutUpdate: Boolean?,

    @SerializedName("create_wallet_logo")
    val createUrl: String?,

    @SerializedName("withdraw_logo")
    val txUrl: String?
)

/*
 * Reads a few settings from the normal store on first use and caches each one in a field, so
 * changes written to the store later are not seen by these getters. Each getter passes the same
 * default to the store read and to its own null fallback.
 */
package pro.xworld.app.utils

/** Values read once from the normal store and cached afterwards. */
object RemoteConfig {

    private var webProductPath: String? = null
    fun getWebProductPath(): String {
        if (webProductPath == null) {
            webProductPath = StorageProvider.getNormalStore()
                .getString("web_product_path", "task/product")
        }
        // The fallback applies only if the store read returned null.
        return webProductPath ?: "task/product"
    }

    private var joinFacebookPath: String? = null
    fun getJoinFacebookPath(): String {
        if (joinFacebookPath == null) {
            joinFacebookPath = StorageProvider.getNormalStore().getString("join_facebook_path", "")
        }
        return joinFacebookPath ?: ""
    }

    private var joinZaloPath: String? = null
    fun getJoinZaloPath(): String {
        if (joinZaloPath == null) {
            joinZaloPath = StorageProvider.getNormalStore().getString("join_zalo_path", "")
        }
        return joinZaloPath ?: ""
    }

    private var joinChannelImage: String? = null
    fun getJoinChannelImage(): String {
        if (joinChannelImage == null) {
            joinChannelImage = StorageProvider.getNormalStore().getString("join_channel_image", "")
        }
        return joinChannelImage ?: ""
    }

    private var propStoreUrl: String? = null
    fun getPropStoreUrl(): String {
        if (propStoreUrl == null) {
            propStoreUrl = StorageProvider.getNormalStore().getString("prop_store_url", "")
        }
        return propStoreUrl ?: ""
    }

    private var createWalletReward: Int? = null
    fun getCreateWalletReward(): Int {
        if (createWalletReward == null) {
            // Once cached, the reward stays fixed for the life of the process, because nothing in
            // this object clears the field.
            createWalletReward = StorageProvider.getNormalStore().getInt("create_wallet_reward", 10)
        }
        return createWalletReward ?: 10
    }
}

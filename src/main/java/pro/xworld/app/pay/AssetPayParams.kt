/*
 * Holds an optional activity and an asset type defaulting to USDT.
 */
package pro.xworld.app.pay

import android.app.Activity

class AssetPayParams(val activity: Activity?, val assetType: String = "USDT")

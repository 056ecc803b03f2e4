/*
 * Each alias names the same type; no new types are created.
 */
package pro.xworld.app.utils

typealias AppPreferences = StorageProvider

typealias PrefStore = StorageProvider

typealias PrefUtils = PreferenceUtils

typealias EnvChecker = AppUtils

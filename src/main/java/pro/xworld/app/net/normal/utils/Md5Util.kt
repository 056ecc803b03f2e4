package pro.xworld.app.net.normal.utils

/**
 * MD5 of a text as lower-case hex; null for a null text.
 */
object Md5Util {
    fun getMD5Str(text: String?): String? = text?.let { md5(it) }
}

/*
 * Defines the XBSL header name, its step tokens, and an IV with an equal key.
 */
@file:JvmName("EncryptInterceptorKt")

package pro.xworld.app.net.normal.header

private const val TAG = "EncryptInterceptor"

const val IV_1 = "SECRET_PLACEHOLDER"

const val KEY_1 = IV_1

const val XB_ZIP = "xbzip_v1"

const val XB_CPT = "xbcpt_v1"

const val XB_SIG = "xbsig_v2"

const val XB_SL = "XBSL"

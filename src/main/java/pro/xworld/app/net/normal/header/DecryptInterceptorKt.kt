/*
 * Declares a log tag and IV_2, with KEY_2 bound to the same value.
 */
@file:JvmName("DecryptInterceptorKt")

package pro.xworld.app.net.normal.header

private const val TAG = "DecryptInterceptor"

const val IV_2 = "SECRET_PLACEHOLDER"

const val KEY_2 = IV_2

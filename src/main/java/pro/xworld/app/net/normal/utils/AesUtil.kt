/*
 * Builds the keys and IVs once in a process-wide singleton and reuses them for every encrypt and
 * decrypt. A new Cipher is created on each call, so calls on different threads do not share cipher
 * state. The top-level helpers wrap the singleton with hex encoding and decoding, and add MD5 and
 * gzip using the same hex form.
 */
package pro.xworld.app.net.normal.utils

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import pro.xworld.app.net.normal.header.IV_1
import pro.xworld.app.net.normal.header.IV_2
import pro.xworld.app.net.normal.header.KEY_1
import pro.xworld.app.net.normal.header.KEY_2

/**
 * AES/CBC/PKCS5 for the XBSL bodies: requests use KEY_1/IV_1, responses KEY_2/IV_2; each setting
 * is taken as its UTF-8 bytes cut or zero-padded to 16 bytes. Ciphertext travels as lowercase hex.
 */
class AesUtil private constructor() {
    private var requestKey: SecretKeySpec? = null
    private var requestIv: IvParameterSpec? = null
    private var responseKey: SecretKeySpec? = null
    private var responseIv: IvParameterSpec? = null

    /**
     * Synchronized together with the null check, so concurrent first calls build the specs only
     * once. requestKey stands in for all four because they are always set together.
     */
    @Synchronized
    fun initIvAndKey() {
        if (requestKey != null) return
        requestKey = SecretKeySpec(bytes16(KEY_1), "AES")
        requestIv = IvParameterSpec(bytes16(IV_1))
        responseKey = SecretKeySpec(bytes16(KEY_2), "AES")
        responseIv = IvParameterSpec(bytes16(IV_2))
    }

    fun encrypt(data: ByteArray): ByteArray {
        initIvAndKey()
        return Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.ENCRYPT_MODE, requestKey, requestIv) }.doFinal(data)
    }

    fun decrypt(data: ByteArray): ByteArray {
        initIvAndKey()
        return Cipher.getInstance(TRANSFORMATION)
            .apply { init(Cipher.DECRYPT_MODE, responseKey, responseIv) }.doFinal(data)
    }

    companion object {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        private val INSTANCE by lazy { AesUtil() }

        @JvmStatic
        fun getInstance(): AesUtil = INSTANCE

        /**
         * copyOf(16) cuts a longer setting and pads a shorter one with zero bytes. For example, a
         * 20-byte setting keeps its first 16 bytes and a 10-byte one gains 6 zeros.
         */
        private fun bytes16(setting: String): ByteArray = setting.toByteArray(Charsets.UTF_8).copyOf(16)
    }
}

/** hex(AES(bytes)) with the request key. */
fun aesEncrypt(data: ByteArray): String = AesUtil.getInstance().encrypt(data).toHex()

/** hex(AES⁻¹(decodeHex(text))) with the response key. */
fun aesDecrypt(text: String): String = AesUtil.getInstance().decrypt(decodeHex(text)).toHex()

/**
 * The text is hashed as its UTF-8 bytes, and the 16-byte digest comes back as 32 lowercase hex
 * characters.
 */
fun md5(text: String): String = md5(text.toByteArray(Charsets.UTF_8))

fun md5(data: ByteArray): String = MessageDigest.getInstance("MD5").digest(data).toHex()

fun gzip(data: ByteArray): ByteArray? = ZipUtil.gzip(data)

/** gunzip of the bytes the hex text stands for. */
fun unGzip(hexText: String): ByteArray = ZipUtil.unGzip(decodeHex(hexText))

/**
 * Whitespace at the ends is ignored. An odd length fails with IllegalArgumentException and a
 * non-hex pair with NumberFormatException. For example, "0aff" gives the bytes 10 and -1, since
 * 0xff becomes -1 as a signed byte.
 */
fun decodeHex(text: String): ByteArray {
    val s = text.trim()
    require(s.length % 2 == 0) { "odd hex length" }
    return ByteArray(s.length / 2) { i -> s.substring(2 * i, 2 * i + 2).toInt(16).toByte() }
}

/** Lowercase hex of the bytes. */
fun toHexString(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

private fun ByteArray.toHex(): String = toHexString(this)

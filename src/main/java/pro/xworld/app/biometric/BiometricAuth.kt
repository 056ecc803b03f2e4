/*
 * Defines the contract for a biometric prompt whose success hands back a javax.crypto Cipher, plus
 * shared helpers for keys and readiness codes. An implementation is configured through the
 * setters, then authenticate is called; onSuccess receives the cipher and onError an integer code
 * with a message. getErrorCode supplies the readiness code that getStatusMessage and getSavedData
 * turn into text by default. createCipher builds the Android Keystore cipher through
 * CipherFactory.
 */
package pro.xworld.app.biometric

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec

interface BiometricAuth {

    fun setIv(iv: ByteArray)

    fun setNegativeButton(text: String)

    fun setSubtitle(subtitle: String)

    fun setHint(hint: String)

    fun getErrorCode(): Int

    fun setButtonVisible(visible: Boolean)

    fun authenticate(
        onSuccess: (Cipher) -> Unit,
        onError: (Int, String) -> Unit
    )

    fun getSavedData(): String = getStatusMessage()

    /** A cipher under the biometric key: for encryption, or for decryption with [iv]. */
    fun createCipher(encrypt: Boolean, keyAlias: String, iv: ByteArray?): Cipher =
        CipherFactory.createCipher(this, encrypt, keyAlias, iv)

    /** The readiness code as text, "" when there is no fingerprint hardware. */
    fun getStatusMessage(): String = CipherFactory.describeErrorCode(this)

    fun setTitle(title: String?)

    companion object BiometricErrorHelper {

        // Returns true only for codes 7, 9, 10, 15, 17 and 50; for example 10 gives true, while 11
        // or 14 give false.
        fun isRecoverableError(errorCode: Int): Boolean {
            return errorCode == 7 ||
                    errorCode == 9 ||
                    errorCode == 10 ||
                    errorCode == 15 ||
                    errorCode == 17 ||
                    errorCode == 50
        }
    }

    object CipherFactory {

        fun createCipher(auth: BiometricAuth, encrypt: Boolean, keyAlias: String, iv: ByteArray?): Cipher {
            // Loading with a null parameter opens the Android Keystore, which has to happen before
            // any alias lookup or key read on this instance.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            // A key is generated only on the first use of an alias; later calls reuse the stored
            // key as it is, so the spec below applies only to newly created aliases.
            if (!keyStore.containsAlias(keyAlias)) {
                val keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore"
                )
                // The key is AES in CBC mode with PKCS7 padding, matching the transformation
                // requested below, and requires user authentication, so its use is tied to a
                // completed authentication of the user.
                keyGenerator.init(
                    KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()
                )
                keyGenerator.generateKey()
            }

            val key = keyStore.getKey(keyAlias, null)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // An encrypting cipher gets a fresh IV from the provider, readable afterwards as
            // cipher.iv; decryption needs that same IV passed in, so iv must be non-null on this
            // branch.
            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key)
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            }
            return cipher
        }

        fun describeErrorCode(auth: BiometricAuth): String {
            val code = auth.getErrorCode()
            // Code 1 maps to an empty string and every other code to its decimal text, for example
            // 14 gives "14".
            return if (code == 1) "" else code.toString()
        }
    }
}

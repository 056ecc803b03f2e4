package pro.xworld.app.biometric

import javax.crypto.Cipher
import pro.xworld.app.UserPrefs

/**
 * Encrypts the message and stores the hex-encoded result and IV in the user preferences.
 * */
class EncryptCipherAction(
    private val msg: String,
    private val creator: BiometricCreator,
    private val onSuccess: (encoded: String) -> Unit
) : (Cipher) -> Unit {

    /**
     * The IV comes from the cipher after doFinal, so the one used for this ciphertext is the one
     * stored.
     */
    override fun invoke(cipher: Cipher) {
        val byte = cipher.doFinal(msg.toByteArray())
        val encoded = HexUtils.bytesToHexString(byte)
        val iv = HexUtils.bytesToHexString(cipher.iv)
        // Both values are written before onSuccess, so the caller sees a saved state.
        UserPrefs.getInstance(creator.activity).setKeyFingerprint(encoded)
        UserPrefs.getInstance(creator.activity).setKeyCipherIv(iv)
        onSuccess(encoded)
    }

}

package pro.xworld.app.biometric

import javax.crypto.Cipher

/**
 * Decrypts the hex-encoded message and passes the decoded text on.
 * */
class DecryptCipherAction(
    private val encodeMsg: String,
    private val onSuccess: (decoded: String) -> Unit
) : (Cipher) -> Unit {

    /**
     * The cipher must be set up for decryption with the stored IV; doFinal throws otherwise.
     */
    override fun invoke(cipher: Cipher) {
        val decode = cipher.doFinal(HexUtils.hexStringToBytes(encodeMsg)).decodeToString()
        onSuccess(decode)
    }

}

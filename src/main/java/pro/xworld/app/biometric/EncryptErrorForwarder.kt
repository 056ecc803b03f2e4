/*
 * Forwards every error code and message as is to the wrapped onError.
 */
package pro.xworld.app.biometric

class EncryptErrorForwarder(
    private val onError: (errMsgId: Int, errString: String) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(errMsgId: Int, errString: String) {
        onError(errMsgId, errString)
    }
}

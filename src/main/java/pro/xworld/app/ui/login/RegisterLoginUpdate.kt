package pro.xworld.app.ui.login

/**
 * Passes data straight to the phone login success handler.
 */
internal fun LoginActivity.registerLoginUpdate(data: String?) {
    this.onPhoneLoginSuccess(data)
}

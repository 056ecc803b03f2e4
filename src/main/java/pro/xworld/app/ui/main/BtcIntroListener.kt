package pro.xworld.app.ui.main

interface BtcIntroListener {
    /**
     * showNextStep tells whether to move forward. isLearnMore tells whether the change comes from
     * the learn-more panel.
     */
    fun onStateChanged(showNextStep: Boolean, isLearnMore: Boolean)

    /**
     * Hands a tutorial callback to the listener.
     */
    fun onBindData(data: TutorialCallbackAdapter?)
}

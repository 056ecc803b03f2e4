/*
 * Base callback that adds an optional no-op skip hook; the other callbacks stay abstract.
 */
package pro.xworld.app.ui.main

abstract class TutorialCallbackAdapter : TutorialCallback {

    open fun onSkip() {}
}

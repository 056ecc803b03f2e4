package pro.xworld.app.views.goldmove

/**
 * Callbacks run on the main looper: onStart at the first finished flight, onComplete at the target
 * count.
 */
interface GoldAnimatorListener {
    fun onStart()
    fun onComplete()
}

package listener

import android.content.Intent

/**
 * Gets the result of a page started through an [host.ActivityResultHost]. Fragments and web views
 * satisfy it with their own onActivityResult.
 */
fun interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

package host

import android.content.Intent
import listener.ActivityResultListener

/**
 * An activity that hands the results of the pages it starts to listeners registered by request
 * code, so views and fragments can start pages for a result without owning the activity.
 */
interface ActivityResultHost {
    fun registerActivityResultListener(requestCode: Int, listener: ActivityResultListener)

    fun startActivityForResult(intent: Intent, requestCode: Int, listener: ActivityResultListener)
}

/*
 * Wraps the runtime permission flow in an RxJava Observable. Names already held are emitted first.
 * The rest are asked for through an added ResultFragment, whose callback emits the answers,
 * completes the stream and removes the fragment.
 */
package permissions

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable

/**
 * Asks for runtime permissions and emits one [Permission] per name: granted ones at once, the
 * others when the user has answered the system prompt (through a headless fragment that gets the
 * result).
 */
class PermissionRequester(private val activity: Activity) {

    class Permission(
        val name: String,
        val granted: Boolean,
        val shouldShowRequestPermissionRationale: Boolean
    )

    /**
     * The body runs on each subscription, so every subscription that lacks permissions adds its
     * own fragment under the same tag and request code.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        permissions.filter { it !in missing }.forEach { emitter.onNext(Permission(it, true, false)) }
        if (missing.isEmpty()) {
            emitter.onComplete()
            return@create
        }
        val fragment = ResultFragment()
        fragment.onResult = { names, results ->
            for (i in names.indices) {
                // A missing entry in the result array counts as denied, for example when it is
                // empty because the request was interrupted.
                val granted = results.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                // Only denied names are checked for a rationale; granted ones always report false.
                val rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, names[i])
                emitter.onNext(Permission(names[i], granted, rationale))
            }
            emitter.onComplete()
            activity.fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        /**
         * commitNow attaches the fragment synchronously, so the requestPermissions call that
         * follows has a host.
         */
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    @Suppress("DEPRECATION")
    class ResultFragment : Fragment() {
        var onResult: ((Array<String>, IntArray) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // Other request codes are ignored, so onResult fires only for this class's request.
            if (requestCode == REQUEST_CODE) onResult?.invoke(permissions, grantResults)
        }
    }

    private companion object {
        const val TAG = "PermissionRequester"
        const val REQUEST_CODE = 42
    }
}

/*
 * Asks the server for the upgrade config and, when it says to upgrade, shows an update dialog that
 * can't be dismissed by touch or back. checkUpdate runs the request on the repository's dispatcher
 * through safeApiCall, which turns the response into a BaseResult; a failed response also goes
 * through handleApiError. On Success the dialog is built in a new coroutine on the main
 * dispatcher, so the suspending call returns without waiting for the dialog. The confirm button is
 * handed to UpdateLinkClickListener, while the cancel button dismisses only when the update is not
 * forced.
 */
package pro.xworld.app.ui.main

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.xworld.free.welfare.game.app.io.R
import ui.binding.UpdateAppDialogBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pro.xworld.app.WorldApplication
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError
import pro.xworld.app.net.normal.safeApiCall
import pro.xworld.app.networld.global.GlobalNetHelper
import pro.xworld.app.notify.SAUtils

/**
 * Called from MainActivity.checkAppUpdate inside a Main-dispatcher coroutine; the caller stays
 * suspended only for the network part, because the dialog work is launched separately. Any
 * exception thrown inside the withContext block is caught at the bottom and logged, not rethrown.
 */
suspend fun checkUpdate(mainActivity: MainActivity) {
    try {
        // Empty map, so the body holds only what buildParams adds. The log lines below print this
        // same map, not the response.
        val data = HashMap<String, Any>()
        val repository = GlobalNetHelper.repository

        withContext(repository.dispatcher) {
            val body = BaseRequest.toBody(repository.buildParams(data), repository.mediaType)
            // safeApiCall receives the lambda and the error text. Inside the lambda a non-success
            // response is reported through handleApiError and returned as Fail with its code and
            // message.
            val result = safeApiCall(
                {
                    val response = repository.plainApi.getUpgradeConfig(body)
                    if (response.isSuccess) {
                        BaseResult.Success(response)
                    } else {
                        handleApiError(false, true, response)
                        BaseResult.Fail(response.code, response.message)
                    }
                },
                "Error getting data"
            )

            when (result) {
                is BaseResult.Success -> {
                    val response = result.data
                    Log.i("GlobalNetHelper", "global-success|data:$data")
                    // A fresh scope on the main dispatcher, not tied to any lifecycle, since views
                    // and dialogs must be touched on the main thread. Errors raised in it go to
                    // this handler and never reach the outer catch.
                    CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, e ->
                        e.printStackTrace()
                        Log.i("GlobalNetHelper", "global-exception:${e.message}")
                    }) {
                        // Needs both the wrapper's success flag and a non-null payload. Inside,
                        // data refers to the payload and shadows the request map.
                        if (response?.isSuccess == true && response.data != null) {
                            val data = response.data

                            // A payload whose doUpgrade is false or null shows nothing.
                            if (data != null && data.doUpgrade == true) {
                                // Prefer the activity currently in the foreground as the dialog host
                                val activity = WorldApplication.getInstance().activityTracker.resumedActivity?.get() ?: mainActivity
                                val updateDialog = UpdateAppDialog(activity)
                                // A missing force flag counts as not forced.
                                val force = data.force ?: false
                                val title = data.title
                                val summary = data.summary

                                val context = updateDialog.activity
                                // When UpdateAppDialog gives no activity, no dialog is built and
                                // no show event is reported.
                                if (context != null) {
                                    SAUtils.reportShow("update_app_dialog")
                                    val binding = UpdateAppDialogBinding.inflate(LayoutInflater.from(context))
                                    val view = binding.root
                                    view.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    val dialog = Dialog(context)
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                    dialog.setContentView(view)
                                    // Outside touches and the back key can't close the dialog, so
                                    // it closes only through its buttons.
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.setCancelable(false)
                                    dialog.setOnShowListener { }
                                    dialog.setOnDismissListener { }
                                    dialog.setOnCancelListener { }
                                    val window = dialog.window
                                    if (window != null) {
                                        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        window.setGravity(Gravity.CENTER)
                                        val displayMetrics = context.resources.displayMetrics
                                        // The width is the screen width minus 36 dp. For example,
                                        // on a 1080 px screen at density 3 the margin is 108 px,
                                        // so the dialog is 972 px wide.
                                        val margin = TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            36f,
                                            displayMetrics
                                        ).toInt()
                                        window.setLayout(
                                            displayMetrics.widthPixels - margin,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    }
                                    // A server-sent title or summary wins, and null falls back to
                                    // the bundled strings.
                                    binding.tvTitle.text =
                                        title ?: context.resources.getString(R.string.app_update_title)
                                    binding.tvSubTitle.text =
                                        summary ?: context.resources.getString(R.string.app_update_content)
                                    // In forced mode the cancel button is hidden and the confirm
                                    // text changes to the update-now string.
                                    if (force) {
                                        binding.tvCancel.visibility = View.GONE
                                        binding.tvSure.text = context.resources.getString(R.string.app_update_now)
                                    }
                                    // Lets a long summary scroll inside its own text view.
                                    binding.tvSubTitle.movementMethod = ScrollingMovementMethod.getInstance()
                                    dialog.show()
                                    // Also checks force, so a forced dialog is never dismissed by
                                    // this button.
                                    binding.tvCancel.setOnClickListener {
                                        if (!force) {
                                            dialog.dismiss()
                                        }
                                    }
                                    // The listener gets mainActivity rather than the foreground
                                    // host chosen above, together with the whole response.
                                    binding.tvSure.setOnClickListener(
                                        UpdateLinkClickListener(force, dialog, mainActivity, response)
                                    )
                                }
                            }
                        }
                    }
                }

                is BaseResult.Fail -> {
                    Log.i("GlobalNetHelper", "global-fail|data:$data")
                    CoroutineScope(Dispatchers.Main).launch {
                    }
                }
                is BaseResult.Error -> {
                    Log.i("GlobalNetHelper", "global-fail|data:$data")
                    CoroutineScope(Dispatchers.Main).launch {
                    }
                }
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
        Log.i("GlobalNetHelper", "global-exception:${e.message}")
    }
}

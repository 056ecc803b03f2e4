/*
 * Drives a front-camera capture loop. onCreate reads the HumanTesting extra and its tasks; once
 * the camera permission is held, startCamera binds a preview and capture and starts captureNext.
 * Each photo reaches onPhoto, which retries it, stores it as a Base64 JPEG for the current task,
 * or, when every task has one, submits them through DetectionViewModel. The view model's
 * queryResult then ends the screen. finishWithResult is the single exit that sets the result, and
 * the count of stored results doubles as the index of the current task.
 */
package pro.xworld.app.detection

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.FaceDetector
import android.os.Bundle
import android.util.Base64
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import pro.xworld.app.net.report.HumanTesting
import java.io.ByteArrayOutputStream
import ui.binding.FaceDetectionBinding

/**
 * The camera liveness check: for each task of the detection (shown as the guide text) a photo is
 * taken with the front camera until one holds a face; the photos are sent for verification, and a
 * verified check returns the (task, photo) pairs to the caller. Any failure returns no result.
 */
class FaceDetectionActivity : AppCompatActivity() {

    private lateinit var binding: FaceDetectionBinding
    private lateinit var viewModel: DetectionViewModel
    private var imageCapture: ImageCapture? = null
    private var detection: HumanTesting? = null
    private var tasks: List<String> = emptyList()
    /**
     * Entry i is the pair for task i, so its size is the current task index that showTask and
     * onPhoto read.
     */
    private val results = ArrayList<Pair<String, String>>()
    /**
     * Counts faceless photos in a row for the current task; it is reset when a face is found.
     */
    private var attempts = 0

    /**
     * Registered as a field, because the Activity Result API needs registration before the
     * activity starts; a refusal ends the check unverified.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else finishWithResult(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FaceDetectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        detection = intent.getParcelableExtra("extra_detection")
        tasks = detection?.tasks.orEmpty()
        viewModel = ViewModelProvider(this)[DetectionViewModel::class.java]
        // A null response counts as failed verification; any non-null one counts as verified.
        viewModel.queryResult.observe(this) { response -> finishWithResult(response != null) }
        binding.closeImage.setOnClickListener { finishWithResult(false) }
        // With no tasks, showTask would index an empty list, so the check ends at once.
        if (tasks.isEmpty()) {
            finishWithResult(false)
            return
        }
        showTask()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun showTask() {
        // Example: with 3 tasks and one stored result, the guide shows tasks[1] and the progress
        // is 33.3%.
        binding.guideText.text = tasks[results.size]
        binding.progressView.setProgress(results.size * 100f / tasks.size, true)
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            val provider = providerFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
            val capture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
            imageCapture = capture
            // Clears the use cases of any earlier bind before binding to this activity's
            // lifecycle.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview, capture)
            captureNext()
        }, ContextCompat.getMainExecutor(this))
    }

    /** Takes a photo for the current task after a moment, so the user can follow the guide. */
    private fun captureNext() {
        binding.root.postDelayed({
            // A pending capture that finds imageCapture null does nothing.
            val capture = imageCapture ?: return@postDelayed
            capture.takePicture(ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    val photo = toUprightBitmap(image)
                    // The proxy is closed once it has been converted, which frees its buffer for
                    // the next capture.
                    image.close()
                    onPhoto(photo)
                }

                override fun onError(exception: ImageCaptureException) {
                    finishWithResult(false)
                }
            })
        }, CAPTURE_DELAY_MS)
    }

    private fun onPhoto(photo: Bitmap) {
        if (!hasFace(photo)) {
            // A photo without a face is taken again, a few times at most.
            if (++attempts >= MAX_ATTEMPTS) finishWithResult(false) else captureNext()
            return
        }
        attempts = 0
        // The photo is paired with the task it was taken for, read before results grows.
        results.add(tasks[results.size] to toBase64Jpeg(photo))
        if (results.size < tasks.size) {
            showTask()
            captureNext()
            return
        }
        binding.progressView.setProgress(100f, true)
        // Dropping the capture keeps any delayed capture from running after the photos are
        // submitted.
        imageCapture = null
        val images = results.map { (task, image) -> mapOf("task" to task, "image" to image) }
        // Without a detection extra, an empty id is sent.
        viewModel.query(hashMapOf("id" to (detection?.id ?: ""), "images" to images))
    }

    private fun finishWithResult(verified: Boolean) {
        // Guards against setting a second result, for example when a view model answer arrives
        // after the close button.
        if (isFinishing) return
        if (verified) {
            // results is an ArrayList of Kotlin Pairs of strings, all Serializable, so it travels
            // as a Serializable extra.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_RESULT, results))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    private fun toUprightBitmap(image: ImageProxy): Bitmap {
        val bitmap = image.toBitmap()
        // The width is scaled before rotating. Example: a 1440-pixel-wide frame gets scale
        // 480/1440 = 1/3, and after a 90-degree turn it is the height that is 480.
        val scale = PHOTO_WIDTH.toFloat() / bitmap.width
        val matrix = Matrix().apply {
            postScale(scale, scale)
            postRotate(image.imageInfo.rotationDegrees.toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** android.media.FaceDetector needs an RGB_565 bitmap of even width. */
    private fun hasFace(photo: Bitmap): Boolean {
        // Example: a width of 481 is cut to 480, and an even width is kept.
        val width = photo.width - photo.width % 2
        val bitmap = Bitmap.createBitmap(photo, 0, 0, width, photo.height).copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        // At most one face is looked for, so any count above zero passes.
        return FaceDetector(width, bitmap.height, 1).findFaces(bitmap, faces) > 0
    }

    private fun toBase64Jpeg(photo: Bitmap): String {
        val out = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** Starts the check with the intent given; the result is the (task, photo) pairs, or null. */
    class FaceDetectionContract : ActivityResultContract<Intent, List<Pair<String, String>>?>() {
        /**
         * The caller builds the whole intent, including the extra_detection parcelable, and it is
         * passed through unchanged.
         */
        override fun createIntent(context: Context, input: Intent): Intent = input

        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): List<Pair<String, String>>? {
            if (resultCode != Activity.RESULT_OK) return null
            // The cast is unchecked; a missing or non-list extra gives null, the same as a cancel.
            return intent?.getSerializableExtra(EXTRA_RESULT) as? List<Pair<String, String>>
        }
    }

    private companion object {
        const val EXTRA_RESULT = "extra_detection_result"
        const val CAPTURE_DELAY_MS = 1500L
        const val MAX_ATTEMPTS = 5
        const val PHOTO_WIDTH = 480
        const val JPEG_QUALITY = 80
    }
}

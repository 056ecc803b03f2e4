/*
 * Takes a post id and language from its intent and builds a ReplyEditorViewModel over an HTTP post
 * repository. Tapping send passes the trimmed text of the edit box through that view model. The
 * activity observes the view model's result: loading shows a progress dialog, a returned reply
 * ends the activity with a result, and a message without data is shown as a toast.
 */
package pro.xworld.app.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.GsonResultParse
import pro.xworld.app.net.okhttp.OkHttpRespository
import pro.xworld.app.respository.HttpPostRespository
import pro.xworld.app.ui.BaseActivity

/**
 * Writes a reply to a post. On success it returns RESULT_OK with the replied post id
 * ("extra.post_id") and the new reply as JSON ("extra.reply"); the caller may pass a hint
 * ("extra.hint").
 */
class ReplyEditorActivity : BaseActivity() {

    companion object {
        private const val EXTRA_POST_ID = "extra.post_id"
        private const val EXTRA_POST_LANG = "extra.post_lang"

        fun createIntent(context: Context, postId: Long, postLang: String): Intent {
            val intent = Intent(context, ReplyEditorActivity::class.java)
            intent.putExtra(EXTRA_POST_ID, postId)
            intent.putExtra(EXTRA_POST_LANG, postLang)
            return intent
        }
    }

    private lateinit var viewModel: ReplyEditorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_editor)
        val postId = intent.getLongExtra(EXTRA_POST_ID, 0L)
        // A missing language extra becomes an empty string rather than null.
        val postLang = intent.getStringExtra(EXTRA_POST_LANG) ?: ""
        val factory = ReplyEditorViewModel.createFactory(
            postId, postLang, HttpPostRespository(this, DataRespository(OkHttpRespository(this)))
        )
        // ViewModelProvider keeps the same view model across configuration changes, so a reply in
        // flight survives a rotation.
        viewModel = ViewModelProvider(this, factory).get(ReplyEditorViewModel::class.java)

        val editText = findViewById<EditText>(R.id.et_reply)
        intent.getCharSequenceExtra("extra.hint")?.let { editText.hint = it }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            val text = editText.text.toString().trim()
            // Blank or whitespace-only text sends nothing; for example, "  " trims to empty.
            if (text.isNotEmpty()) {
                viewModel.postReply(text)
            }
        }

        // Each emission is one state. While it is loading, the progress stays up and nothing else
        // runs.
        viewModel.result.observe(this) { result ->
            if (result.isLoading) {
                showProgress(null, false)
                return@observe
            }
            dismissProgress()
            val reply = result.data
            if (reply != null) {
                val data = Intent()
                data.putExtra(EXTRA_POST_ID, postId)
                // The reply travels as a JSON string built with the shared Gson instance, so the
                // caller must parse it back with a matching type.
                data.putExtra("extra.reply", GsonResultParse.gson.toJson(reply))
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (!result.msg.isNullOrEmpty()) {
                Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}

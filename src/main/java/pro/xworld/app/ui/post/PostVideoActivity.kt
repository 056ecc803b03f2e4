package pro.xworld.app.ui.post

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xworld.free.welfare.game.app.io.R
import pro.xworld.app.net.bean.PostMedia
import pro.xworld.app.ui.BaseActivity

/**
 * Full-screen video post: hosts a VideoViewFragment for the post's video.
 */
class PostVideoActivity : BaseActivity() {

    companion object {
        private const val EXTRA_POST_ID = "post_id"
        private const val EXTRA_MEDIA = "media"
        private const val EXTRA_READ_SRC = "read_src"
        private const val EXTRA_LANG = "post_lang"

        @JvmStatic
        fun createIntent(context: Context, postId: Long, media: PostMedia?, readSource: Int, lang: String?): Intent {
            val intent = Intent(context, PostVideoActivity::class.java)
            intent.putExtra(EXTRA_POST_ID, postId)
            intent.putExtra(EXTRA_MEDIA, media)
            intent.putExtra(EXTRA_READ_SRC, readSource)
            intent.putExtra(EXTRA_LANG, lang)
            return intent
        }
    }

    override fun isImmersiveEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The video page is the only one on screen: it is visible, and plays, from the start (restored ones too).
        supportFragmentManager.addFragmentOnAttachListener { _, f -> (f as? VideoViewFragment)?.setUserVisible(true) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_video)
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val media = intent.getParcelableExtra<PostMedia>(EXTRA_MEDIA)
            val fragment = VideoViewFragment.newInstance(
                media?.cover,
                media?.url,
                intent.getLongExtra(EXTRA_POST_ID, 0L),
                intent.getIntExtra(EXTRA_READ_SRC, 0),
                intent.getStringExtra(EXTRA_LANG)
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }
}

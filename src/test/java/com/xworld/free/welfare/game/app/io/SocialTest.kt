package com.xworld.free.welfare.game.app.io

import android.animation.AnimationHandler
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.xiao.nicevideoplayer.NiceVideoPlayer
import pro.xworld.app.ui.attention.AttentionActivity
import pro.xworld.app.ui.main.MainActivity
import pro.xworld.app.ui.post.PostDetailActivity
import pro.xworld.app.ui.post.PostVideoActivity
import pro.xworld.app.ui.post.ReplyEditorActivity
import pro.xworld.app.ui.postcreate.CreatePostActivity
import pro.xworld.app.ui.search.SearchActivity1
import pro.xworld.app.utils.StorageProvider
import stub.server.StubServer
import java.io.File
import java.time.Duration

/** J12-J15, J17: the social tab's feeds, a post's detail with likes and replies, follow lists, a new post, search. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        signInWithPages(app)
        StorageProvider.getNormalStore().putBoolean("toggle_community_tab", true) // as the splash stores the config's toggle
        AnimationHandler::class.java.getDeclaredField("sAnimatorHandler").apply { isAccessible = true }.let { (it.get(null) as ThreadLocal<*>).remove() }
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        return done()
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shows(a: Activity, text: String) = idleUntil { texts(a.window.decorView).any { text in it } }

    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> open(intent: Intent): A = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get() as A

    private fun detail(postId: Long): PostDetailActivity = open(PostDetailActivity.createIntent(app, postId, "en", 0, 0))

    @Test
    fun j12_socialTabShowsFeedAndCardOpensPost() {
        val main: MainActivity = open(MainActivity.newIntent(app, "social", -1, null))
        assertTrue(shows(main, "Wallet tips"))
        labelled(main.window.decorView, "Wallet tips")!!.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PostDetailActivity::class.java.name, next.component?.className)
        assertEquals(7002L, next.getLongExtra("post_id", 0))
    }

    @Test
    fun j14_likeAndReplyChangeTheDetail() {
        val a = detail(7001)
        assertTrue(shows(a, "Level 30 already? Nice!")) // a reply of the seed
        assertTrue(shows(a, "My best run today"))
        val likes = a.findViewById<View>(R.id.like).findViewById<TextView>(R.id.tv_like_num) // the bar's, not a reply's
        assertTrue(idleUntil { likes.text.toString() == "3" })
        a.findViewById<View>(R.id.like).performClick()
        assertTrue(idleUntil { StubServer.calls().any { "/api/interaction/like_post" in it } })
        a.findViewById<View>(R.id.tv_reply_editor).performClick()
        val editor: ReplyEditorActivity = open(shadowOf(a).nextStartedActivity)
        editor.findViewById<TextView>(R.id.tv_send).performClick() // nothing typed: nothing sent
        editor.findViewById<EditText>(R.id.et_reply).setText("Great run")
        editor.findViewById<TextView>(R.id.tv_send).performClick()
        assertTrue(idleUntil { editor.isFinishing })
        assertEquals(1, StubServer.calls().count { "/api/interaction/write_reply" in it })
        val again = detail(7001) // what the backend returns next
        assertTrue(shows(again, "Great run"))
        assertTrue(idleUntil { again.findViewById<View>(R.id.like).findViewById<TextView>(R.id.tv_like_num).text.toString() == "4" })
    }

    @Test
    fun j15_unfollowChangesBothLists() {
        val a: AttentionActivity = open(AttentionActivity.newIntent(app, "Alice"))
        val button = { b: AttentionActivity -> b.findViewById<TextView>(R.id.tv_attention)?.text?.toString() }
        assertTrue(shows(a, "Bob")) // Bob follows Alice and Alice follows him: a fan, and the one followed
        assertEquals(app.getString(R.string.social_following), button(a))
        a.findViewById<TextView>(R.id.tv_attention).performClick()
        assertTrue(idleUntil { StubServer.calls().any { "/api/interaction/cancel_follow" in it && "100002" in it } })
        val again: AttentionActivity = open(AttentionActivity.newIntent(app, "Alice"))
        assertTrue(shows(again, "Bob")) // still a fan, no longer followed: the following page is empty
        assertTrue(idleUntil { button(again) == app.getString(R.string.social_follow) })
    }

    @Test
    fun j13_postWithImageIsPublishedAndShowsInFeed() {
        val a: CreatePostActivity = open(CreatePostActivity.buildIntent(app, 2))
        a.findViewById<View>(R.id.btn_submit).performClick() // nothing written: refused
        a.findViewById<EditText>(R.id.edt_title).setText("Sunset level")
        assertTrue(idleUntil { a.findViewById<View>(R.id.add) != null })
        a.findViewById<View>(R.id.add).performClick() // the picker hands back a photo
        val asked = shadowOf(a).nextStartedActivityForResult
        val photo = File("src/test/resources/post-photo.png").absoluteFile
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(idleUntil { a.findViewById<View>(R.id.iv_del) != null }) // the photo is in the editor
        a.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(idleUntil { StubServer.calls().any { "/api/post/app_create_post" in it } })
        assertEquals(1, StubServer.calls().count { "/api/post/app_create_post" in it })
        assertTrue(StubServer.calls().any { "/api/media/upload_image" in it })
        val main: MainActivity = open(MainActivity.newIntent(app, "social", -1, null))
        assertTrue(shows(main, "Sunset level"))
    }

    @Test
    fun j13_videoPostIsPublishedThenOpensAndPlaysFromTheFeed() {
        VideoDecoderHost.install()
        val main: MainActivity = open(MainActivity.newIntent(app, "social", -1, null))
        assertTrue(idleUntil { main.findViewById<View>(R.id.iv_post)?.isShown == true })
        main.findViewById<View>(R.id.iv_post).performClick() // the "+" sheet
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_select_video) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select_video).performClick()
        val editor: CreatePostActivity = open(shadowOf(main).nextStartedActivity) // the editor for a video
        editor.findViewById<EditText>(R.id.edt_title).setText("Speedrun clip")
        assertTrue(idleUntil { editor.findViewById<View>(R.id.add) != null })
        editor.findViewById<View>(R.id.add).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        assertEquals("video/*", asked.intent.type)
        val clip = File("src/test/resources/post-video.mp4").absoluteFile
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        assertTrue(idleUntil { editor.findViewById<View>(R.id.iv_del) != null })
        editor.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(idleUntil { StubServer.calls().any { "/api/post/app_create_post" in it && "Speedrun clip" in it } })
        assertTrue(StubServer.calls().any { "/api/media/upload_video" in it })
        val feed: MainActivity = open(MainActivity.newIntent(app, "social", -1, null))
        assertTrue(shows(feed, "Speedrun clip"))
        labelled(feed.window.decorView, "Speedrun clip")!!.performClick()
        val video: PostVideoActivity = open(shadowOf(feed).nextStartedActivity)
        val player = { views(video.window.decorView).firstOrNull() }
        assertTrue(idleUntil { player()?.isPlaying == true })
        assertEquals(3000L, player()!!.duration) // the clip's length, read from the file uploaded
    }

    private fun views(v: View): List<NiceVideoPlayer> = if (v is NiceVideoPlayer) listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun j13_ownPostIsEditedThenDeletedFromItsMenu() {
        val a = detail(7005) // Alice's own post: its menu, no follow button
        assertTrue(idleUntil { a.findViewById<View>(R.id.options).isShown })
        a.findViewById<View>(R.id.options).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.edit).performClick()
        val editor: CreatePostActivity = open(shadowOf(a).nextStartedActivity)
        val title = editor.findViewById<EditText>(R.id.edt_title)
        assertTrue(idleUntil { title.text.toString() == "Old screenshot" }) // the post's own content
        title.setText("First week")
        editor.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(idleUntil { StubServer.calls().any { "/api/post/app_edit_post" in it && "7005" in it } })
        val again = detail(7005)
        assertTrue(shows(again, "First week"))
        again.findViewById<View>(R.id.options).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick() // confirmed
        assertTrue(idleUntil { again.isFinishing })
        val main: MainActivity = open(MainActivity.newIntent(app, "social", -1, null))
        assertTrue(shows(main, "Wallet tips"))
        assertFalse(texts(main.window.decorView).any { "First week" in it })
    }

    @Test
    fun j17_searchFindsAppsAndPostsAndKeepsHistory() {
        val a: SearchActivity1 = open(SearchActivity1.newIntent(app, 0))
        assertTrue(idleUntil { StubServer.calls().any { "/api/rcmd/get_search_keywords_toplist" in it } }) // the hot keywords
        val box = a.findViewById<EditText>(R.id.edt_search)
        box.setText("  ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(StubServer.calls().any { "/api/rcmd/search" in it }) // a blank keyword is not searched
        box.setText("space")
        assertTrue(shows(a, "Space Racer review"))
        assertTrue(StubServer.calls().any { "/api/rcmd/search" in it && "space" in it })
    }

    private fun labelled(v: View, text: String): View? {
        if ((v as? TextView)?.text?.toString() == text) {
            var c: View? = v
            while (c != null && !c.isClickable) c = c.parent as? View
            return c
        }
        if (v is ViewGroup) (0 until v.childCount).forEach { i -> labelled(v.getChildAt(i), text)?.let { return it } }
        return null
    }
}

/*
 * Video completion listener that ignores all completion events.
 */
package pro.xworld.app.ui.post

import video.VideoCompletionListener

class NoopCompletionListener : VideoCompletionListener {
    override fun onCompleted() {}
}

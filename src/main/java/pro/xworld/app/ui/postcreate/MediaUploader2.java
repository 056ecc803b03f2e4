/*
 * Uploads one local media file and reports the result as a RichContent item through an RxJava
 * stream. createUploadObservable wraps uploadMedia in Observable.create and subscribes on the io
 * scheduler, so the MIME lookup and upload run off the subscriber's thread and start only when
 * something subscribes. uploadMedia picks GIF, image or video upload by MIME type and emits either
 * one wrapped content item followed by completion, or an error.
 */
package pro.xworld.app.ui.postcreate;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;

public class MediaUploader2 {

    /**
     * The emitter gets at most one item. A null upload result sends onError and returns before
     * onComplete. A MIME type matching none of the three checks emits nothing and only completes,
     * so subscribers see an empty stream. Exceptions thrown here are routed to onError by
     * Observable.create.
     */
    public static void uploadMedia(Context context, String localPath, ObservableEmitter<RichContent> emitter) throws
            Exception {
        String mimeType = pro.xworld.app.utils.MimeTypes.getMimeType(context, localPath);
        new StringBuilder().append("uploadMedia: ")
                .append(localPath).append(", mimeType: ")
                .append(mimeType).append(", ")
                .append(Thread.currentThread().getName());
        // Checked before isImage, so an animated GIF goes to the GIF upload even if it would also
        // pass the image check.
        if (pro.xworld.app.utils.MimeTypes.isAnimatedGif(mimeType)) {
            RichGif richGif = MediaUploader.uploadGif(localPath, mimeType);
            if (richGif == null) {
                emitter.onError(
                        new Exception("upload media error: " + localPath));
                return;
            } else {
                RichGifContent content = new RichGifContent();
                content.setData(richGif);
                emitter.onNext(content);
            }
        } else if (pro.xworld.app.utils.MimeTypes.isImage(mimeType)) {
            RichImage richImage = MediaUploader.uploadImage(localPath, mimeType);
            if (richImage == null) {
                emitter.onError(
                        new Exception("upload media error: " + localPath));
                return;
            } else {
                RichImageContent content = new RichImageContent();
                content.setData(richImage);
                emitter.onNext(content);
            }
        } else if (pro.xworld.app.utils.MimeTypes.isVideo(mimeType)) {
            RichVideo richVideo = MediaUploader.uploadVideo(localPath, mimeType);
            if (richVideo == null) {
                emitter.onError(
                        new Exception("upload media error: " + localPath));
                return;
            } else {
                RichVideoContent content = new RichVideoContent();
                content.setData(richVideo);
                emitter.onNext(content);
            }
        }
        // Reached after a successful onNext, and also when no media branch matched.
        emitter.onComplete();
    }

    public static Observable<RichContent> createUploadObservable(Context context, String localPath) {
        // Each subscription runs the upload again, because Observable.create does its work per
        // subscriber.
        return Observable.create((ObservableOnSubscribe<RichContent>) emitter -> uploadMedia(context, localPath, emitter))
                .subscribeOn(Schedulers.io());
    }

}

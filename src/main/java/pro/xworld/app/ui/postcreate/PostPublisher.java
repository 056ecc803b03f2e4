/*
 * Publishes posts as RxJava pipelines and tracks each run under an integer id. publish starts a
 * shared observable whose PublishWorker uploads the task's local images, GIFs and videos one after
 * another, emits a PublishProgress after each content item, then sends a create or edit request
 * and emits a final success or error progress. PostPublisher records that outcome in doneStates,
 * and the next publish call (through clearDoneConnects) drops finished ids from its maps and then
 * either saves the task as a draft after an error or removes its draft after success. Draft work
 * runs through SessionManager on the io scheduler. Images from file or content URLs of 1 MiB or
 * more are decoded and re-saved through CreateUploadPicsLayout before upload.
 */
package pro.xworld.app.ui.postcreate;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.URLUtil;

import dl.FileTextReader;
import dl.UrlParamHelper;

import app.device.session.SessionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;
import pro.xworld.app.utils.MimeTypes;
import pro.xworld.app.utils.PostMediaUtils;

/*
    创建管理发布的对象
    负责帖子数据的发布，监听状态变化。
 */
public class PostPublisher {
    /**
     * Log tag used by logError.
     */
    public static final String TAG = "n1";

    public static String getTag() {
        return TAG;
    }

    /**
     * Emits the result of SessionManager.isActive for the task's draft id. It runs inside a Single
     * created by removeDraftAsync, so it is called on an io thread.
     */
    public static void removeDraft(PublishTaskBean bean, SingleEmitter<Boolean> emitter) throws Exception {
        SessionManager manager = new SessionManager(WorldApplication.getAppContext());
        boolean b = manager.isActive(bean.getDraftId());
        new StringBuilder().append("remove draft ").append(bean.getDraftId()).append(" ").append(b);
        emitter.onSuccess(b);
    }

    /**
     * Does nothing for a null task or a draft id of 0 or less, so a task that was never saved as a
     * draft leaves storage alone. The Single is subscribed without a consumer, which makes this
     * fire-and-forget.
     */
    public static void removeDraftAsync(PublishTaskBean bean) {
        if (bean != null && bean.getDraftId() > 0) {
            Single.create((SingleOnSubscribe<Boolean>) emitter -> removeDraft(bean, emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Passes the task's current draft id and the task to SessionManager.resolve and emits the id
     * it returns to the Single's subscriber.
     */
    public static void saveDraft(PublishTaskBean bean, Context c, SingleEmitter<Long> emitter) throws Exception {
        new StringBuilder().append("saveToDaft: ").append(bean);
        SessionManager manager = new SessionManager(c);
        long id = manager.resolve(bean.getDraftId(), bean);
        emitter.onSuccess(id);
    }

    /**
     * Writes the given status through SessionManager.applyConfig for the task's draft id and emits
     * whether the call reported success.
     */
    public static void updateDraft(PublishTaskBean bean, int state, SingleEmitter<Boolean> emitter) throws Exception {
        SessionManager manager = new SessionManager(WorldApplication.getAppContext());
        boolean b = manager.applyConfig(bean.getDraftId(), state);
        new StringBuilder().append("update draft ").append(bean.getDraftId()).append(" status to ").append(state).append(" ").append(b);
        emitter.onSuccess(b);
    }

    /**
     * Like removeDraftAsync, this skips null tasks and draft ids of 0 or less, and it runs without
     * waiting for a result.
     */
    public static void updateDraftStatusAsync(PublishTaskBean bean, int state) {
        if (bean != null && bean.getDraftId() > 0) {
            Single.create((SingleOnSubscribe<Boolean>) emitter -> updateDraft(bean, state, emitter))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    public static void setDraftStatus(PublishTaskBean bean, int state) {
        updateDraftStatusAsync(bean, state);
    }

    public static void discardDraft(PublishTaskBean bean) {
        removeDraftAsync(bean);
    }

    /**
     * Runs on the thread that the constructor starts. It uses the application context because no
     * Context exists at that point.
     */
    public static void clearUploadCacheInBackground() {
        clearUploadCache(WorldApplication.getAppContext());
    }

    /**
     * Deletes the "upload" folder under the app cache directory, if it exists. Failures are only
     * printed, so a partly deleted folder does not stop the caller.
     */
    public static void clearUploadCache(Context c) {
        File cache = c.getCacheDir();
        File uploadDirs = new File(cache, "upload");
        if (uploadDirs.exists() && uploadDirs.isDirectory()) {
            try {
                FileTextReader.deleteDir(uploadDirs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily created by getInstance under the class lock.
     */
    public static PostPublisher instance = null;

    public static PostPublisher getInstance() {
        synchronized (PostPublisher.class) {
            if (instance == null) {
                instance = new PostPublisher();
            }
        }
        return instance;
    }

    /**
     * Incremented before use in publish, so the first id handed out is 1.
     */
    public int nextId = 0;
    /**
     * Shared upload observables keyed by publish id. UI code can look up and subscribe to a
     * running upload through findPublishId and the isPublish methods.
     */
    public Map<Integer, Observable<PublishProgress>> publishObservables = new HashMap<>();
    /**
     * Task beans keyed by publish id. clearDoneConnects and removePublishObservable read them to
     * decide whether to save or remove the draft.
     */
    public Map<Integer, PublishTaskBean> publishTaskBeans = new HashMap<>();
    /**
     * Final outcome per publish id: -1 after an error progress, 1 after a success progress. An id
     * with no entry is still running or was removed.
     */
    public Map<Integer, Integer> doneStates = new HashMap();
    /**
     * Subscriptions that keep each upload running. Disposing one disposes the worker's pipeline
     * through the emitter's disposable.
     */
    private Map<Integer, Disposable> publishDisposables = new HashMap<>();

    /**
     * Starts with an empty upload cache, so files that an earlier run left in cache/upload are
     * deleted on a background thread.
     */
    public PostPublisher() {
        // 清理上次遗留的上传缓存
        new Thread(PostPublisher::clearUploadCacheInBackground).start();
    }

    /**
     * Body of the observable created in publish. The worker keeps the emitter and reports progress
     * through it.
     */
    public static void runUpload(PublishTaskBean publishTaskBean, ObservableEmitter<PublishProgress> emitter) throws Exception {
        PublishWorker worker = new PublishWorker(publishTaskBean, emitter);
        worker.start();
    }

    public static class PublishProgress {
        public PublishTaskBean publishTaskBean;
        /**
         * Fraction from 0 to 1: uploaded items divided by total items. It is set to 1 on both
         * success and error.
         */
        public float progress;
        public boolean success;
        public boolean error;
        public String errorMsg;
        public FeedsPost post;

        public PublishProgress(PublishTaskBean publishTaskBean) {
            this.publishTaskBean = publishTaskBean;
        }

        public FeedsPost getPost() {
            return post;
        }

        public float getProgress() {
            return progress;
        }

        public PublishTaskBean getPublishTaskBean() {
            return publishTaskBean;
        }

        public boolean isError() {
            return error;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setPost(FeedsPost post) {
            this.post = post;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        @Override public String toString() {
            return "PublishProgress{" +
                    "publishTaskBean=" + publishTaskBean +
                    ", progress=" + progress +
                    ", success=" + success +
                    ", error=" + error +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", post=" + post +
                    '}';
        }
    }

    /**
     * Returns an id that callers use with the maps. Ids are never reused within this instance.
     */
    public int publish(PublishTaskBean publishTaskBean) {
        // Finished runs from earlier calls are cleaned up here, before the new run is registered.
        clearDoneConnects();

        final int id = ++nextId;
        // share() lets later subscribers join the same upload instead of starting a second one. A
        // late subscriber only sees progress emitted after it subscribed.
        final Observable<PublishProgress> connect = Observable.<PublishProgress>create(emitter -> runUpload(publishTaskBean, emitter))
                .share();
        // Subscribing here starts the upload at once, whether or not the UI ever subscribes. The
        // stored Disposable lets removePublishObservable cancel it.
        publishDisposables.put(id, connect.subscribe(
            publishProgress -> onPublishProgress(id, publishProgress),
            throwable -> logError(throwable),
            ()->onPublishDone()
        ));

        publishObservables.put(id, connect);
        publishTaskBeans.put(id, publishTaskBean);
        return id;
    }

    /**
     * Cancels the upload behind the given observable and saves its task as a draft so it is not
     * lost. It returns false when the observable is not registered, for example after
     * clearDoneConnects has already removed it.
     */
    public boolean removePublishObservable(Observable<PublishProgress> observable) {
        Integer id = findPublishId(observable);
        if (id != null) {
            publishObservables.remove(id);
            Disposable upload = publishDisposables.remove(id);
            if (upload != null) {
                upload.dispose();
            }
            PublishTaskBean taskBean = publishTaskBeans.remove(id);
            new StringBuilder().append("removePublishObservable: ").append(id).append(", connects: ").append(publishObservables.size());

            if (taskBean != null) {
                saveDraftAsync(WorldApplication.getAppContext(), taskBean);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only the final progress has error or success set, so intermediate progress items leave
     * doneStates untouched.
     */
    private void onPublishProgress(int id, PublishProgress publishProgress) throws Exception {
        new StringBuilder().append("publishProgress: ").append(publishProgress);
        if (publishProgress.isError()) {
            doneStates.put(id, -1);
        } else if (publishProgress.isSuccess()) {
            doneStates.put(id, 1);
        }
    }

    public static void logError(Throwable throwable) throws Exception {
        Log.e(TAG, "throwable", throwable);
    }

    /**
     * Receives the draft id from saveDraftAsync on the main thread. The id is not stored.
     */
    public static void onDraftSaved(Long aLong) throws Exception {
        aLong.longValue();
    }

    // 当前的操作完成后会调用
    public static void onPublishDone() throws Exception {
    }

    /**
     * Matches by reference, so only the exact Observable instance returned through the maps is
     * found, not a derived one. The search is linear over the running uploads.
     */
    public final Integer findPublishId(Observable<PublishProgress> observable) {
        for (Map.Entry<Integer, Observable<PublishProgress>> entry : publishObservables.entrySet()) {
            if (observable == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }
    /**
     * Does nothing for a null task. Otherwise it saves or updates the draft on an io thread and
     * delivers the new id on the main thread.
     */
    public final void saveDraftAsync(Context context, PublishTaskBean publishTaskBean) {
        if (publishTaskBean == null) {
            return;
        }
        Single.create((SingleOnSubscribe<Long>) p -> saveDraft(publishTaskBean, context, p))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostPublisher::onDraftSaved);
    }

    /**
     * Returns an arbitrary entry, since HashMap iteration order is not defined, or null when no
     * upload is registered.
     */
    public Observable<PublishProgress> getFirstPublishObservable() {
        for (Observable<PublishProgress> observable : publishObservables.values()) {
            return observable;
        }
        return null;
    }

    /**
     * Finalises every id recorded in doneStates. It removes the id from the other maps, then saves
     * a failed task as a draft or removes a succeeded task's draft. Ids of runs still in progress
     * have no doneStates entry and are kept.
     */
    public void clearDoneConnects() {
        for (Map.Entry<Integer, Integer> entry : doneStates.entrySet()) {
            publishObservables.remove(entry.getKey());
            publishDisposables.remove(entry.getKey());
            PublishTaskBean taskBean = publishTaskBeans.remove(entry.getKey());

            // Example: doneStates {3=-1, 4=1} saves task 3 as a draft and removes task 4's draft.
            boolean isError = entry.getValue() != null && entry.getValue() == -1;
            if (isError) {
                saveDraftAsync(WorldApplication.getAppContext(), taskBean);
            } else {
                removeDraftAsync(taskBean);
            }
        }
        doneStates.clear();
        new StringBuilder().append("clearDoneConnects, connects: ").append(publishObservables.size());
    }

    /**
     * Returns true only between the error progress and the next clearDoneConnects. After that the
     * id is gone and the result is false.
     */
    public boolean isPublishFailed(Observable<PublishProgress> observable) {
        final Integer id = findPublishId(observable);
        if (id == null) {
            return false;
        }

        final Integer i = doneStates.get(id);
        return i != null && i == -1;
    }

    /**
     * Like isPublishFailed, this returns true only until clearDoneConnects removes the id.
     */
    public boolean isPublishDone(Observable<PublishProgress> observable) {
        final Integer id = findPublishId(observable);
        if (id == null) {
            return false;
        }

        final Integer i = doneStates.get(id);
        return i != null && i == 1;
    }

    /**
     * Runs one publish: it uploads each content item in order, counts progress, then creates or
     * edits the post. Every result goes to the emitter taken from publish.
     */
    public static class PublishWorker {
        public ObservableEmitter<PublishProgress> emitter;
        public PublishTaskBean publishTaskBean;
        /**
         * Number of content items that have come through the upload stage, used as the numerator
         * of progress.
         */
        public int uploadedCount = 0;

        public PublishWorker(PublishTaskBean publishTaskBean, ObservableEmitter<PublishProgress> emitter) {
            this.publishTaskBean = publishTaskBean;
            this.emitter = emitter;
        }

        public static Observable<String> resolveImageUrl(Context context, String imgUrl) {
            Uri uri = Uri.parse(imgUrl);
            if (URLUtil.isFileUrl(imgUrl)) {
                return resolveFileUri(uri.getPath())
                        .map(s -> "file://" + s);
            } else if (URLUtil.isContentUrl(imgUrl)) {
                return resolveContentUri(context, imgUrl);
            }

            return Observable.just(imgUrl);
        }

        // 小图直接使用原地址，否则解码后压缩保存到缓存目录
        public static Observable<String> resolveContentUri(Context context, String contentUrl) {
            Uri uri = Uri.parse(contentUrl);
            Observable<Bitmap> bitmapObservable = Observable.create(emitter -> loadBitmapFromUri(uri, emitter));
            Observable<String> p0 = bitmapObservable.subscribeOn(Schedulers.computation())
                    .flatMap(bitmap -> resizeAndSaveBitmap(contentUrl, context, bitmap))
                    .subscribeOn(Schedulers.io());

            Observable<String> p1 = Observable.<String>create(emitter -> skipResizeForUri(uri, contentUrl, emitter))
                    .subscribeOn(Schedulers.io());
            return Observable.concat(p1, p0).firstElement().toObservable();
        }

        /**
         * Same small-first choice as resolveContentUri, but it yields a bare path. resolveImageUrl
         * adds the file scheme.
         */
        public static Observable<String> resolveFileUri(String path) {
            Observable<Bitmap> bitmapObservable = Observable.create(emitter -> compressImageFile(path, emitter));
            // With two subscribeOn calls, the one nearest the source decides the thread, so
            // decoding runs on the computation scheduler.
            Observable<String> p0 = bitmapObservable.subscribeOn(Schedulers.computation())
                    .flatMap(bitmap -> resizeBitmapAndSave(path, bitmap))
                    .subscribeOn(Schedulers.io());

            Observable<String> p1 = Observable.<String>create(emitter -> skipResizeForFile(path, emitter))
                    .subscribeOn(Schedulers.io());
            return Observable.concat(p1, p0).firstElement().toObservable();
        }

        public static void compressImageFile(
                String path, ObservableEmitter<Bitmap> emitter
        ) throws Exception {
            Bitmap bm = CreateUploadPicsLayout.loadBitmapFromPath(path);
            emitter.onNext(bm);
            emitter.onComplete();
        }

        /**
         * The limit is 1,048,576 bytes. File.length returns 0 for a missing file, so such a path
         * counts as small and is passed on unchanged.
         */
        public static void skipResizeForFile(
                String path, ObservableEmitter<String> emitter
        ) throws Exception {
            File f = new File(path);
            if (f.length() < 1024 * 1024L) {
                PostPublisher.getTag();
                new StringBuilder().append("resizeImage skip resize: ").append(path).append(", size: ").append(f.length());
                emitter.onNext(path);
            }
            emitter.onComplete();
        }

        /**
         * Names the cached copy after the source file's name and returns the saved path without a
         * scheme. A null save result yields an empty source, so nothing is emitted for this image.
         */
        public static ObservableSource<String> resizeBitmapAndSave(
                String filepath, Bitmap bitmap
        ) throws Exception {
            String outFilepath = CreateUploadPicsLayout.saveBitmapToCache(WorldApplication.getAppContext(), UrlParamHelper.getFileName(filepath), bitmap);

            PostPublisher.getTag();
            new StringBuilder().append("resizeImage from: ").append(filepath).append(" to ").append(outFilepath);

            if (outFilepath != null) {
                return Observable.just(outFilepath);
            } else {
                return Observable.empty();
            }
        }

        public static ObservableSource<String> resizeAndSaveBitmap(
                String contentUrl, Context context, Bitmap bitmap
        ) throws Exception {
            String fileName = UrlParamHelper.getFileName(contentUrl);
            String mimeType = MimeTypes.getMimeType(context, contentUrl);
            if (mimeType != null) {
                String extension = MimeTypes.getExtension(mimeType);
                if (extension != null) {
                    fileName = fileName + "." + extension;
                }
            }
            String outFilepath = CreateUploadPicsLayout.saveBitmapToCache(WorldApplication.getAppContext(), fileName, bitmap);

            PostPublisher.getTag();
            new StringBuilder().append("resizeImage from: ").append(contentUrl).append(" to ").append(outFilepath);

            if (outFilepath != null) {
                return Observable.just("file://" + outFilepath);
            } else {
                return Observable.empty();
            }
        }

        /**
         * Emits the content URL only when its stated size is under 1 MiB, and always completes. A
         * missing descriptor or a larger size leaves the stream empty, so resolveContentUri falls
         * back to decoding.
         */
        public static void skipResizeForUri(
                Uri uri, String contentUri, ObservableEmitter<String> e
        ) throws Exception {
            ContentResolver resolver = WorldApplication.getAppContext().getContentResolver();
            ParcelFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = resolver.openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e1) {
                // ignore
            }

            try {
                if (fileDescriptor != null) {
                    long size = fileDescriptor.getStatSize();
                    if (size < 1024 * 1024) {
                        PostPublisher.getTag();
                        new StringBuilder().append("resizeImage skip resize: ").append(contentUri).append(", size: ").append(size);
                        e.onNext(contentUri);
                    }
                }
            } finally {
                // The descriptor is closed even if getStatSize or onNext throws.
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            }
            // 大图，在不通知后续结果
            e.onComplete();
        }

        public static void loadBitmapFromUri(
                Uri uri, ObservableEmitter<Bitmap> emitter
        ) throws Exception {
            Bitmap bm = CreateUploadPicsLayout.loadBitmapFromUri(WorldApplication.getAppContext(), uri);
            emitter.onNext(bm);
            emitter.onComplete();
        }

        /**
         * Hands the already resolved local URL to MediaUploader2, which produces the uploaded
         * content item.
         */
        public static ObservableSource<RichContent> uploadImageFile(
                Context context, String url
        ) throws Exception {
            return MediaUploader2.createUploadObservable(context, url);
        }

        /**
         * Wraps the collected list as a one-item Observable so it can go into flatMap and on to
         * createPublishRequest.
         */
        public static Observable<List<RichContent>> listToObservable(List<RichContent> list) throws Exception {
            return Observable.create(emitter -> emitList(list, emitter));
        }

        public static void emitList(
                List<RichContent> list, ObservableEmitter<List<RichContent >> emitter
        ) throws Exception {
            emitter.onNext(list);
            emitter.onComplete();
        }

        /**
         * Copies the uploaded image data into the original content object, but only when the
         * upload returned the same type. The three copy methods change the task's own contents in
         * place.
         */
        public static void copyImageData(
                RichImageContent data, RichContent content
        ) throws Exception {
            if (content instanceof RichImageContent) {
                data.setData(((RichImageContent) content).getData());
            }
        }

        public static void copyGifData(
                RichGifContent data, RichContent content
        ) throws Exception {
            if (content instanceof RichGifContent) {
                data.setData(((RichGifContent) content).getData());
            }
        }

        public static void copyVideoData(
                RichVideoContent data, RichContent content
        ) throws Exception {
            if (content instanceof RichVideoContent) {
                data.setData(((RichVideoContent) content).getData());
            }
        }

        /**
         * Uploads an item only when its media URL, after resolveLocalUrl, is not a network URL.
         * Images are resized first through resolveImageUrl, while GIFs and videos go straight to
         * MediaUploader2. Items that are already remote, have no media data, or are of another
         * type are passed through as they are. The list built from these emissions is what gets
         * published.
         */
        public static ObservableSource<RichContent> uploadRichContent(
                Context context, RichContent content
        ) throws Exception {
            if (content instanceof RichImageContent) {
                RichImageContent imgContent = ((RichImageContent) content);
                RichImage richImage = imgContent.getData();
                if (richImage != null && richImage.getOrigin() != null) {
                    String url = richImage.getOrigin().getUrl();

                    url = PostMediaUtils.resolveLocalUrl(url);
                    if (!URLUtil.isNetworkUrl(url)) {
                        return resolveImageUrl(context, url)
                                .flatMap(resolvedUrl -> uploadImageFile(context, resolvedUrl))
                                .doOnNext(richContent -> copyImageData(imgContent, richContent));
                    } else {
                        PostPublisher.getTag();
                        new StringBuilder().append("skip upload image: ").append(url);
                    }
                }
            } else if (content instanceof RichGifContent) {
                RichGifContent gifContent = (RichGifContent) content;
                RichGif gif = gifContent.getData();
                if (gif != null) {
                    String url = gif.getUrl();
                    url = PostMediaUtils.resolveLocalUrl(url);
                    if (!URLUtil.isNetworkUrl(url)) {
                        return MediaUploader2.createUploadObservable(context, url)
                                .doOnNext(richContent -> copyGifData(gifContent, richContent));
                    } else {
                        PostPublisher.getTag();
                        new StringBuilder().append("skip upload gif: ").append(url);
                    }
                }
            } else if (content instanceof RichVideoContent) {
                RichVideoContent videoContent = (RichVideoContent) content;
                RichVideo video = videoContent.getData();
                if (video != null) {
                    String url = video.getUrl();
                    url = PostMediaUtils.resolveLocalUrl(url);
                    if (!URLUtil.isNetworkUrl(url)) {
                        return MediaUploader2.createUploadObservable(context, url)
                                .doOnNext(richContent -> copyVideoData(videoContent, richContent));
                    } else {
                        PostPublisher.getTag();
                        new StringBuilder().append("skip upload video: ").append(url);
                    }
                }
            }
            return Observable.just(content);
        }

        /**
         * A post id above 0 means an existing post is edited. Otherwise a new post is created.
         * Each CPLTask's product id becomes an app id, with 0 in place of a null id. Example:
         * three tasks with ids 5, null and 9 give [5, 0, 9]. With no task array, null is sent.
         */
        private ObservableSource<FeedsPost> createPublishRequest(List<RichContent> list) throws Exception {
            if (publishTaskBean.getPostId() > 0) {
                long[] apps = null;
                CPLTask[] cpls = publishTaskBean.getApps();
                if (cpls != null) {
                    apps = new long[cpls.length];
                    for (int i = 0; i < cpls.length; i++) {
                        apps[i] = cpls[i].getProductId() != null ? cpls[i].getProductId() : 0;
                    }
                }
                return Observable.<FeedsPost>create(PostRequests.editPost(
                        publishTaskBean.getPostId(),
                        publishTaskBean.getPostType(),
                        publishTaskBean.getMediaShowType(),
                        publishTaskBean.getTitle(),
                        list.toArray(new RichContent[0]),
                        apps
                )).subscribeOn(Schedulers.io());
            } else {
                long[] apps = null;
                CPLTask[] cpls = publishTaskBean.getApps();
                if (cpls != null) {
                    apps = new long[cpls.length];
                    for (int i = 0; i < cpls.length; i++) {
                        apps[i] = cpls[i].getProductId() != null ? cpls[i].getProductId() : 0;
                    }
                }
                return Observable.<FeedsPost>create(PostRequests.createPost(
                        publishTaskBean.getPostType(),
                        publishTaskBean.getMediaShowType(),
                        publishTaskBean.getTitle(),
                        list.toArray(new RichContent[0]),
                        apps
                )).subscribeOn(Schedulers.io());
            }
        }

        /**
         * Called once per item that the upload stage emits, including items passed through without
         * upload. Example: with 4 contents, the second call emits progress 0.5. No progress is
         * emitted when there are no contents.
         */
        public final void onMediaUploaded(RichContent content) {
            uploadedCount++;
            int totalCount = publishTaskBean.getContents().length;
            if (totalCount > 0) {
                float progress = uploadedCount / (float) totalCount;
                PostPublisher.getTag();
                new StringBuilder().append("onMediaUploaded: ").append(progress);
                PublishProgress publishProgress = new PublishProgress(publishTaskBean);
                publishProgress.setProgress(progress);
                emitter.onNext(publishProgress);
            }
        }

        /**
         * Any failure, whether in resizing, uploading or the publish request, ends here. It marks
         * the draft with status 2, then emits a final error progress and completes, so the run
         * never fails through onError.
         */
        public final void onUploadError(Throwable e) {
            setDraftStatus(publishTaskBean, 2);

            PublishProgress publishProgress = new PublishProgress(publishTaskBean);
            publishProgress.setProgress(1F);
            publishProgress.setSuccess(false);
            publishProgress.setError(true);
            publishProgress.setErrorMsg(e.getMessage());

            emitter.onNext(publishProgress);
            emitter.onComplete();
        }

        /**
         * Removes the task's draft before reporting success, then emits the final progress with
         * the created or edited post and completes.
         */
        public final void onUploadSuccess(FeedsPost feedsPost) {
            discardDraft(publishTaskBean);
            PublishProgress publishProgress = new PublishProgress(publishTaskBean);
            publishProgress.setProgress(1F);
            publishProgress.setSuccess(true);
            publishProgress.setPost(feedsPost);

            emitter.onNext(publishProgress);
            emitter.onComplete();
        }

        /**
         * Must be called once, from the observable body in publish. The draft status is set to 1
         * only when a draft id exists.
         */
        public void start() {
            PostPublisher.getTag();
            if (publishTaskBean.getDraftId() > 0) {
                setDraftStatus(publishTaskBean, 1);
            }
            Context context = WorldApplication.getAppContext();
            // concatMap keeps uploads one at a time and in content order. toList then waits for
            // all of them before the single publish request is sent. Results are delivered on the
            // main thread, and setDisposable lets disposing the publish subscription cancel this
            // chain.
            emitter.setDisposable(Observable.fromArray(publishTaskBean.getContents())
                    .concatMap(content -> uploadRichContent(context, content))
                    .doOnNext(this::onMediaUploaded)
                    .toList()
                    .flatMapObservable(PostPublisher.PublishWorker::listToObservable)
                    .flatMap(this::createPublishRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onUploadSuccess,
                            this::onUploadError
                    ));
        }
    }
}

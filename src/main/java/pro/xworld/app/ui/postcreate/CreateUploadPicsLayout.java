/*
 * Shows selected media attachments in a horizontal RecyclerView backed by the list passed to
 * SelectedMediaAdapter. Paths arrive through uploadMedias or setMedias, get their MIME type
 * resolved on an io thread, and are appended on the main thread. Content-URI videos then get
 * thumbnails decoded in the background and cached in the adapter. Delete taps remove an entry by
 * its tagged position, and add and cover taps go to the ItemActionListener when one is set. All
 * subscriptions share one CompositeDisposable that is cleared on detach, and static helpers decode
 * size-bounded, orientation-corrected bitmaps and save JPEGs to the cache.
 */
package pro.xworld.app.ui.postcreate;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrirel.photopicker.utils.OtherUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pro.xworld.app.utils.MimeTypes;
import pro.xworld.usagewindow.BitmapUtils;

public class CreateUploadPicsLayout extends RecyclerView {

    public LinearLayoutManager layoutManager;
    public List<MediaAttachment> medias;
    public SelectedMediaAdapter adapter;
    /**
     * Collects the thumbnail and MIME-lookup subscriptions so they stop when the view is detached.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public ItemActionListener itemClickListener;

    public CreateUploadPicsLayout(Context context) {
        super(context);
        initView();
    }

    public CreateUploadPicsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CreateUploadPicsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        medias = new ArrayList<>();
        adapter = new SelectedMediaAdapter(getContext(), medias);
        setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == com.xworld.free.welfare.game.app.io.R.id.iv_del) {
                    // The adapter stores the item position in the view tag, and remove(int)
                    // deletes by that index.
                    int position = (int) v.getTag();
                    medias.remove(position);
                    adapter.notifyDataSetChanged();
                } else if (v.getId() == io.privonor.sdk.R.id.add) {
                    if (itemClickListener != null) itemClickListener.onAddClick();
                } else if (v.getId() == com.xworld.free.welfare.game.app.io.R.id.sdv_cover) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) itemClickListener.onCoverClick(position);
                }
            }
        });
    }

    public void uploadMedias(String[] mediaUrls) {
        // concatMap keeps the input order even though each lookup runs on an io thread. The list
        // refresh and scroll happen only on completion, so an error skips them.
        Disposable disposable = Observable.fromArray(mediaUrls)
                .filter(this::isNotAdded)
                .concatMap(new Function<String, ObservableSource<MediaAttachment>>() {
                    @Override
                    public ObservableSource<MediaAttachment> apply(String filePath) throws Exception {
                        return Observable.<MediaAttachment>create(emitter -> createAttachment(filePath, emitter))
                                .subscribeOn(Schedulers.io());
                    }

                    private void createAttachment(String filePath, ObservableEmitter<MediaAttachment> emitter) throws Exception {
                        MediaAttachment attachment = new MediaAttachment();
                        attachment.setPath(filePath);
                        attachment.setMimeType(MimeTypes.getMimeType(getContext(), filePath));
                        emitter.onNext(attachment);
                        emitter.onComplete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addMedia, CreateUploadPicsLayout::handleError, this::scrollToLast);
        disposables.add(disposable);
    }

    public void setMedias(String[] medias) {
        // Clearing does not notify the adapter, so the strip refreshes only when the following
        // upload completes.
        this.medias.clear();
        uploadMedias(medias);
    }

    public void setMaxCount(int maxCount) {
        adapter.setMaxCount(maxCount);
    }

    /**
     * Uses a linear scan, and TextUtils.equals treats two null paths as equal.
     */
    private boolean isNotAdded(String mediaUrl) throws Exception {
        for (MediaAttachment attachment : medias) {
            if (TextUtils.equals(attachment.getPath(), mediaUrl)) {
                return false;
            }
        }
        return true;
    }

    public static void handleError(Throwable throwable) throws Exception {

    }

    private void addMedia(MediaAttachment attachment) throws Exception {
        medias.add(attachment);
        // Content-URI videos without a cached thumbnail get one loaded in the background
        if (attachment.isVideo() && URLUtil.isContentUrl(attachment.getPath()) && adapter.getCachedBitmap(attachment.getPath()) == null) {
            loadVideoThumbs(new String[]{
                    attachment.getPath()
            });
        }
    }

    private void scrollToLast() throws Exception {
        adapter.notifyDataSetChanged();
        // Shows the newest item; the adapter's item count sets the target position.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri filePath) {
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap = null;
        try {
            // Decodes to fit roughly within 1200×1200. A missing file leaves the bitmap null, and
            // null is returned.
            bitmap = BitmapUtils.decodeSampledUri(filePath, resolver, 1200, 1200);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Orientation correction runs only on API 24 and above; a failed or null rotation keeps
        // the unrotated bitmap.
        if (bitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Bitmap rotatedBitmap = OtherUtils.modifyOrientation(bitmap, filePath, resolver);
                if (rotatedBitmap != null) {
                    bitmap = rotatedBitmap;
                }
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    public static Bitmap loadBitmapFromPath(String filePath) {
        // Uses the same bounds as the URI variant, but orientation correction here has no
        // API-level check.
        Bitmap bitmap = BitmapUtils.decodeSampledFile(filePath, 1200, 1200);
        if (bitmap != null) {
            try {
                Bitmap rotatedBitmap = OtherUtils.modifyOrientation(bitmap, filePath);
                if (rotatedBitmap != null) {
                    bitmap = rotatedBitmap;
                }
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    public static String saveBitmapToCache(Context context, String fileName, Bitmap bitmap) {
        File parentFile = context.getCacheDir();
        File tempFile = new File(parentFile, "upload");
        // Parsed as (exists and is a directory) or mkdir succeeds, so the cache/upload folder is
        // created on first use.
        if (tempFile.exists() && tempFile.isDirectory() || tempFile.mkdir()) {
            File imageFile = new File(tempFile, fileName);
            try {
                BitmapUtils.saveBitmapAsJpeg(bitmap, imageFile);
                return imageFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null when the folder cannot be created or the JPEG write throws.
        return null;
    }

    public final void loadVideoThumbs(String[] uris) {
        Disposable disposable = Observable.fromArray(uris)
                .flatMap(new Function<String, ObservableSource<Pair<String, Bitmap>>>() {
                    @Override
                    public ObservableSource<Pair<String, Bitmap>> apply(String uri) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Pair<String, Bitmap>>() {
                            @Override
                            public void subscribe(ObservableEmitter<Pair<String, Bitmap>> emitter) throws Exception {
                                Bitmap bitmap = OtherUtils.getThumbVideo(getContext(), Uri.parse(uri));
                                // A video with no thumbnail completes without emitting, so its
                                // cache entry is never set.
                                if (bitmap != null)
                                    emitter.onNext(Pair.create(uri, bitmap));
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<String, Bitmap>>() {
                    @Override
                    public void accept(Pair<String, Bitmap> pair) throws Exception {
                        String uri = pair.first;
                        Bitmap bitmap = pair.second;
                        adapter.putCachedBitmap(uri, bitmap);
                        adapter.notifyDataSetChanged();
                    }
                }, CreateUploadPicsLayout::handleError);
        disposables.add(disposable);
    }

    public Observable<MediaAttachment> getMediaObservable() {
        // Emits a copy of the list taken at call time, so later additions or deletions do not
        // change a stream already built.
        return Observable.fromArray(medias.toArray(new MediaAttachment[0]));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear, unlike dispose, keeps this composite usable: disposables added after the view is
        // reattached run normally.
        disposables.clear();
    }

    public int getCount() {
        return medias.size();
    }

    public boolean isEmpty() {
        return medias.isEmpty();
    }

    /**
     * Receives taps on the add tile and on a cover, where position is the adapter position taken
     * from the tapped view's tag.
     */
    public interface ItemActionListener {

        void onCoverClick(int position);

        void onAddClick();
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.itemClickListener = listener;
    }
}

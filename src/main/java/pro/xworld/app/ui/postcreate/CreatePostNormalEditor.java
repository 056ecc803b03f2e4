/*
 * Provides a post editor with a title field capped at 50 characters, a body field capped at 1000,
 * and a media strip, and converts these to and from arrays of RichContent. setContents splits
 * incoming content into body text and media URLs, and it remembers the original RichContent for
 * each network URL. getContents later emits the body text first and then one item per attached
 * media. For network URLs it reuses the remembered objects, and for local files it builds new
 * image, GIF or video entries from their MIME type. The add-media tile calls the delegate, so
 * setOnEditorDelegate must run before that tile is tapped.
 */
package pro.xworld.app.ui.postcreate;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xworld.free.welfare.game.app.io.R;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.xworld.app.net.bean.RichGif;
import pro.xworld.app.net.bean.RichImage;
import pro.xworld.app.net.bean.RichVideo;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.bean.rich.RichGifContent;
import pro.xworld.app.net.bean.rich.RichImageContent;
import pro.xworld.app.net.bean.rich.RichTextContent;
import pro.xworld.app.net.bean.rich.RichVideoContent;
import pro.xworld.app.utils.MimeTypes;
import pro.xworld.app.utils.PostMediaUtils;

public class CreatePostNormalEditor extends LinearLayout
        implements View.OnClickListener, PostCreateView {

    public EditText titleEdit;
    public EditText contentEdit;
    public CreateUploadPicsLayout uploadPics;
    public View clearTitleView;
    public TextView titleNumView;
    public PostCreateCallback delegate;
    public int mode = 0;
    /**
     * Keys each network media URL from the last non-null setContents call to the RichContent it
     * came from, so getContents can hand back the same object for media that is already hosted.
     */
    public Map<String, RichContent> richContentByUrl = new HashMap<>();

    public CreatePostNormalEditor(Context context) {
        super(context);
        initViews();
    }

    public CreatePostNormalEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreatePostNormalEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnEditorDelegate(PostCreateCallback delegate) {
        this.delegate = delegate;
    }

    public final void initViews() {
        inflate(getContext(), R.layout.layout_create_post_normal_editor, this);
        titleEdit = (EditText) findViewById(R.id.edt_title);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        uploadPics = findViewById(R.id.upload_pics);
        clearTitleView = findViewById(R.id.clear_title);

        titleNumView = findViewById(R.id.tv_title_num);

        // The counter shows characters left, so it starts at the full 50 before anything is typed.
        titleNumView.setText(String.valueOf(50));

        bindListeners();
    }

    public void reset() {

    }

    public final void bindListeners() {
        uploadPics.setOnItemClickListener(new CreateUploadPicsLayout.ItemActionListener() {

            @Override
            public void onAddClick() {
                delegate.refresh();
            }

            @Override
            public void onCoverClick(int position) {

            }
        });

        // setText("") re-enters the title watcher, which hides the clear button and resets the
        // counter to 50.
        clearTitleView.setOnClickListener(this::clearTitle);

        titleEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text and selection captured before each edit so an edit that overflows the
            // limit can be undone; count holds the selection end, not a length.
            String tempAfter = "";
            int start;
            int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempAfter = s.toString();
                this.start = titleEdit.getSelectionStart();
                this.count = titleEdit.getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                int len = s.toString().length();

                // An edit that pushes the title past 50 is undone by restoring the pre-edit
                // snapshot and selection. The setText call re-enters this watcher with the
                // restored text, so that nested call refreshes the counter and the clear button.
                if (len > 50) {
                    titleEdit.setSelection(start, count);
                    titleEdit.setText(tempAfter);
                    titleEdit.setSelection(start, count);
                    String content = getResources().getString(R.string.editor_text_huge);
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Example: 42 characters gives a grey counter of "8" and a visible clear button,
                // 50 gives a red "0", and 0 gives "50" with the clear button hidden but still
                // taking up space.
                if (len > 0)
                    clearTitleView.setVisibility(View.VISIBLE);
                else
                    clearTitleView.setVisibility(View.INVISIBLE);
                if (len == 50)
                    titleNumView.setTextColor(Color.RED);
                else
                    titleNumView.setTextColor(Color.parseColor("#5B5E64"));

                titleNumView.setText(String.valueOf((50 - len)));
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {

            String tempAfter = "";
            int start;
            int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempAfter = s.toString();
                this.start = contentEdit.getSelectionStart();
                this.count = contentEdit.getSelectionEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Uses the same undo-on-overflow as the title, with a 1000-character limit and no
                // counter. Unlike the title watcher, it does not check for null.
                if (s.length() > 1000) {
                    contentEdit.setSelection(start, count);
                    contentEdit.setText(tempAfter);
                    contentEdit.setSelection(start, count);
                    String content = getResources().getString(R.string.editor_text_huge);
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void clearTitle(View view) {
        titleEdit.setText("");
    }

    @Override
    public void setTitle(String title) {
        titleEdit.setText(title);
    }

    /**
     * Only type 1 limits the strip to a single item; every other value allows 9.
     */
    public void setMediaShowType(int type) {
        if (type == 1) {
            uploadPics.setMaxCount(1);
        } else {
            uploadPics.setMaxCount(9);
        }
    }

    @Override
    public Single<String> title() {
        // Captures the title at call time, without trimming it.
        return Single.just(titleEdit.getText().toString());
    }

    @Override
    public void setMediaPaths(String[] paths) {
        // Paths already in the strip are skipped, and the new ones are appended once their MIME
        // types resolve.
        uploadPics.uploadMedias(paths);
    }

    @Override
    public void setContents(RichContent[] contents) {
        // A null array leaves the title, body, media and URL map untouched.
        if (contents == null) {
            return;
        }
        String content = PostMediaUtils.getTextContent(contents);
        String[] medias = PostMediaUtils.getMediaUrls(contents);
        contentEdit.setText(content);
        // Puts the cursor after the restored text.
        contentEdit.setSelection(content.length());

        uploadPics.setMedias(medias);

        // Only URLs that are still network URLs after resolveLocalUrl are recorded. Local files
        // need no entry, because toRichContent rebuilds them from the file's MIME type.
        richContentByUrl.clear();
        for (RichContent richContent : contents) {
            if (richContent instanceof RichImageContent) {
                RichImage image = ((RichImageContent) richContent).getData();
                // Images are keyed by their origin URL, and entries without data or origin are
                // skipped.
                if (image == null || image.getOrigin() == null) {
                    continue;
                }
                String url;
                url = image.getOrigin().getUrl();
                url = PostMediaUtils.resolveLocalUrl(url);
                if (URLUtil.isNetworkUrl(url)) {
                    richContentByUrl.put(url, richContent);
                }
            } else if (richContent instanceof RichGifContent) {
                RichGif image = ((RichGifContent) richContent).getData();
                if (image == null) {
                    continue;
                }
                String url;
                url = image.getUrl();
                url = PostMediaUtils.resolveLocalUrl(url);
                if (URLUtil.isNetworkUrl(url)) {
                    richContentByUrl.put(url, richContent);
                }
            } else if (richContent instanceof RichVideoContent) {
                RichVideo video = ((RichVideoContent) richContent).getData();
                if (video == null) {
                    continue;
                }
                String url;
                url = video.getUrl();
                url = PostMediaUtils.resolveLocalUrl(url);
                if (URLUtil.isNetworkUrl(url)) {
                    richContentByUrl.put(url, richContent);
                }
            }
        }
    }

    @Override
    public Single<RichContent[]> getContents() {
        // The text item comes first and is emitted only if the text is non-blank after trimming,
        // though it is kept untrimmed. The media list is snapshotted when this method is called,
        // and the media branch runs on an io thread because each item needs a MIME lookup.
        // Example: "hi" with two photos gives [text, image, image], while blank text with one
        // video gives [video].
        return Observable.concat(
                Observable.just(contentEdit.getText().toString())
                        .filter(text -> text.trim().length() > 0)
                        .map(CreatePostNormalEditor::toRichText),
                uploadPics.getMediaObservable()
                        .filter(this::isSupportedMedia)
                        .map(this::toRichContent)
                        .subscribeOn(Schedulers.io())
        )
                .toList().map(CreatePostNormalEditor::toRichContentArray);
    }

    private static RichContent toRichText(String text) throws Exception {
        RichTextContent content = new RichTextContent();
        RichTextContent.RichText richText = new RichTextContent.RichText();
        richText.setContent(text);
        content.setData(new RichTextContent.RichText[]{
                richText
        });
        return content;
    }

    /**
     * A network URL passes whatever its MIME type. A local path passes only if it is an animated
     * GIF, an image or a video.
     */
    private boolean isSupportedMedia(MediaAttachment media) throws Exception {
        String url = media.getPath();
        String mimeType = MimeTypes.getMimeType(getContext(), url);
        if (URLUtil.isNetworkUrl(url)) {
            return true;
        }
        return MimeTypes.isAnimatedGif(mimeType) || MimeTypes.isImage(mimeType) || MimeTypes.isVideo(mimeType);
    }

    /**
     * GIF is tested before image, so animated GIFs become RichGifContent even if isImage would
     * also accept their type.
     */
    private RichContent toRichContent(MediaAttachment media) throws Exception {
        String url = media.getPath();
        String mimeType = MimeTypes.getMimeType(getContext(), url);
        if (URLUtil.isNetworkUrl(url)) {
            // Returns the exact object recorded by setContents for this URL.
            return richContentByUrl.get(url);
        } else if (MimeTypes.isAnimatedGif(mimeType)) {
            RichGifContent content = new RichGifContent();
            RichGif gif = new RichGif();
            gif.setUrl(url);
            content.setData(gif);
            return content;
        } else if (MimeTypes.isImage(mimeType)) {
            RichImageContent content = new RichImageContent();
            RichImage image = new RichImage();
            RichImage.ImageMeta origin = new RichImage.ImageMeta();
            origin.setUrl(url);
            image.setOrigin(origin);
            content.setData(image);
            return content;
        } else if (MimeTypes.isVideo(mimeType)) {
            RichVideoContent content = new RichVideoContent();
            RichVideo video = new RichVideo();
            video.setUrl(url);
            RichImage image = new RichImage();
            // A new video gets a cover whose ImageMeta has no URL set.
            image.setOrigin(new RichImage.ImageMeta());
            video.setCover(image);
            content.setData(video);
            return content;
        } else {
            return null;
        }
    }

    private static RichContent[] toRichContentArray(List<RichContent> contentList) throws Exception {
        // A zero-length seed array lets toArray size the result from the list.
        return contentList.toArray(new RichContent[0]);
    }

    @Override
    public boolean isValid() {
        return uploadPics.isEmpty();
    }

    @Override
    public View getFocusView() {
        // A title of only whitespace counts as empty, so focus goes back to the title field.
        String title = titleEdit.getText().toString().trim();
        if ((TextUtils.isEmpty(title))) {
            return titleEdit;
        } else {
            return contentEdit;
        }
    }

    @Override
    public int getMediasCount() {
        return uploadPics.getCount();
    }

    @Override
    public Single<Boolean> isEmpty() {
        // Uses raw lengths, so whitespace counts as content; all three parts must be empty for
        // this to report true.
        return Single.just(titleEdit.getText().length() == 0
                && contentEdit.getText().length() == 0
                && uploadPics.isEmpty());
    }
}

/*
 * Reads the media show type (2 when absent) and an optional post id from its intent, then wires
 * the editor view, the add-app button and submit. With a post id above 0, it loads the post detail
 * through CreatePostViewModel and fills the title, content blocks, post type and linked apps from
 * it. Picked media and apps come back through onActivityResult: media paths go into the editor,
 * and apps go into the apps list that showApps redraws. Submit zips the editor's title and
 * contents with the post id, type and apps into a PublishTaskBean, passes it to PostPublisher and
 * closes the screen.
 */
package pro.xworld.app.ui.postcreate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlinx.coroutines.Dispatchers;
import pro.xworld.app.net.base.DataRespository;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.PostDetail;
import pro.xworld.app.net.bean.rich.RichContent;
import pro.xworld.app.net.okhttp.OkHttpRespository;
import pro.xworld.app.respository.HttpPostRespository;
import pro.xworld.app.ui.BaseActivity;
import ui.binding.ActivityCreatePostBinding;

/**
 * Writes a new post (media show type 2 = graphic, 1 = video) or edits an existing one, then hands
 * it to PostPublisher, which uploads the media and publishes in the background.
 */
public class CreatePostActivity extends BaseActivity implements PostCreateCallback {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_POST_ID = "post_id";
    private static final String EXTRA_MEDIA_COUNT = "media_count";
    /**
     * These request codes tell the two onActivityResult returns apart: the media picker versus the
     * app search.
     */
    private static final int REQUEST_MEDIA = 1001;
    private static final int REQUEST_APP = 1002;

    private ActivityCreatePostBinding binding;
    /**
     * 2 for a graphic post, 1 for a video post. It chooses the picker's mime type and whether
     * several items may be picked.
     */
    private int mediaShowType;
    /**
     * 0 means a new post. A positive id turns on detail loading and is sent with the publish bean.
     */
    private long postId;
    /**
     * Stays 0 for a new post and is set only from a loaded detail's post meta.
     */
    private int postType;
    /**
     * Apps linked to the post, in the order they were added. The list is filled from the detail
     * and from app search results, and sent with the publish bean.
     */
    private final List<CPLTask> apps = new ArrayList<>();
    /**
     * Holds the submit subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    /**
     * Builds the same intent as createIntent.
     */
    public static Intent buildIntent(Context context, int type) {
        return createIntent(context, type);
    }

    /**
     * Opens the editor on an existing post; its content is loaded from the post detail.
     */
    public static Intent createPostIntent(Context context, long postId, int mediaShowType, int mediaCount) {
        Intent intent = createIntent(context, mediaShowType);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_MEDIA_COUNT, mediaCount);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreatePostBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        mediaShowType = getIntent().getIntExtra(EXTRA_TYPE, 2);
        postId = getIntent().getLongExtra(EXTRA_POST_ID, 0L);

        binding.normalEditor.setMediaShowType(mediaShowType);
        binding.normalEditor.setOnEditorDelegate(this);
        binding.addApp.setOnClickListener(v ->
                startActivityForResult(new Intent(this, SearchAppActivity.class), REQUEST_APP));
        binding.btnSubmit.setOnClickListener(v -> submit());

        // Only an existing post loads; a new post starts from an empty editor.
        if (postId > 0) {
            CreatePostViewModel viewModel = new ViewModelProvider(this, CreatePostViewModel.Companion.createFactory(
                    postId, new HttpPostRespository(this, new DataRespository(new OkHttpRespository(this)),
                    Dispatchers.getDefault())))
                    .get(CreatePostViewModel.class);
            // The spinner follows the loading flag. Each state that carries a non-null detail
            // rebinds the whole form.
            viewModel.getDetailState().observe(this, state -> {
                binding.circleProgress.setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
                PostDetail detail = state.getData();
                if (detail != null) {
                    bindDetail(detail);
                }
            });
            viewModel.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes a pending zip, so its subscriber cannot publish or call finish after
        // the activity is gone.
        disposables.clear();
    }

    private void bindDetail(PostDetail detail) {
        if (detail.getPostMeta() != null) {
            postType = detail.getPostMeta().getPostType();
        }
        if (detail.getPostContent() != null) {
            binding.normalEditor.setTitle(detail.getPostContent().getTitle());
            List<RichContent> contents = detail.getPostContent().getContent();
            if (contents != null) {
                binding.normalEditor.setContents(contents.toArray(new RichContent[0]));
            }
        }
        // Apps are replaced, not merged, so a repeated detail emission does not duplicate them.
        // Any apps picked before the detail arrived are dropped as well.
        apps.clear();
        if (detail.getProducts() != null) {
            apps.addAll(detail.getProducts());
        }
        showApps();
    }

    /**
     * The editor's add tile asks for media: images for a graphic post, a video for a video post.
     */
    @Override
    public void refresh() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mediaShowType == 1 ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mediaShowType != 1);
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MEDIA) {
            List<String> paths = new ArrayList<>();
            // A multiple selection returns ClipData, while a single pick may only fill getData, so
            // both are read with ClipData first. Each URI is passed on as its string form.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    paths.add(data.getClipData().getItemAt(i).getUri().toString());
                }
            } else if (data.getData() != null) {
                paths.add(data.getData().toString());
            }
            // The editor gets every returned path at once, or an empty array when the result
            // carried neither.
            binding.normalEditor.setMediaPaths(paths.toArray(new String[0]));
        } else if (requestCode == REQUEST_APP) {
            CPLTask task = data.getParcelableExtra("cpltask");
            if (task != null) {
                // Each picked app is appended without a duplicate check, so picking the same app
                // twice lists it twice.
                apps.add(task);
                showApps();
            }
        }
    }

    private void showApps() {
        // Rebuilt from scratch each time, with one text row per app title. The divider shows only
        // when at least one app is listed.
        binding.appsContainer.removeAllViews();
        for (CPLTask task : apps) {
            TextView view = new TextView(this);
            view.setText(task.getTitle());
            binding.appsContainer.addView(view);
        }
        binding.appsDivider.setVisibility(apps.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A post with no title, text or media is not sent: the cursor goes to the title (or the text).
     */
    private void submit() {
        PostCreateView editor = binding.normalEditor;
        // blockingGet waits on the main thread for the emptiness check before anything is built.
        if (editor.isEmpty().blockingGet()) {
            editor.getFocusView().requestFocus();
            return;
        }
        // zip waits for both the title and the content list. If either fails, the error is only
        // printed and the screen stays open.
        disposables.add(Single.zip(editor.title(), editor.getContents(), (title, contents) -> {
                    PublishTaskBean bean = new PublishTaskBean();
                    bean.setPostId(postId);
                    bean.setPostType(postType);
                    bean.setMediaShowType(mediaShowType);
                    bean.setTitle(title);
                    bean.setContents(contents);
                    // toArray copies the apps at zip time, so later changes to the list do not
                    // reach the bean.
                    bean.setApps(apps.toArray(new CPLTask[0]));
                    return bean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    PostPublisher.getInstance().publish(bean);
                    // The activity closes as soon as the bean is handed over; it does not wait for
                    // any publish result.
                    finish();
                }, Throwable::printStackTrace));
    }
}

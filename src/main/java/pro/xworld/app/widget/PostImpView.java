/*
 * Records a feed post impression once the view has been visible long enough and fully enough.
 * ImpView calls onImpReported with the visible rate and duration. The post is checked against
 * thresholds from RemoteConfigHelper, then marked impressed and queued in the PostImpCollector
 * singleton as a RecommendFeedImp, together with the source, postUuid and feedStyle set
 * beforehand.
 */
package pro.xworld.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.utils.stats.PostImpCollector;
import pro.xworld.app.utils.stats.RecommendFeedImp;
import pro.xworld.app.utils.stats.RemoteConfig;
import pro.xworld.app.utils.stats.RemoteConfigHelper;

public class PostImpView extends ImpView {

    public static final String TAG2 = PostImpView.class.getSimpleName();
    public FeedsPost post;
    /**
     * Starts as an empty string, so a view never given a UUID reports an empty one rather than
     * null.
     */
    public String postUuid = "";

    public int source, feedStyle;

    public PostImpView(@NonNull Context context) {
        super(context);
    }

    public PostImpView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostImpView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onImpressed() {
        super.onImpressed();
    }

    @Override
    public void onImpReported(float impRate, long impDuration) {
        // The base handling runs before the null check, so it happens even when no post is bound.
        super.onImpReported(impRate, impDuration);
        if (post == null) {
            return;
        }


        RemoteConfig.ArticleImpConfig articleImpConfig = RemoteConfigHelper.getArticleImpConfig();
        // Duration is checked before rate, so only the first failing threshold is logged. For
        // example, with a 1000 ms minimum, an 800 ms impression returns here whatever its rate.
        if (impDuration < articleImpConfig.getMinImpDuration()) {
            Log.e(TAG2, String.format(Locale.ENGLISH, "imp duration: %d, less then minImpDuration: %d", impDuration, articleImpConfig.getMinImpDuration()));
            return;
        }
        if (impRate < articleImpConfig.getMinImpRate()) {
            Log.e(TAG2, String.format(Locale.ENGLISH, "imp rate: %.2f, less then minImpRate, %.2f", impRate, articleImpConfig.getMinImpRate()));
            return;
        }
        if (post.getPostSummary() != null) {
            new StringBuilder().append("end imp: ").append(post.getPostSummary().getText());
        }
        // The flag is stored on the FeedsPost itself rather than on the view, so it stays with the
        // post across rebinding.
        post.setImpression(true);
        // The event copies source and postUuid at this moment, so their setters must run before
        // the impression is reported.
        RecommendFeedImp feedImp = new RecommendFeedImp(source, postUuid, post);
        feedImp.setFeedStyle(feedStyle);
        feedImp.setDuration(impDuration);
        PostImpCollector.getInstance().addImpEvent(feedImp);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setFeedStyle(int feedStyle) {
        this.feedStyle = feedStyle;
    }

    public void setPost(FeedsPost post) {
        this.post = post;
    }

    public void setPostUuid(String postUuid) {
        this.postUuid = postUuid;
    }
}

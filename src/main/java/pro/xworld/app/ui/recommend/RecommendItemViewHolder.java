/*
 * Shows one recommendation list as a card row: a title, an optional "all" link, and the list's
 * tasks laid out in columns of up to three item views each. bind records the list's title and
 * strategy in fields and fills the container, reusing column and item views left from an earlier
 * bind. bindItem fills each item view and tags it with its task, and itemClickListener reads that
 * tag on click. Both click handlers read title and strategy at click time, so they always act on
 * the list from the most recent bind.
 */
package pro.xworld.app.ui.recommend;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.WorldApplication;
import pro.xworld.app.UserPrefs;
import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.RcmdList;
import pro.xworld.app.notify.SAUtils;
import pro.xworld.app.ui.login.LoginActivity;
import pro.xworld.app.utils.ClickWebPageHandler;
import pro.xworld.app.utils.PreferenceUtils;
import pro.xworld.app.widget.RcmdImpView;

public class RecommendItemViewHolder extends RecyclerView.ViewHolder {

    public String title;
    public String strategy;
    public final TextView titleView;
    public final LinearLayout itemsContainer;
    /**
     * Only views tagged with a CPLTask by bindItem respond. A positive user id counts as signed in
     * and opens the product page, otherwise the login screen opens. The click is reported under
     * the strategy of the last bound list.
     */
    public final View.OnClickListener itemClickListener = view -> {
        if (view.getTag() instanceof CPLTask) {
            CPLTask task = (CPLTask) view.getTag();
            if (UserPrefs.getInstance(view.getContext()).getUserId() > 0L) {
                String url = ClickWebPageHandler.instance.buildProductPageUrl(task.getProductId(), "recentPlay", task.getTitle());
                ClickWebPageHandler.instance.openWebView(view.getContext(), url, true);

                SAUtils.INSTANCE.reportCplClick("native_home_charts_list", strategy, task.getProductId(), null);
            } else {
                view.getContext().startActivity(LoginActivity.Companion.createIntent(view.getContext()));
            }
        }

    };

    public RecommendItemViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        itemsContainer = itemView.findViewById(com.xworld.free.welfare.game.app.io.R.id.items);


        // The "review" flag defaults to true when it was never stored, so the "all" link stays
        // hidden unless the flag was saved as false.
        if (PreferenceUtils.getBoolean(WorldApplication.getAppContext(), "review", true)) {
            itemView.findViewById(R.id.all).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.all).setVisibility(View.VISIBLE);
        }
        // The listener is set once per holder and reads the title and strategy fields when
        // clicked, not when the holder is created.
        itemView.findViewById(R.id.all).setOnClickListener(view -> {
            if (UserPrefs.getInstance(view.getContext()).getUserId() > 0L) {

                String url = ClickWebPageHandler.instance.buildDefaultStrategyUrl(title, strategy);
                ClickWebPageHandler.instance.openWebView(view.getContext(), url, true);
            } else {
                view.getContext().startActivity(LoginActivity.Companion.createIntent(view.getContext()));
            }
        });


    }


    public void bind(RcmdList list) {
        this.title = list.getTitle();
        this.strategy = list.getStrategy();
        titleView.setText(list.getTitle());

        List<CPLTask> tasks = list.getItems();
        // With no items, only the title changes, and columns from a previous bind stay as they
        // were.
        if (tasks == null) return;


        DisplayMetrics dm = itemView.getResources().getDisplayMetrics();
        // Columns are three quarters of the screen wide and the last one is full width, e.g. 1080
        // px gives 810 px columns and a 1080 px last column.
        int width = dm.widthPixels * 3 / 4;
        int lastChildWidth = dm.widthPixels;


        int index = 0;
        // The column count is the task count divided by three, rounded up. For example, 7 tasks
        // give (7+2)/3 = 3 columns.
        for (; index < (tasks.size() + 2) / 3; index++) {
            View childAt = itemsContainer.getChildAt(index);
            LinearLayout child;
            if (childAt != null) {
                // Existing children are reused as columns, which assumes the container holds only
                // LinearLayouts built here.
                child = (LinearLayout) childAt;
            } else {
                child = new LinearLayout(itemView.getContext());
                child.setOrientation(LinearLayout.VERTICAL);
                itemsContainer.addView(child, index);
            }


            int j = 0;
            // Each column takes the remaining tasks, capped at three. With 7 tasks, column 2 gets
            // min(3, 7-6) = 1 item.
            for (; j < Math.min(3, tasks.size() - index * 3); j++) {
                View childAt1 = child.getChildAt(j);
                // (size-1)/3 is the index of the last column, e.g. 2 for 7 tasks. Every item in
                // that column gets the full width.
                int w = index == (tasks.size() - 1) / 3 ? lastChildWidth : width;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (childAt1 == null) {
                    childAt1 = LayoutInflater.from(itemView.getContext()).inflate(com.xworld.free.welfare.game.app.io.R.layout.item_toplist, child, false);
                    child.addView(childAt1, j, params);
                    // The click listener is attached only when an item view is inflated, because
                    // reused item views keep it.
                    childAt1.setOnClickListener(itemClickListener);
                } else {
                    childAt1.setLayoutParams(params);
                }

                childAt1.setVisibility(View.VISIBLE);
                bindItem(childAt1, tasks.get(index * 3 + j));
            }

            // Any slots from j to 2 that survive from a longer earlier bind are hidden rather than
            // removed, so they can be reused later.
            for (int i = 2; i >= j; i--) {
                if (child.getChildCount() > i) {
                    child.getChildAt(i).setVisibility(View.GONE);
                }
            }

        }


        // After the loop, index equals the number of columns used, so any extra columns from an
        // earlier, longer list are removed.
        for (int i = itemsContainer.getChildCount() - 1; i >= index; i--) {
            itemsContainer.removeViewAt(i);
        }
    }

    public final void bindItem(View itemView, CPLTask task) {

        RcmdImpView impView = itemView.findViewById(com.xworld.free.welfare.game.app.io.R.id.impview);
        ImageView logo = itemView.findViewById(com.xworld.free.welfare.game.app.io.R.id.logo);
        TextView title = itemView.findViewById(R.id.title);
        TextView score = itemView.findViewById(com.xworld.free.welfare.game.app.io.R.id.score);
        TextView label = itemView.findViewById(com.xworld.free.welfare.game.app.io.R.id.label);

        Context context = this.itemView.getContext();
        // Converts 8 dp to pixels for the logo corners, e.g. 24 px at density 3.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        if (!TextUtils.isEmpty(task.getLogoImageUrl())) {
            Glide.with(context).asBitmap()
                    .placeholder(com.xworld.free.welfare.game.app.io.R.mipmap.ic_task_default)
                    .load(Uri.parse(task.getLogoImageUrl()))
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                    .into(logo);
        } else {
            // Clearing cancels any Glide load still pending for this reused ImageView, so a late
            // image from an earlier task cannot replace the default icon.
            Glide.with(context).clear(logo);
            logo.setImageResource(com.xworld.free.welfare.game.app.io.R.mipmap.ic_task_default);
        }

        title.setText(task.getTitle());
        score.setText(task.getScore() + "");
        label.setText(task.getCatTitle());

        // The itemClickListener reads this tag to find the clicked task.
        itemView.setTag(task);

        // The impression view uses the same page name that the click report uses.
        impView.setPage("native_home_charts_list");
        impView.setStrategy(strategy);
        impView.setCplTask(task);
    }
}

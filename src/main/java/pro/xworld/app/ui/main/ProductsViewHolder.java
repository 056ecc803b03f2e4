/*
 * Binds a post's product list as rows inside one vertical container, reusing row views already
 * there by index, inflating new ones with a 7dp top margin, and trimming any left over. Each row
 * shows a logo loaded through Glide with centre crop and rounded corners, a title and a formatted
 * contribute value. A click anywhere on the item opens the same in-app home link, whatever post is
 * bound.
 */
package pro.xworld.app.ui.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.utils.AppUtils;
import pro.xworld.app.utils.UrlUtils;

public class ProductsViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout productsContainer;

    public ProductsViewHolder(@NonNull View itemView) {
        super(itemView);

        // Looked up once here; bindProducts rebuilds its children in place on every bind.
        productsContainer = itemView.findViewById(R.id.products_container);

        // The listener ignores the bound post, so every product card leads to the same link.
        itemView.setOnClickListener(v -> openHome(v));
    }

    public static void openHome(View v) {
        UrlUtils.openLink(v.getContext(), "xworld://home?tab=xworld");
    }

    public void bindProducts(FeedsAdapter2 adapter, FeedsPost post, int pos) {
        // A null post leaves the previous rows untouched; a null product list removes them.
        if (post == null) return;

        // The post is stored as the item view's tag on every non-null bind.
        itemView.setTag(post);

        Context context = itemView.getContext();

        List<CPLTask> products = post.getProductInfoList();
        if (products == null) {
            productsContainer.removeAllViews();
            return;
        }

        // 6dp in pixels, truncated by the cast: at density 2.625 this is 15.75, giving 15.
        int logoRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());


        for (int i = 0; i < products.size(); i++) {
            View productItem;
            // Row i is reused when the container already has it, so binding 3 products into a
            // holder that showed 5 rewrites rows 0 to 2 and leaves 3 and 4 to the trim loop.
            if (productsContainer.getChildCount() > i) {
                productItem = productsContainer.getChildAt(i);
            } else {
                // Inflated with the container for its layout params but not attached, then added
                // with explicit width, height and margin.
                productItem = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_recommend_product, productsContainer, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
                productsContainer.addView(productItem, layoutParams);
            }

            ImageView logo = productItem.findViewById(R.id.logo);
            TextView title = productItem.findViewById(R.id.title);
            TextView tvBuild = productItem.findViewById(R.id.tv_build);

            CPLTask task = products.get(i);

            // With no URL the image is reset to the default, so a reused row does not keep the
            // previous product's logo.
            if (!TextUtils.isEmpty(task.getLogoImageUrl())) {
                Glide.with(context).asBitmap()
                        .placeholder(R.mipmap.ic_task_default)
                        .load(Uri.parse(task.getLogoImageUrl()))
                        .transform(new CenterCrop(), new RoundedCorners(logoRadius))
                        .into(logo);
            } else {
                Glide.with(context).clear(logo);
                logo.setImageResource(R.mipmap.ic_task_default);
            }

            title.setText(task.getTitle());

            tvBuild.setText(AppUtils.formatCount(task.getContributeValue()));
        }

        // drop rows left over from a longer previous list
        while (productsContainer.getChildCount() > products.size()) {
            // Removes from the end: with 5 rows and 3 products, index 4 goes first, then index 3.
            productsContainer.removeViewAt(productsContainer.getChildCount() - 1);
        }
    }
}

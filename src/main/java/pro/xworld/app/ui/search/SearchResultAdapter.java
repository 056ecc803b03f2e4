package pro.xworld.app.ui.search;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.xworld.free.welfare.game.app.io.R;

import java.util.List;

import pro.xworld.app.net.bean.CPLTask;
import pro.xworld.app.notify.SAUtils;

/**
 * Rows of app search results: logo and title. Each row shown is reported as a view of the
 * result strategy, with the keyword that found it.
 */
public class SearchResultAdapter extends BaseAdapter {
    public final List<CPLTask> results;
    public String strategy;
    public String keyword;

    public SearchResultAdapter(List<CPLTask> results) {
        this.results = results;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public CPLTask getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_search_suggest, parent, false);
        }
        CPLTask task = getItem(position);
        Context context = convertView.getContext();
        ImageView logo = convertView.findViewById(R.id.logo);
        TextView title = convertView.findViewById(R.id.title);
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        if (task.getLogoImageUrl() != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(task.getLogoImageUrl()))
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .into(logo);
        } else {
            Glide.with(context).clear(logo);
        }
        title.setText(task.getTitle());
        SAUtils.INSTANCE.reportSubModuleView("v1_search_page", strategy, task.getProductId(), keyword);
        return convertView;
    }
}

/*
 * Adapts a list of CPLTask items for an AdapterView. Each row shows the task's logo, loaded by
 * Glide with a center crop and rounded corners, and its title. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package pro.xworld.app.ui.postcreate;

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

public class TaskSuggestAdapter extends BaseAdapter {
    /**
     * Used directly, not copied, so changes to the list show up after notifyDataSetChanged.
     */
    public List<CPLTask> tasks;

    public TaskSuggestAdapter(List<CPLTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public CPLTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its views. Recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.listitem_search_suggest, null, false);
            holder = new ViewHolder();
            holder.setLogo((ImageView) convertView.findViewById(R.id.logo));
            holder.setTitle((TextView) convertView.findViewById(io.privonor.sdk.R.id.title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CPLTask data = getItem(position);
        Context context = convertView.getContext();
        // The 8dp corner radius is converted to pixels for the device. For example, a density of
        // 2.0 gives 16 px.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        // With no logo URL any pending load is cancelled and the logo of the item a recycled row
        // last showed is cleared.
        if (data.getLogoImageUrl() != null) {
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(data.getLogoImageUrl()))
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .into(holder.getLogo());
        } else {
            Glide.with(context).clear(holder.getLogo());
        }

        // Set on every call, so a recycled row never keeps the previous item's title.
        holder.getTitle().setText(data.getTitle());
        return convertView;
    }

    public static class ViewHolder {
        private TextView title;
        private ImageView logo;

        TextView getTitle() {
            return title;
        }

        void setTitle(TextView title) {
            this.title = title;
        }

        ImageView getLogo() {
            return logo;
        }

        void setLogo(ImageView logo) {
            this.logo = logo;
        }
    }
}

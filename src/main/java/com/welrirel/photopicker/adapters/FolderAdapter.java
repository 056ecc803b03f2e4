/*
 * Supplies the rows of a folder list, each showing the folder's name and, when the folder holds
 * photos, the first photo's image loaded through Glide. Each row keeps a ViewHolder in its tag, so
 * getView looks up the child views only when it inflates a new row and reuses them when a row is
 * recycled. The adapter keeps the list it is given and reads it on every call.
 */
package com.welrirel.photopicker.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xworld.free.welfare.game.app.io.R;
import com.welrirel.photopicker.beans.PhotoFolder;

import java.util.List;

/**
 * 照片所在文件夹的列表
 *
 */
public class FolderAdapter extends BaseAdapter {

    public List<PhotoFolder> mDatas;
    public Context mContext;

    public FolderAdapter(Context context,List<PhotoFolder> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        if (mDatas == null) return 0;
        return mDatas.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must lie inside the list.
        if (mDatas == null || mDatas.size() == 0) return null;
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and has its child views looked up; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_folder_layout, null);
            holder.photoIV = (ImageView) convertView.findViewById(R.id.imageview_folder_img);
            holder.folderNameTV = (TextView) convertView.findViewById(R.id.textview_folder_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoFolder folder = getItem(position);
        // Rows with no folder are returned as they are, which can leave
        // text and image from the recycled row on screen.
        if (folder == null) return convertView;

        holder.folderNameTV.setText(folder.getName());
        // A folder without photos has any pending Glide load cancelled and its image cleared, so a
        // recycled row does not keep another folder's cover.
        if (folder.getPhotoList() == null || folder.getPhotoList().size() == 0) {
            Glide.with(holder.photoIV.getContext()).clear(holder.photoIV);
            holder.photoIV.setImageDrawable(null);
            return convertView;
        }
        // The cover is the folder's first photo, parsed from its URI string, with the loading
        // placeholder shown until Glide finishes.
        Glide.with(holder.photoIV.getContext())
                .asBitmap()
                .load(Uri.parse(folder.getPhotoList().get(0).getUri()))
                .placeholder(R.drawable.ic_photo_loading)
                .into(holder.photoIV);
        return convertView;
    }

    public class ViewHolder {
        private ImageView photoIV;
        private TextView folderNameTV;

        private ViewHolder() {
        }
    }


}

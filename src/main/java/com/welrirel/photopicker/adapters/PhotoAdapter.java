/*
 * Feeds a grid of square cells for photos and videos, with an optional camera cell at position 0
 * and, in select mode 1, a numbered check mark on each cell. The cell size is computed once in the
 * constructor from the screen width, the column count and a 2dp gap. The selection is a list of
 * URI strings that the caller can supply through setSelected or read through getmSelectedPhotos.
 * The click listener built by setSelectMode(1) edits that list and reports through
 * PhotoClickCallBack. Videos with content URIs show bitmaps from a map filled by setThumbnail,
 * while all other items load through Glide. setSelectMode(1) creates the selection list and the
 * listener, so it must run before setPhotoSelected, unselectedPhoto or setSelectedPhotos unless
 * setSelected has already supplied a list.
 */
package com.welrirel.photopicker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xworld.free.welfare.game.app.io.R;
import com.welrirel.photopicker.beans.Photo;
import com.welrirel.photopicker.utils.OtherUtils;
import com.welrirel.photopicker.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends BaseAdapter {
    /**
     * These are the two view type ids; because getViewTypeCount returns 2, camera cells and photo
     * cells are recycled in separate pools.
     */
    private final static int TYPE_CAMERA = 0;
    private final static int TYPE_PHOTO = 1;

    private List<Photo> mDatas;
    private Context mContext;
    //photos selected
    private List<String> mSelectedPhotos;

    private boolean mIsShowCamera = false;
    private PhotoClickCallBack mCallBack;
    /**
     * 0 shows no selection UI; 1 turns on check marks and click handling.
     */
    private int mSelectMode = 0;
    /**
     * Upper bound on the number of selected URIs, checked only when an item is added.
     */
    private int mMaxNum = 9;

    private int mWidth;
    private int mImageWidth;

    /**
     * Thumbnail bitmaps keyed by URI string, read in getView for content-URI videos and emptied by
     * recycleThumbnails.
     */
    private final Map<String, Bitmap> mThumbnails = new HashMap<>();

    public PhotoAdapter(Context context, List<Photo> datas, int columnCount, int imageSize) {
        this.mDatas = datas;
        this.mContext = context;
        // The 2dp gap between cells, converted to pixels for this display.
        int divide = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, mContext.getResources().getDisplayMetrics());
        /**
         屏幕宽度 - 各个条目间的margin --> 剩下的可用宽度
         可用宽度 / 列数 --> 每个条目的宽度（就是GridView的条目手动计算了）
         */
        mWidth = (OtherUtils.getWidthInPx(context) - (columnCount - 1) * divide) / columnCount;
        mImageWidth = mWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, as for an empty list, is treated as a photo cell.
        return (getItem(position) != null && getItem(position).isCamera()) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Photo getItem(int position) {
        if (mDatas == null || mDatas.size() == 0) return null;
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getId();
    }

    public class ViewHolder {
        private ImageView photoImageView;
        private FrameLayout flCheckMark;
        private TextView selectView;
        private View maskView;
        private RelativeLayout wrapLayout;
        private TextView tvDuration;
        private View checkMaskView;

        private ViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        if (type == TYPE_CAMERA) {
            // The camera cell is inflated again on every call, has no holder (its tag is null) and
            // is sized mWidth by mWidth.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null);
            convertView.setTag(null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        } else {
            // Because view types are pooled separately, any convertView reaching this branch is a
            // photo cell that already holds a ViewHolder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_layout, null);
                holder.photoImageView = (ImageView) convertView.findViewById(R.id.imageview_photo);
                holder.flCheckMark = (FrameLayout) convertView.findViewById(R.id.fl_check_mark);
                holder.selectView = (TextView) convertView.findViewById(R.id.checkmark);
                holder.maskView = convertView.findViewById(R.id.mask);
                holder.checkMaskView = convertView.findViewById(R.id.check_mask);
                holder.wrapLayout = (RelativeLayout) convertView.findViewById(R.id.wrap_layout);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Photo data = getItem(position);

            // The listener and tag are set again on every bind because a recycled cell may now
            // show another position. Both views share mOnPhotoClick, which reads the position from
            // the clicked view's tag; flCheckMark's tag is set here and photoImageView's tag at
            // the end of getView.
            if (mSelectMode == 1) {
                holder.photoImageView.setOnClickListener(mOnPhotoClick);
                holder.flCheckMark.setOnClickListener(mOnPhotoClick);
                holder.flCheckMark.setTag(position);
                holder.selectView.setVisibility(View.VISIBLE);
                if (mSelectedPhotos != null && mSelectedPhotos.contains(data.getUri())) {//显示选择后的状态状态
                    holder.selectView.setSelected(true);
                    // The number is the 1-based order of the item in the selection list; for
                    // example, the third URI selected shows "3".
                    holder.selectView.setText((mSelectedPhotos.indexOf(data.getUri()) + 1) + "");
                    holder.checkMaskView.setVisibility(View.VISIBLE);
                } else {//显示未选择时的状态
                    holder.selectView.setSelected(false);
                    holder.selectView.setText("");
                    holder.checkMaskView.setVisibility(View.GONE);
                }
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            if (OtherUtils.isVideo(data.getMimeType())) {
                Log.w("视频信息", "长度" + data.getDuration() + ";大小：" + data.getLength());
                // A video is masked when getLength()/1024 exceeds the size limit, or when its
                // duration in whole seconds falls outside the min..max window. Integer division
                // truncates, so 2999 ms counts as 2 s.
                if (OtherUtils.isVideo(data.getMimeType()) && ((data.getLength() / 1024) > PhotoUtils.LIMIT_PUBLISH_VIDEO_SIZE
                        || (data.getDuration() / 1000) > PhotoUtils.LIMIT_PUBLISH_VIDEO_DURATION
                        || (data.getDuration() / 1000) < PhotoUtils.LIMIT_PUBLISH_VIDEO_MIN_DURATION)) {
                    Log.w("视频信息", "遮罩" + data.getDuration() + ";大小：" + data.getLength());
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.maskView.setVisibility(View.GONE);
                }
                holder.tvDuration.setVisibility(View.VISIBLE);
                // The duration in milliseconds is cut to whole seconds before it is formatted, so
                // 90500 ms shows as 90 s.
                holder.tvDuration.setText(OtherUtils.secToTime((int) (data.getDuration() / 1000)));
            } else {
                holder.tvDuration.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = holder.photoImageView.getLayoutParams();
            // The image, mask and check mask are all sized to the square cell width computed in
            // the constructor.
            layoutParams.height = layoutParams.width = mWidth;

            layoutParams = holder.maskView.getLayoutParams();
            layoutParams.height = layoutParams.width = mWidth;

            layoutParams = holder.checkMaskView.getLayoutParams();
            layoutParams.height = layoutParams.width = mWidth;

            Log.w("PhotoPickerActivity", holder.photoImageView.getTag() + ";//" + data.getUri());
            // Content-URI videos show the cached bitmap instead of a Glide load. Glide is cleared
            // first so that a pending load cannot overwrite the bitmap. With no cached entry the
            // bitmap is null, and the cell stays blank until a later bind after setThumbnail.
            if (OtherUtils.isVideo(data.getMimeType()) && URLUtil.isContentUrl(data.getUri())) {
                    Glide.with(holder.photoImageView.getContext()).clear(holder.photoImageView);
                    Bitmap bitmap = mThumbnails.get(data.getUri());
                    holder.photoImageView.setImageBitmap(bitmap);
            } else {
                Glide.with(holder.photoImageView.getContext())
                        .asBitmap()
                        .load(Uri.parse(data.getUri()))
                        .placeholder(R.drawable.ic_photo_loading)
                        .into(holder.photoImageView);
            }
            // The click listener reads this position back when the image is tapped.
            holder.photoImageView.setTag(position);
        }


        return convertView;
    }

    /**
     * 在每张照片加入选择边中的右上角数字显示，需要外部调用此方法
     */
    public void setSelected(ArrayList<String> selected) {
        // The given list is stored as it is, so changes the adapter makes afterwards are seen
        // through the caller's reference. The refresh redraws the numbers on the check marks.
        mSelectedPhotos = selected;
        notifyDataSetChanged();
    }

    private View.OnClickListener mOnPhotoClick;

    private boolean hasImage() {
        boolean has = false;
        for (int m = 0; m < mSelectedPhotos.size(); m++) {
            if (!TextUtils.isEmpty(mSelectedPhotos.get(m))) {
                String[] strArr = mSelectedPhotos.get(m).split("\\.");
                has = strArr[strArr.length - 1].equals("jepg") || strArr[strArr.length - 1].equals("png") || strArr[strArr.length - 1].equals("jpg") ? true : false;
                if (has) {
                    break;
                }
            }
        }
        return has;
    }

    private boolean hasVideo() {
        boolean has = false;
        for (int m = 0; m < mSelectedPhotos.size(); m++) {
            if (!TextUtils.isEmpty(mSelectedPhotos.get(m))) {
                String[] strArr = mSelectedPhotos.get(m).split("\\.");
                has = strArr[strArr.length - 1].equals("mp4");
                if (has) {
                    break;
                }
            }
        }
        return has;
    }

    //multi selection mode
    private void initMultiMode() {
        // Each call starts with a new, empty selection.
        mSelectedPhotos = new ArrayList<>();
        mOnPhotoClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Ignores a stale tag whose position is no longer inside the data list.
                if (position >= mDatas.size() || position < 0) return;

                Photo photo = mDatas.get(position);
                // The size limit is checked for every item, not only for videos. An oversized item
                // is refused with a toast before it can be selected or previewed.
                if (photo.getLength() / 1024 > PhotoUtils.LIMIT_PUBLISH_VIDEO_SIZE) {
                    Toast.makeText(mContext, mContext.getString(R.string.video_is_big, PhotoUtils.LIMIT_PUBLISH_VIDEO_SIZE / 1024), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A video outside the duration window is refused; the message receives the minimum
                // and the maximum divided by 60.
                if (OtherUtils.isVideo(photo.getMimeType()) && ((photo.getDuration() / 1000) < PhotoUtils.LIMIT_PUBLISH_VIDEO_MIN_DURATION || (photo.getDuration() / 1000) > PhotoUtils.LIMIT_PUBLISH_VIDEO_DURATION)) {
                    Toast.makeText(mContext, mContext.getString(R.string.video_is_long, PhotoUtils.LIMIT_PUBLISH_VIDEO_MIN_DURATION, PhotoUtils.LIMIT_PUBLISH_VIDEO_DURATION / 60), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A tap on the check mark toggles the selection; a tap on any other view carrying
                // this listener (the image) asks the callback for a preview.
                if (v.getId() == R.id.fl_check_mark) {
                    if (showMode == 2) {
                        mSelectedPhotos.size();
                    }
                    // Removal is by URI, so every later entry moves down one place and its number
                    // shrinks by one when the grid is next redrawn.
                    if (mSelectedPhotos.contains(photo.getUri())) {//已被选择，则移除照片，同时更新当前显示的文字
                        mSelectedPhotos.remove(photo.getUri());
                    } else {//被选的照片数量若已超出，则返回，不做操作，同时吐出提示
                        // Once the selection is full, nothing is added, and the toast text depends
                        // on showMode: 1 uses the video wording.
                        if (mSelectedPhotos.size() >= mMaxNum) {
                            String msg = 1 == showMode ? v.getResources().getString(R.string.msg_maxi_video_capacity_format, mMaxNum) : v.getResources().getString(R.string.msg_maxi_capacity_format, mMaxNum);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mSelectedPhotos.add(photo.getUri());//未选中，则添加照片，同时更新当前显示，且需要将选择边显示
                    }
                    // The callback is told after both an addition and a removal.
                    if (mCallBack != null) {//通知外部选择状态已变化
                        mCallBack.onPhotoClick();
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.preView(photo);
                    }
                }
            }
        };
    }

    /**
     * set if show camera in the first position
     */
    public void setIsShowCamera(boolean isShowCamera) {
        mIsShowCamera = isShowCamera;
        if (isShowCamera) {
            // The camera placeholder is inserted at index 0 of the data list itself, moving every
            // photo up by one position; each call with true inserts another one, while false only
            // updates the flag.
            Photo camera = new Photo(null);
            camera.setIsCamera(true);
            mDatas.add(0, camera);
        }
    }

    /**
     * whether camera is shown in the first position
     */
    public boolean isShowCamera() {
        return mIsShowCamera;
    }

    /**
     * set select mode, default is 0; 1 enables multi selection
     */
    public void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
        if (mSelectMode == 1) {
            initMultiMode();
        }
    }

    /**
     * set data list
     */
    public void setDatas(List<Photo> datas) {
        // Swaps the list without calling notifyDataSetChanged.
        mDatas = datas;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<String> getmSelectedPhotos() {
        return mSelectedPhotos;
    }


    /**
     * set max selection Num
     */
    public void setMaxNum(int maxNum) {
        // Applies from the next addition; a selection already larger than the new limit is kept.
        mMaxNum = maxNum;
    }

    /**
     * set thumbnails bitmap
     */
    public void setThumbnail(String uri, Bitmap bitmap) {
        // Does not refresh the grid, so the bitmap appears only when its cell is next bound.
        mThumbnails.put(uri, bitmap);
    }

    public boolean hasThumbnail(String uri) {
        return mThumbnails.containsKey(uri);
    }

    /**
     * recycle thumbnails bitmap
     */
    public void recycleThumbnails() {
        // Every cached bitmap is recycled and the map is then emptied; a recycled bitmap can no
        // longer be drawn, so cells still showing one need rebinding.
        Iterator<Map.Entry<String, Bitmap>> iterator = mThumbnails.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Bitmap> entry = iterator.next();
            entry.getValue().recycle();
        }
        mThumbnails.clear();
    }

    //以下是多选模式的几个接口和处理机制

    //选择照片后会有部分参考数据需要发送到上层做处理
    public interface PhotoClickCallBack {
        /**
         * preView is called when the image is tapped; onPhotoClick is called after the check mark
         * changes the selection.
         */
        void preView(Photo photo);

        void onPhotoClick();
    }

    public void setPhotoClickCallBack(PhotoClickCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setPhotoSelected(String path) {
        // Once the limit is reached the path is silently ignored; duplicates are not checked and
        // the grid is not refreshed.
        if (mSelectedPhotos.size() < mMaxNum) mSelectedPhotos.add(path);
    }

    public void unselectedPhoto(String path) {
        // Removes the first matching entry and refreshes the grid so the numbers redraw.
        mSelectedPhotos.remove(path);
        notifyDataSetChanged();
    }

    public void setSelectedPhotos(List<String> selectedPhotos) {
        // Copies the URIs into the existing list, so a list handed to setSelected or obtained from
        // getmSelectedPhotos stays the same object.
        mSelectedPhotos.clear();
        mSelectedPhotos.addAll(selectedPhotos);
    }

    /**
     * Chooses the wording of the limit toast: 1 gives the video message, any other value the
     * general one.
     */
    private int showMode = 0;

    public void setMode(int mode) {
        showMode = mode;
    }

}

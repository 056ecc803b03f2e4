package com.welrirel.photopicker.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.xworld.free.welfare.game.app.io.R;
import com.welrirel.photopicker.beans.Photo;
import com.welrirel.photopicker.beans.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {
    public static int LIMIT_PUBLISH_VIDEO_DURATION = 360;
    public static int LIMIT_PUBLISH_VIDEO_MIN_DURATION = 3;
    public static int LIMIT_PUBLISH_VIDEO_SIZE = 204800;

    /**
     * 获取全部的照片与视频
     *
     * @param ctx
     * @return
     */
    public static Map<String, PhotoFolder> getAll(Context ctx) {
        Map<String, PhotoFolder> map = new HashMap();
        Map<String, PhotoFolder> photos = getPhotos(ctx);
        map.putAll(photos);
        Map<String, PhotoFolder> videos = getVideos(ctx);
        for (Map.Entry<String, PhotoFolder> entry : videos.entrySet()) {
            // Keys present in both maps get the videos appended, and keys only videos have are
            // added as they are. Both maps hold a folder under the all_pic key, so the catch-all
            // ends up with every image and video.
            if (map.get(entry.getKey()) != null) {
                map.get(entry.getKey()).getPhotoList().addAll(entry.getValue().getPhotoList());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        // Each query was sorted on its own, so the merged lists are re-sorted to interleave images
        // and videos by date.
        for (PhotoFolder folder : map.values()) {
            Collections.sort(folder.getPhotoList(), new Comparator<Photo>() {
                @Override
                public int compare(Photo photo1, Photo photo2) {
                    // An item flagged as camera compares as greater, placing it toward the end.
                    // Other items go newest modified date first, since photo2's date is compared
                    // before photo1's.
                    if (photo1.isCamera()) {
                        return 1;
                    }
                    if (photo2.isCamera()) {
                        return -1;
                    }
                    return Long.compare(photo2.getModifiedDate(), photo1.getModifiedDate());
                }
            });
        }
        return map;
    }

    /**
     * 获取全部的照片
     *
     * @param ctx
     * @return
     */
    public static Map<String, PhotoFolder> getPhotos(Context ctx) {
        // The localized all_pic string serves as key, name and dirPath of the catch-all folder,
        // which lets getAll match the catch-all folders of both scans.
        String allName = ctx.getResources().getString(R.string.all_pic);
        Map<String, PhotoFolder> map = new HashMap();
        PhotoFolder allPhoto = new PhotoFolder();
        allPhoto.setName(allName);
        allPhoto.setDirPath(allName);
        allPhoto.setPhotoList(new ArrayList());
        map.put(allName, allPhoto);
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = ctx.getContentResolver();

        String[] projection;
        // RELATIVE_PATH exists from Android Q (API 29). Earlier versions read the DATA column,
        // which holds the absolute file path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.RELATIVE_PATH,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.DATE_MODIFIED};
        } else {
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.DATE_MODIFIED,};
        }

        // Only these four MIME types are read. Rows come newest modified first, which is the order
        // items are appended in.
        String whereClause = MediaStore.Images.Media.MIME_TYPE + " in(?, ?, ?, ?)";
        String[] whereArgs =  new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"};
        String orderClause = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        Cursor cursorImages = cr.query(mImageUri, projection, whereClause, whereArgs, orderClause);
        // A null cursor gives a map holding only the empty catch-all folder.
        if (cursorImages == null) {
            return map;
        }

        // A column missing from the chosen projection reports -1 here, and each column is read
        // only in the branch whose projection includes it.
        int relativePathIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
        int pathIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.DATA);
        int mimeTypeIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
        int widthIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int heightIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int dataModifiedIndex = cursorImages.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        if (cursorImages.moveToFirst()) {
            do {
                int imageIdIndex = cursorImages.getColumnIndex(MediaStore.Images.Media._ID);
                long imageId = cursorImages.getLong(imageIdIndex);
                // Content URI for the row, e.g. id 57 appended to the external images URI; it is
                // used as the item path only on Q and later.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                String path = null;
                File parentFile = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String relativePath = cursorImages.getString(relativePathIndex);
                    // The relative path, e.g. "DCIM/Camera/", is made absolute against the process
                    // working directory and loses its trailing slash, and the result becomes the
                    // folder key.
                    parentFile = new File(relativePath);
                    path = contentUri.toString();
                } else {
                    String data = cursorImages.getString(pathIndex);
                    File parentFileTmp = new File(data).getParentFile();
                    path = "file://" + data;
                    parentFile = parentFileTmp;
                }
                if (parentFile != null) {
                    String mimeType = cursorImages.getString(mimeTypeIndex);
                    int width = cursorImages.getInt(widthIndex);
                    int height = cursorImages.getInt(heightIndex);
                    long dataModified = cursorImages.getLong(dataModifiedIndex);
                    String dirPathKey = parentFile.getAbsolutePath();
                    if (map.containsKey(dirPathKey)) {
                        // The same Photo instance goes into its directory folder and into the
                        // catch-all, so a change to it shows in both lists.
                        Photo photo1 = new Photo(path);
                        photo1.setMimeType(mimeType);
                        photo1.setWidth(width);
                        photo1.setHeight(height);
                        photo1.setModifiedDate(dataModified);
                        map.get(dirPathKey).getPhotoList().add(photo1);
                        map.get(allName).getPhotoList().add(photo1);
                    } else {
                        PhotoFolder photoFolder1 = new PhotoFolder();
                        List<Photo> photoList1 = new ArrayList<Photo>();
                        Photo photo1 = new Photo(path);
                        photo1.setMimeType(mimeType);
                        photo1.setWidth(width);
                        photo1.setHeight(height);
                        photo1.setModifiedDate(dataModified);
                        photoList1.add(photo1);
                        photoFolder1.setPhotoList(photoList1);
                        photoFolder1.setDirPath(dirPathKey);
                        // The display name is the last path segment, e.g. "Camera" from
                        // ".../DCIM/Camera". With no separator, lastIndexOf is -1 and the whole
                        // key is used.
                        int lastIndexOf = dirPathKey.lastIndexOf(File.separator);
                        int dirLength = dirPathKey.length();
                        photoFolder1.setName(dirPathKey.substring(lastIndexOf + 1, dirLength));
                        map.put(dirPathKey, photoFolder1);
                        map.get(allName).getPhotoList().add(photo1);
                    }
                }
            } while (cursorImages.moveToNext());
        }
        cursorImages.close();

        return map;
    }

    /**
     * 获取全部的视频
     *
     * @param ctx
     * @return
     */
    public static Map<String, PhotoFolder> getVideos(Context ctx) {
        // Builds the same catch-all setup as getPhotos with the same key, which getAll relies on
        // when it merges the two maps.
        String allName = ctx.getResources().getString(R.string.all_pic);
        Map<String, PhotoFolder> map = new HashMap();
        PhotoFolder allPhoto = new PhotoFolder();
        allPhoto.setName(allName);
        allPhoto.setDirPath(allName);
        allPhoto.setPhotoList(new ArrayList());
        map.put(allName, allPhoto);
        ContentResolver cr = ctx.getContentResolver();
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.RELATIVE_PATH,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE};
        } else {
            projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.DATE_MODIFIED,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE};
        }
        // Only video/mp4 rows are read, the same type that OtherUtils.isVideo accepts.
        String selectionClause = MediaStore.Video.Media.MIME_TYPE + " in(?)";
        String[] whereArgs =  new String[]{"video/mp4"};
        String sortClause = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        Cursor cursorImages = cr.query(mImageUri, projection, selectionClause,
                whereArgs, sortClause);
        if (cursorImages == null) {
            return map;
        }
        int relativePathIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.RELATIVE_PATH);
        int pathIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.DATA);
        // DURATION (milliseconds) and SIZE (bytes) are read in addition to the image columns.
        int durationIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.DURATION);
        int sizeIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.SIZE);
        int mimeTypeIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
        int widthIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.WIDTH);
        int heightIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.HEIGHT);
        int dataModifiedIndex = cursorImages.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
        if (cursorImages.moveToFirst()) {
            do {
                int imageIdIndex = cursorImages.getColumnIndex(MediaStore.Video.Media._ID);
                long imageId = cursorImages.getLong(imageIdIndex);
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageId);
                long duration = cursorImages.getLong(durationIndex);
                String path = null;
                File parentFile = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String relativePath = cursorImages.getString(relativePathIndex);
                    parentFile = new File(relativePath);
                    path = contentUri.toString();
                } else {
                    String data = cursorImages.getString(pathIndex);
                    File parentFileTmp = new File(data).getParentFile();
                    path = "file://" + data;
                    parentFile = parentFileTmp;
                }
                // Rows shorter than 100 ms, including a zero duration, are dropped, as are rows
                // with no parent directory.
                if(parentFile != null && duration >= 100) {
                    long size = cursorImages.getLong(sizeIndex);
                    String mimeType = cursorImages.getString(mimeTypeIndex);
                    int width = cursorImages.getInt(widthIndex);
                    int height = cursorImages.getInt(heightIndex);
                    long dataModified = cursorImages.getLong(dataModifiedIndex);
                    String dirPathKey = parentFile.getAbsolutePath();
                    if (map.containsKey(dirPathKey)) {
                        Photo photo1 = new Photo(path);
                        photo1.setDuration(duration);
                        photo1.setMimeType(mimeType);
                        // setLength receives the byte count from the SIZE column.
                        photo1.setLength(size);
                        photo1.setWidth(width);
                        photo1.setHeight(height);
                        photo1.setModifiedDate(dataModified);
                        map.get(dirPathKey).getPhotoList().add(photo1);
                        map.get(allName).getPhotoList().add(photo1);
                    } else {
                        PhotoFolder photoFolder1 = new PhotoFolder();
                        List<Photo> photoList1 = new ArrayList<Photo>();
                        Photo photo1 = new Photo(path);
                        photo1.setDuration(duration);
                        photo1.setLength(size);
                        photo1.setMimeType(mimeType);
                        photo1.setWidth(width);
                        photo1.setHeight(height);
                        photo1.setModifiedDate(dataModified);
                        photoList1.add(photo1);
                        photoFolder1.setPhotoList(photoList1);
                        photoFolder1.setDirPath(dirPathKey);
                        int lastIndexOf = dirPathKey.lastIndexOf(File.separator);
                        int dirLength = dirPathKey.length();
                        photoFolder1.setName(dirPathKey.substring(lastIndexOf + 1, dirLength));
                        map.put(dirPathKey, photoFolder1);
                        map.get(allName).getPhotoList().add(photo1);
                    }
                }
            } while (cursorImages.moveToNext());
        }
        cursorImages.close();
        return map;
    }
}

// The app's photo picker (com.welrirel.photopicker, beside its adapters and utils): one folder of photos that the picker offers.
package com.welrirel.photopicker.beans;

import java.util.List;

/**
 * A directory of the media store and the photos in it; the "all" folder holds every photo.
 */
public class PhotoFolder {
    private String name;
    private String dirPath;
    private List<Photo> photoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}

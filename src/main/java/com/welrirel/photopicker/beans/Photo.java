// The app's photo picker (com.welrirel.photopicker, beside its adapters and utils): one photo or video that the picker lists and returns.
package com.welrirel.photopicker.beans;

/**
 * One picture or video of the device's media store. uri is the content:// or file:// address the
 * picker loads and returns; the camera cell has none.
 */
public class Photo {
    private String uri;
    private String mimeType;
    private int width;
    private int height;
    private long modifiedDate;
    private long length;
    private long duration;
    private boolean isCamera;

    public Photo(String uri) {
        this.uri = uri;
    }

    /** An id that stays the same for the same uri; 0 for the camera cell. */
    public long getId() {
        return uri == null ? 0 : uri.hashCode();
    }

    public String getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Last change, as the media store gives it. */
    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /** Size in bytes. */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /** Video length in milliseconds; 0 for a picture. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }
}

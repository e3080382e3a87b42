/*
 * Tracks one image or video entry through upload: its location, angle, type, progress and
 * selection. The three upload flags are separate booleans and nothing here keeps them mutually
 * exclusive, so callers set and clear them together.
 */
package com.pelrilix.uk.Wrapper;

public class ImageWrapperSales {

    private String imageUrl = "";
    /**
     * Starts false together with isUploading and isUploadFailed, so a new entry counts as not yet
     * sent.
     */
    private boolean isUploaded = false;
    private boolean isUploading = false;
    private boolean isUploadFailed = false;
    /**
     * status, angle and image_type are free text; no allowed values are checked here.
     */
    private String status="";
    private String angle = "";
    private String video_thumb = "";
    private String image_id = "";
    private String image_path = "";
    /**
     * No range is checked, so callers decide what scale the number uses.
     */
    private int videoUploadProgress=0;
    private String image_type="";
    private boolean isSelected = false;


    /**
     * Leaves every string "", every flag false and the progress 0.
     */
    public ImageWrapperSales() {
    }

    /**
     * Takes all twelve fields in declaration order; passing null replaces a "" default with null,
     * so the getters may then return null.
     */
    public ImageWrapperSales(String imageUrl, boolean isUploaded, boolean isUploading, boolean isUploadFailed, String status, String angle, String video_thumb, String image_id, String image_path, int videoUploadProgress, String image_type, boolean isSelected) {
        this.imageUrl = imageUrl;
        this.isUploaded = isUploaded;
        this.isUploading = isUploading;
        this.isUploadFailed = isUploadFailed;
        this.status = status;
        this.angle = angle;
        this.video_thumb = video_thumb;
        this.image_id = image_id;
        this.image_path = image_path;
        this.videoUploadProgress = videoUploadProgress;
        this.image_type = image_type;
        this.isSelected = isSelected;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isUploadFailed() {
        return isUploadFailed;
    }

    public void setUploadFailed(boolean uploadFailed) {
        isUploadFailed = uploadFailed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }

    public void setVideo_thumb(String video_thumb) {
        this.video_thumb = video_thumb;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public int getVideoUploadProgress() {
        return videoUploadProgress;
    }

    public void setVideoUploadProgress(int videoUploadProgress) {
        this.videoUploadProgress = videoUploadProgress;
    }

    public String getImage_type() {
        return image_type;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

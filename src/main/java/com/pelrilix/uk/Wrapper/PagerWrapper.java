package com.pelrilix.uk.Wrapper;

/**
 * One page of the image viewer. image_url is true for a remote URL, false for a local file path.
 */
public class PagerWrapper {

    private String image_path;
    private boolean image_url;

    public PagerWrapper(String image_path, boolean image_url) {
        this.image_path = image_path;
        this.image_url = image_url;
    }

    public String getImage_path() {
        return image_path;
    }

    public boolean isImage_url() {
        return image_url;
    }
}

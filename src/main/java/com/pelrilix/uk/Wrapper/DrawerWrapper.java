package com.pelrilix.uk.Wrapper;

/**
 * One drawer row: its title and icon resource.
 */
public class DrawerWrapper {

    private String titles;
    private int image;

    public DrawerWrapper(String titles, int image) {
        this.titles = titles;
        this.image = image;
    }

    public String getTitles() {
        return titles;
    }

    public int getImage() {
        return image;
    }
}

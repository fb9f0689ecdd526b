/*
 * A mutable holder for one listed app. It is filled either from the other-apps answer by
 * ParseJSON.getOtherApps or from a stored OTHER_APPS row, and the about screen reads it for its
 * list rows.
 */
package com.ralbelor.nepflights.misc;

/**
 * One of the maker's other apps, as a row of the OTHER_APPS table holds it: title, short
 * description, image url and the url that opens the app's page.
 */
public class OtherApps {

    private String title;
    private String desc;
    private String image;
    /**
     * The about screen opens this with ACTION_VIEW when its row is tapped.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

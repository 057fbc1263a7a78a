package com.selbero.azimov.pojo;

/**
 * A page of the app that shows ad banners: the banners linked to its name (advertising_links.page)
 */
public class AdPage {

    private final String mName;

    public AdPage(String name) {
        mName = name;
    }

    public static AdPage matches() {
        return new AdPage("matches");
    }

    public String getName() {
        return mName;
    }
}

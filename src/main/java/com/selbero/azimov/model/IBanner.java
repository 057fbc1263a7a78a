package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.util.FileCache;

/**
 * An advertising banner.
 */
public interface IBanner {

    /**
     * @return the banner's serial
     */
    long serial();

    /**
     * @return the banner's name (its text)
     */
    String name();

    /**
     * @return the url the banner links to
     */
    String url_link();

    /**
     * @return the url of the banner's picture
     */
    String pictureUrl();

    /**
     * @return the text read by accessibility services
     */
    String altText();

    /**
     * Loads the banner's picture and hands it to the listener.
     *
     * @param landscape   true for the landscape picture
     * @param forSizeOnly true when only the size of the picture is needed
     */
    void loadPicture(Context context, boolean landscape, boolean forSizeOnly, FileCache.ListenerBitmap listener);

    /**
     * @return the name of the kind of banner, for analytics
     */
    String getTypeName();
}

package com.selbero.azimov.model;

/**
 * A document (attachment) of a data object: its name, id, human readable size and download url.
 */
public class Doc {
    private final String mName;
    private final String mId;
    private final String mSize;
    private String mUrl;

    public Doc(String name, String id, String size) {
        mName = name;
        mId = id;
        mSize = size;
    }

    public String getName() {
        return mName;
    }

    public String getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

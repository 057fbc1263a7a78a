package com.selbero.azimov.model;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A meeting between attendees; meetings come from a meetings backend, which identifies them by an id
 * (kept as the original serial).
 */
public class Meeting extends DataObject {
    public static final String TABLE_NAME = "meeting";

    private Date mStartTime;
    private Date mEndTime;
    private String mTopRightImage;
    private String mLocation;
    private String mDescription;
    /** Data extensions given by the backend: key, value, title, subtitle, picture_url */
    private final List<ContentValues> mDataExtensions = new ArrayList<>();

    public Meeting(long serial) {
        super(serial);
    }

    /**
     * @param id the backend's id of the meeting
     */
    public Meeting(String id) {
        super();
        mOriginalSerial = id;
    }

    public static long getSerial_from_originalSerial(String originalSerial) {
        return getSerial_from_originalSerial(TABLE_NAME, originalSerial);
    }

    @Override
    protected void do_hydrate() {
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public String getTopRightImage() {
        return mTopRightImage;
    }

    public void setTopRightImage(String topRightImage) {
        mTopRightImage = topRightImage;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void addDataExtension(String key, String value, String title, String subtitle, String pictureUrl) {
        ContentValues dataExtension = new ContentValues();
        dataExtension.put("key", key);
        dataExtension.put("value", value);
        dataExtension.put("title", title);
        dataExtension.put("subtitle", subtitle);
        dataExtension.put("picture_url", pictureUrl);
        mDataExtensions.add(dataExtension);
    }
}

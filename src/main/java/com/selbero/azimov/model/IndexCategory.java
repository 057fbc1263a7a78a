package com.selbero.azimov.model;

/**
 * A category of index items (speakers, exhibitors, ...)
 */
public class IndexCategory extends Category {
    public static final String TABLE_NAME = "event_type_category";

    public IndexCategory(long serial) {
        super(TABLE_NAME, serial);
    }

    @Override
    protected void do_hydrate() {
        mName = getString(KEY_NAME);
        mPicture_url = getString("picture_url");
    }
}

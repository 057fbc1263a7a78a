package com.selbero.azimov.interfaces;

/**
 * A tag that an attendee can pick
 */
public interface Tag {

    /**
     * @return the serial of the tag
     */
    String getSerial();

    /**
     * @return the text of the tag
     */
    String getName();

    /**
     * @param active true if the attendee picked the tag
     */
    void setActive(boolean active);

    /**
     * @return true if the attendee picked the tag
     */
    boolean isActive();
}

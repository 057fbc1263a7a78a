package com.pritelor.core.user;

import java.util.Map;
import java.util.Objects;

/**
 * The profile of the user. A null value is a value the profile does not set.
 */
public class Profile {

    protected String firstName;
    protected String lastName;
    protected String profileName;
    protected String pictureUrl;
    protected String bigPictureUrl;
    protected String email;
    protected Map<String, String> extraProperties;
    protected Boolean active;
    protected String displayType;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public void setBigPictureUrl(String bigPictureUrl) {
        this.bigPictureUrl = bigPictureUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the other profile values, by key
     */
    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(Map<String, String> extraProperties) {
        this.extraProperties = extraProperties;
    }

    /**
     * @return whether the attendee is active (shown in the attendee list)
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * @return the details display type of the attendee
     */
    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile profile = (Profile) o;
        return Objects.equals(firstName, profile.firstName) && Objects.equals(lastName, profile.lastName)
                && Objects.equals(profileName, profile.profileName) && Objects.equals(pictureUrl, profile.pictureUrl)
                && Objects.equals(bigPictureUrl, profile.bigPictureUrl) && Objects.equals(email, profile.email)
                && Objects.equals(extraProperties, profile.extraProperties) && Objects.equals(active, profile.active)
                && Objects.equals(displayType, profile.displayType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstName, lastName, profileName, pictureUrl, bigPictureUrl, email, extraProperties,
                active, displayType);
    }
}

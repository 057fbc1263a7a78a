package com.pritelor.player.service;

import android.content.Intent;
import android.net.Uri;

import com.selbero.azimov.Controller;
import com.selbero.azimov.pojo.Nav;

/**
 * Generic {@link GenericAudioService} launch data.<br>
 * This can be used as is to initialise, or extended for more specific functionality by an Azimov Client
 */
public class GenericAudioServiceLaunchData implements AudioServiceLaunchData {

  /**
   * @see #getIntent() for specifics on how this intent is initialized
   */
  private final Uri    mAudioUri;
  /**
   * These match the extras read in GenericAudioService.handleLoadAudio. The URI goes in the intent
   * data and the rest go as extras.
   */
  private final String mTitle;
  private final String mSubtitle;
  private final String mThumbnailUrl;
  private final Nav    mContentNav;

  /**
   * Protected constructor so client can extend and expose their own constructors with type-safe DTO
   */
  protected GenericAudioServiceLaunchData(Uri audioUri, String title, String subtitle, String thumbnailUrl, Nav contentNav) {
    // Nothing is validated here. A null URI or empty title is passed on, and the service reports
    // it as an error when loading.
    mAudioUri = audioUri;
    mTitle = title;
    mSubtitle = subtitle;
    mThumbnailUrl = thumbnailUrl;
    mContentNav = contentNav;
  }

  @Override
  public Intent getIntent() {
    // Always targets GenericAudioService, so a subclass launching a different service must
    // override getIntent.
    return new Intent(Controller.getContext(), GenericAudioService.class)
        .setAction(AudioService.ACTION_LOAD_AUDIO)
        .setData(mAudioUri)
        // put the rest of the data as extras
        .putExtra(AudioService.EXTRA_TITLE, mTitle)
        .putExtra(AudioService.EXTRA_SUBTITLE, mSubtitle)
        .putExtra(AudioService.EXTRA_THUMBNAIL_URL, mThumbnailUrl)
        // pass a serialized Nav over, it will be reconstructed on the other end
        .putExtra(AudioService.EXTRA_CONTENT_NAV, mContentNav);
  }

  /**
   * A simple builder for {@link GenericAudioServiceLaunchData} classes, which lets the caller
   * chain setters.
   */
  public static class Builder {
    private final Uri    mAudioUri;
    private final String mTitle;
    private String mSubtitle;
    private String mThumbnailUrl;
    private Nav    mContentNav;

    /**
     * URI and title are the fields the service requires; the rest default to null.
     */
    public Builder(Uri audioUri, String title) {
      mAudioUri = audioUri;
      mTitle = title;
    }

    public Uri getAudioUri() {
      return mAudioUri;
    }

    public String getTitle() {
      return mTitle;
    }

    public Builder setSubtitle(String subtitle) {
      mSubtitle = subtitle;
      return this;
    }

    public String getSubtitle() {
      return mSubtitle;
    }

    public Builder setThumbnailUrl(String thumbnailUrl) {
      mThumbnailUrl = thumbnailUrl;
      return this;
    }

    public String getThumbnailUrl() {
      return mThumbnailUrl;
    }

    public Builder setContentNav(Nav contentNav) {
      mContentNav = contentNav;
      return this;
    }

    public Nav getContentNav() {
      return mContentNav;
    }

    /**
     * Being nested, the builder can call the protected constructor.
     */
    public GenericAudioServiceLaunchData build() {
      return new GenericAudioServiceLaunchData(mAudioUri, mTitle, mSubtitle, mThumbnailUrl, mContentNav);
    }
  }
}

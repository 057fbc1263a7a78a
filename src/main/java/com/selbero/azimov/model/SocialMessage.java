package com.selbero.azimov.model;

import com.selbero.azimov.pojo.Picture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message of the private social network, with its hash tags, likes and comments.
 */
public class SocialMessage {

    /**
     * An attendee who likes the message
     */
    public static class Like {
        public long attendeeId;
        public String name;
        public boolean valid = true;
    }

    private final String mUUID;
    private final String mParentUUID;
    private final Attendee mAuthor;
    private final Date mDate;
    private final int mLikeCount;
    private int mCommentCount;
    private final Picture mPicture;
    private final Picture mLargePicture;
    private final String mMessage;
    private final List<Like> mLikes;
    private final List<Comment> mComments;
    private final boolean mAnonymous;
    private final List<String> mHashTags;
    private final boolean mVisible;
    private final String mImagePath;

    public SocialMessage(String uuid, String parentUUID, Attendee author, Date date, int likeCount, int commentCount,
                         Picture picture, Picture largePicture, String message, List<Like> likes,
                         List<Comment> comments, boolean anonymous, List<String> hashTags, boolean visible,
                         String imagePath) {
        mUUID = uuid;
        mParentUUID = parentUUID;
        mAuthor = author;
        mDate = date;
        mLikeCount = likeCount;
        mPicture = picture;
        mLargePicture = largePicture;
        mMessage = message;
        mLikes = likes == null ? new ArrayList<>() : likes;
        mComments = comments == null ? new ArrayList<>() : comments;
        mCommentCount = Math.max(commentCount, mComments.size());
        mAnonymous = anonymous;
        mHashTags = hashTags == null ? new ArrayList<>() : hashTags;
        mVisible = visible;
        mImagePath = imagePath;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getParentUUID() {
        return mParentUUID;
    }

    public Attendee getAuthor() {
        return mAuthor;
    }

    public long getAuthorId() {
        return mAuthor == null ? -1 : mAuthor.getSerial();
    }

    /**
     * @return true if the author is an attendee of the attendee DB
     */
    public boolean isAuthorExist() {
        return mAuthor != null && mAuthor.exist();
    }

    public Date getDate() {
        return mDate;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    /**
     * @return true if the user has unliked the message and the server does not know yet
     */
    public boolean isUserUnliked() {
        return SocialLikesStore.getInstance().isFavoriteNotSynced(mUUID) && !SocialLikesStore.getInstance().isFavorited(mUUID);
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * @return the comment at the position, or null if there is none there
     */
    public Comment getComment(int position) {
        return position < mComments.size() ? mComments.get(position) : null;
    }

    public void addComment(Comment comment) {
        mComments.add(comment);
        mCommentCount++;
    }

    public Picture getPicture() {
        return mPicture;
    }

    public Picture getLargePicture() {
        return mLargePicture;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<Like> getLikes() {
        return mLikes;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    public List<String> getHashTags() {
        return mHashTags;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public String getImagePath() {
        return mImagePath;
    }
}

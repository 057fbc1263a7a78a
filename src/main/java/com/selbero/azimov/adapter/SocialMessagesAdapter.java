package com.selbero.azimov.adapter;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.controllers.SocialMessageController;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The feed of the social network: each message with its author, time, text, hash tags (each opens the feed of
 * the tag), likes (a click likes or unlikes it) and comment count; a click opens the message.
 */
public class SocialMessagesAdapter extends RecyclerView.Adapter<SocialMessagesAdapter.MessageHolder> {

    private List<SocialMessage> mMessages = new ArrayList<>();
    private String mTag;
    private SocialMessageController mController;

    /**
     * @param tag the hash tag of the feed shown, null for the whole feed
     */
    public void setTag(String tag) {
        mTag = tag;
    }

    public void setController(SocialMessageController controller) {
        mController = controller;
    }

    public void updateAdapter(List<SocialMessage> messages) {
        mMessages = messages;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        SocialMessage message = mMessages.get(position);
        holder.bind(message, mTag);
        holder.itemView.setOnClickListener(v -> ReplaceInfoUtil.post(new Nav("/psn_message?serial=" + message.getUUID())));
        holder.likes.setOnClickListener(v -> {
            if (mController != null) {
                mController.toggleLike(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * A message's views
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView date;
        final TextView text;
        final LinearLayout hashTags;
        final View likes;
        final TextView likeCount;
        final TextView commentCount;

        public MessageHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            date = view.findViewById(R.id.tv_date);
            text = view.findViewById(R.id.tv_message);
            hashTags = view.findViewById(R.id.ll_hash_tags);
            likes = view.findViewById(R.id.ll_like_holder);
            likeCount = view.findViewById(R.id.tv_like_count);
            commentCount = view.findViewById(R.id.tv_comment_count);
        }

        /**
         * Shows the message; a hash tag other than [currentTag] opens its feed
         */
        void bind(SocialMessage message, String currentTag) {
            name.setText(authorName(message.getAuthor(), message.isAnonymous(), name));
            date.setText(relativeDate(message.getDate()));
            text.setText(message.getMessage());
            hashTags.removeAllViews();
            for (String tag : message.getHashTags()) {
                TextView tagView = (TextView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.psn_post_row_hash_tag, hashTags, false);
                tagView.setText("#" + tag);
                if (!tag.equalsIgnoreCase(currentTag)) {
                    tagView.setOnClickListener(v -> ReplaceInfoUtil.post(new Nav("/psn?filters=" + tag)));
                }
                hashTags.addView(tagView);
            }
            likeCount.setText(String.valueOf(message.getLikeCount()));
            commentCount.setText(String.valueOf(message.getCommentCount()));
        }
    }

    /**
     * @return the name of the author, or "Anonymous"
     */
    static String authorName(Attendee author, boolean anonymous, View view) {
        return anonymous || author == null || author.name() == null
                ? view.getContext().getString(R.string.psn_anonymous) : author.name();
    }

    static CharSequence relativeDate(Date date) {
        return date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime());
    }
}

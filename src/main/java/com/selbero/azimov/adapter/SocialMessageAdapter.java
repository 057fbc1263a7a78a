package com.selbero.azimov.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.SocialMessage;

/**
 * One message of the social network: the message first, then its comments, oldest first.
 */
public class SocialMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_COMMENT = 1;

    private final Activity mActivity;
    private SocialMessage mSocialMessage;

    public SocialMessageAdapter(SocialMessage socialMessage, Activity activity) {
        mSocialMessage = socialMessage;
        mActivity = activity;
    }

    public void setSocialMessage(SocialMessage socialMessage) {
        mSocialMessage = socialMessage;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_MESSAGE : TYPE_COMMENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (viewType == TYPE_MESSAGE) {
            return new SocialMessagesAdapter.MessageHolder(inflater.inflate(R.layout.social_message, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.social_message_comment, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SocialMessagesAdapter.MessageHolder) {
            ((SocialMessagesAdapter.MessageHolder) holder).bind(mSocialMessage, null);
            return;
        }
        Comment comment = mSocialMessage.getComment(position - 1);
        View view = holder.itemView;
        TextView name = view.findViewById(R.id.tv_name);
        name.setText(SocialMessagesAdapter.authorName(comment.getAuthor(), comment.isAnonymous(), view));
        ((TextView) view.findViewById(R.id.tv_date)).setText(SocialMessagesAdapter.relativeDate(comment.getDate()));
        ((TextView) view.findViewById(R.id.tv_message)).setText(comment.getMessage());
    }

    @Override
    public int getItemCount() {
        int comments = 0;
        while (mSocialMessage.getComment(comments) != null) {
            comments++;
        }
        return 1 + comments;
    }
}

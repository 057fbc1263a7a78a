/*
 * Displays one social message with its comments, lets the attendee add comments, and lets the
 * author delete the message. onCreate reads the message from the local SocialMessageStore by nav
 * serial, then requests fresh details from the server, which replace mSocialMessage when they
 * arrive. onActivityCreated builds the list, or shows a not-found state when no message was found.
 * A new comment is added to the local message and saved, then a comment sync starts. Deletion goes
 * through DeleteMessageDialog posted on the bus, which deletes locally, goes back a screen and
 * syncs deletions.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.adapter.SocialMessageAdapter;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DialogPostWrapper;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.store.SocialMessageStore;
import com.selbero.azimov.util.DualScreenUtils;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.util.Date;
import java.util.UUID;

public class Private_Social_Network_Message_Fragment extends AzimovFragmentImpl {

    public static final String ARG_UUID = "arg_uuid";
    private static final int MENU_DELETE_ID = Menu.FIRST + 12;
    //Data
    private SocialMessageApi mApi;
    @Nullable
    private SocialMessage mSocialMessage;
    private RecyclerView mRvContent;
    private ImageView mBnSend;
    private SocialMessageAdapter mAdapter;
    private SocialMessageStore mMessageStore;
    private EditText mEtComment;
    private EmptyView mEvEmptyView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // initData must run before getMessageDetails, which only requests details when a local
        // message was found, and mApi must be assigned before that request.
        initData();
        mApi = SocialMessageApi.getInstance();
        getMessageDetails();
    }

    /**
     * Loads the message from the local store using the nav serial.
     */
    private void initData() {
        mMessageStore = new SocialMessageStore();
        Nav nav = getNav();
        if (nav != null) {
            String messageSerial = nav.getSerial();
            // A missing or empty serial leaves mSocialMessage null, which leads to the not-found
            // state and to no server request.
            if (Util.hasValue(messageSerial)) {
                mSocialMessage = mMessageStore.getMessage(messageSerial);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_social_network_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvContent = view.findViewById(R.id.rv_content);
        mBnSend = view.findViewById(R.id.bn_send);
        mEtComment = view.findViewById(R.id.et_comment);
        mEvEmptyView = view.findViewById(R.id.ev_empty);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mSocialMessage may already hold the server copy if the reply came first, so the adapter
        // is built from the freshest message available.
        if (mSocialMessage != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRvContent.setLayoutManager(layoutManager);

            mAdapter = new SocialMessageAdapter(mSocialMessage, getActivity());
            mRvContent.setAdapter(mAdapter);

            initCommentPostLayout();
        } else {

            mRvContent.setVisibility(View.GONE);
            mBnSend.setVisibility(View.GONE);
            mEtComment.setVisibility(View.GONE);

            EmptyView.Builder.with(mEvEmptyView)
                    .title(R.string.psn_message_not_found)
                    .build();

            mEvEmptyView.setVisibility(View.VISIBLE);
            mEvEmptyView.setState(EmptyView.STATE_DEFAULT);
        }
    }

    /**
     * Gets the message from the server
     */
    private void getMessageDetails() {
        if (mSocialMessage != null) {
            // Only the first entry of the reply is used, and an empty list is ignored. If the
            // reply arrives before onActivityCreated, mAdapter is still null and only the field is
            // replaced, so the adapter built there picks up the new copy.
            mApi.getMessageDetails(mSocialMessage.getUUID(), socialMessages ->
                    Util.runOnUiThread(() -> {
                        if (socialMessages.isEmpty()) {
                            return;
                        }
                        SocialMessage message = socialMessages.get(0);
                        if (message != null) {
                            mSocialMessage = message;
                            if (mAdapter != null) {
                                mAdapter.setSocialMessage(message);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }));
        }
    }

    private void initCommentPostLayout() {
        if (mSocialMessage != null) {
            // The listener reads mSocialMessage on each click, so comments attach to whichever
            // copy, local or server, is current at that moment.
            mBnSend.setOnClickListener(v -> {
                String comment = mEtComment.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    AlertUtil.getActionableAlert(v).text(R.string.error_psn_empty_message).show();
                } else {
                    // The comment gets a random UUID as its id, the current attendee as author,
                    // the current time and the parent message's UUID.
                    Comment newComment = new Comment(UUID.randomUUID().toString(),
                            comment,
                            "allowed",
                            AttendeeApi.getInstance().getCurrentAttendee(),
                            false,
                            new Date(),
                            false,
                            mSocialMessage.getUUID(),
                            true);
                    mSocialMessage.addComment(newComment);
                    mEtComment.setText("");
                    // The whole message, including the new comment, is saved to the store before
                    // the comment sync is started.
                    mMessageStore.saveMessage(mSocialMessage, true, false);
                    mAdapter.notifyDataSetChanged();
                    mRvContent.scrollToPosition(mAdapter.getItemCount() - 1);
                    Util.hideKeyboard(this);
                    SocialMessageApi.getInstance().syncComments();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        mApi = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared so that only this fragment's delete item appears. It is added
        // only when the message's author id equals the current attendee id.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        if (mSocialMessage != null && mSocialMessage.getAuthorId() == AttendeeApi.getInstance().getCurrentAttendeeId()) {
            MenuItem deleteMessage = menu.add(Menu.NONE, MENU_DELETE_ID, Menu.NONE, R.string.menu_delete);
            Drawable icon = requireContext().getDrawable(R.drawable.icon_delete);
            Theme.tintDrawableWithColor(getApplicationContext(), icon, R.color.actionbar_icon);
            deleteMessage.setIcon(icon);
            deleteMessage.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE_ID && mSocialMessage != null) {
            //show delete dialog
            DialogFragment deleteDialog = new DeleteMessageDialog();
            Bundle args = new Bundle();
            args.putString(ARG_UUID, mSocialMessage.getUUID());
            deleteDialog.setArguments(args);
            BusProvider.post(new DialogPostWrapper(deleteDialog, DeleteMessageDialog.DIALOG_FRAGMENT_TAG));

        }
        // The parent's result is returned even after the delete item was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.SLAVE;
    }

    /**
     * Public and static so the framework can recreate it; it gets the message UUID only through
     * its arguments.
     */
    public static class DeleteMessageDialog extends DialogFragment {

        public static final String DIALOG_FRAGMENT_TAG = "delete_message";

        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.psn_dialog_delete_title)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Bundle args = getArguments();
                        // Without arguments nothing is deleted, but the dialog still navigates
                        // back and starts the deleted-message sync.
                        if (args != null) {
                            new SocialMessageStore().deleteMessage(args.getString(ARG_UUID));
                        }
                        DualScreenUtils.goToPreviousScreen(getActivity());
                        SocialMessageApi.getInstance().syncDeletedMessages();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create();
        }


    }
}

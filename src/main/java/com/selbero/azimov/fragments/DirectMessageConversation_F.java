package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.DirectMessageConversationAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.DirectMessages;
import com.selbero.azimov.services.AttendeeMessagingApi;

/**
 * The conversation with an attendee (the serial of the navigation): the messages exchanged, oldest first, and
 * the field that sends a new one. A message sent is stored at once and sent with the next message sync.
 */
public class DirectMessageConversation_F extends MessageList_F {

    private int mAttendeeSerial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttendeeSerial = (int) getNav().getIntSerial();
        BusProvider.register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.direct_message_conversation, container, false);
    }

    @Override
    protected RowAdapter getAdapter() {
        return new DirectMessageConversationAdapter(this);
    }

    @Override
    protected void onMessageSent(String message) {
        DirectMessages.addDirectMessageSentFromUser(mAttendeeSerial, message);
    }

    @Override
    protected int getMandatoryMessageWarningResId() {
        return R.string.attendee_direct_message_mandatory;
    }

    @Override
    protected void refreshData() {
        AttendeeMessagingApi.getInstance().syncDirectMessages(getApplicationContext());
        AttendeeMessagingApi.getInstance().flagConversationAsRead(getApplicationContext(), mAttendeeSerial);
    }

    @Subscribe
    public void onPendingDirectMessageSent(AttendeeMessagingApi.OnPendingDirectMessageSent sent) {
        launchLoader();
    }

    @Subscribe
    public void onNewDirectMessagesSynced(AttendeeMessagingApi.OnNewDirectMessagesSynced synced) {
        launchLoader();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DirectMessages.getDirectMessagesByAttendee(getActivity(), mAttendeeSerial);
    }
}

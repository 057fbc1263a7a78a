package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.services.AttendeeApi;

/**
 * The messages of a conversation ({@code DirectMessages.getDirectMessagesByAttendee}): the ones received on the
 * left with the other attendee, the ones sent on the right with the current attendee, each with its time
 */
public class DirectMessageConversationAdapter extends AttendeeMessageAdapter {

    private static final int COLUMN_OTHER_ATTENDEE = 1;
    private static final int COLUMN_SENT = 2;
    private static final int COLUMN_MESSAGE = 3;
    private static final int COLUMN_TIMESTAMP = 4;

    public DirectMessageConversationAdapter(Fragment fragment) {
        super(fragment, null);
    }

    @Override
    protected int getLayoutResId(Cursor cursor) {
        return isSent(cursor) ? R.layout.row_direct_message_conversation_right
                : R.layout.row_direct_message_conversation_left;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return isSent(cursor) ? 1 : 0;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView date = view.findViewById(R.id.date);
        populateTextView(date, getDateTimeString(cursor.getString(COLUMN_TIMESTAMP)));
    }

    private static boolean isSent(Cursor cursor) {
        return cursor.getInt(COLUMN_SENT) == 1;
    }

    @Override
    protected Attendee getAttendee(Cursor cursor) {
        return isSent(cursor) ? AttendeeApi.getInstance().getCurrentAttendee()
                : new Attendee(cursor.getLong(COLUMN_OTHER_ATTENDEE));
    }

    @Override
    protected String getMessage(Cursor cursor) {
        return cursor.getString(COLUMN_MESSAGE);
    }
}

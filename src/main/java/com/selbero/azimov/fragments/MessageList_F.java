/*
 * Shows a chat-style message list fed by a cursor loader, with a text field and a send button
 * below it. initDataset puts the subclass adapter into the list and pins the list to its bottom
 * row. It keeps the soft keyboard hidden, then restarts loader 0 and asks the subclass to refresh.
 * A send checks that the text is not blank and that the current attendee has the direct message
 * setting, then hands the text to the subclass and restarts the loader. Loader results reach the
 * shared adapter through onLoadFinished. Subclasses supply the adapter, the send action, the
 * blank-text warning and the refresh logic.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.services.AttendeeMessagingApi;
import com.selbero.azimov.services.AttendeeSetting;
import com.selbero.azimov.util.Util;

/**
 * A list of messages with a field for sending new ones.
 */
public abstract class MessageList_F extends AzimovListDialog_F implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initDataset(Bundle savedInstanceState) {
        super.initDataset(savedInstanceState);
        // Kept in mAdapter because onLoadFinished swaps cursors into it without a null check, so a
        // load must not finish before this line has run.
        mAdapter = getAdapter();

        // Relies on onViewCreated having already stored the send button and the text field, since
        // the click listener uses both.
        initSendButton();

        ListView list = getListView();
        list.setAdapter(mAdapter);
        // Rows fill from the bottom, and transcript mode scrolls the list whenever the data
        // changes, as a chat view needs.
        list.setStackFromBottom(true);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // ensure the list scrolls to the bottom when new data is loaded
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Selects the last row so the newest message is in view; with 12 rows the
                // selection becomes position 11.
                getListView().setSelection(getListView().getAdapter().getCount() - 1);
            }
        });

        // set the window mode
        Window window;
        // When the fragment sits inside a dialog, its own or an ancestor's, the soft input mode
        // has to go on that dialog's window; otherwise the activity window is used.
        Dialog dialog = Util.getFragmentOrAncestorDialog(this);
        if (dialog != null) {
            window = dialog.getWindow();
        }
        else {
            window = getActivity().getWindow();
        }

        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // The loader is restarted first, so a fresh query runs; refreshData then lets the subclass
        // update its own data.
        launchLoader();
        refreshData();
    }

    /**
     * The send button and message field are looked up in onViewCreated and stay null until then.
     */
    private Button bnSend;
    private EditText etMessage;
    private RowAdapter mAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the refresh item is never
        // added.
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // store message field
        etMessage = view.findViewById(R.id.edit_text_message);
        bnSend = view.findViewById(R.id.btn_send);
    }

    /**
     * Initialise the send button.
     */
    protected void initSendButton() {
        // With no view yet there is no button to wire, so the listener is simply not set.
        if (getView() == null) {
            return;
        }
        bnSend.setOnClickListener(view -> {
            // The text is trimmed first, so input of only spaces counts as empty: an error shows
            // on the field and nothing is sent.
            String messageText = etMessage.getText().toString().trim();
            if (TextUtils.isEmpty(messageText)) {
                etMessage.setError(getString(getMandatoryMessageWarningResId()));
            } else {
                //hide keyboard on send
                Util.hideKeyboard(getActivity(), view.getWindowToken());

                //clear edit
                etMessage.setText("");

                // The field has already been cleared at this point, so text that fails this
                // permission check is not put back.
                if (!AttendeeMessagingApi.hasCurrentAttendeeAllowedSetting(
                        AttendeeSetting.DIRECT_MESSAGE)) {
                    showAccessDeniedDialog();
                } else {
                    sendMessage(messageText);
                }
            }
        });

    }

    /**
     * Builds a modal warning that cannot be cancelled; it closes only through its OK button.
     */
    private void showAccessDeniedDialog() {
        AlertDialog.Builder warningDialog = new AlertDialog.Builder(getActivity());
        warningDialog.setTitle(R.string.send_failed)
                .setMessage(R.string.send_failed_description)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Send a message.
     *
     * @param message the message.
     */
    protected void sendMessage(String message) {
        // The subclass handles the message before the loader restarts, so the new query can
        // include it; refreshData runs last.
        onMessageSent(message);
        launchLoader();
        refreshData();
    }

    /**
     * Get the RowAdapter supplying the rows for this list.
     *
     * @return the RowAdapter instance.
     */
    protected abstract RowAdapter getAdapter();

    /**
     * A message was sent.
     *
     * @param message the message.
     */
    protected abstract void onMessageSent(String message);

    /**
     * The String resource id to present when a mandatory field is missing.
     *
     * @return the resource id.
     */
    protected abstract int getMandatoryMessageWarningResId();

    /**
     * Refresh the message data.
     */
    protected abstract void refreshData();

    /**
     * Launch the data loader.
     */
    protected void launchLoader() {
        // restartLoader with id 0 drops any running load for that id and starts a new one, with
        // this fragment receiving the callbacks.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The new cursor goes into the adapter and the list is made visible; the adapter's
        // data-set observer then scrolls to the newest row.
        mAdapter.swapCursor(data);
        setListShown(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Guarded because a reset can happen when no adapter has been set; passing null releases
        // the adapter's cursor.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The refresh icon is tinted with the action bar icon colour, always shown in the bar, and
        // calls only refreshData, without restarting the loader.
        Drawable d = ContextCompat.getDrawable(Controller.getContext(), R.drawable.ic_action_refresh);
        Theme.tintDrawableWithColor(getApplicationContext(), d, R.color.actionbar_icon);

        MenuItem item = menu.add(R.string.refresh);
        item.setIcon(d);
        item.setOnMenuItemClickListener(item1 -> {
            refreshData();
            return true;
        });
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}

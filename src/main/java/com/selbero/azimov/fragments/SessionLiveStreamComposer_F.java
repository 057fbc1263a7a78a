/*
 * Lets the user write a text message for a session's live stream and post it. The post button is
 * enabled only while the field holds text, and a click trims the text, rejects blank input with an
 * error, or else stores the message locally as sent by the user with the anonymous flag, asks
 * SessionLiveApi to sync stream messages and returns to the previous screen. Cancel asks for
 * confirmation only when non-blank text would be lost. onStart hides the action bar and opens the
 * keyboard, and onStop reverses both.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.SessionLiveStreamMessages;
import com.selbero.azimov.pojo.otto.RefreshPagerTitles;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.util.DualScreenUtils;
import com.selbero.azimov.util.Util;

/**
 * Session live stream composer.
 */

public class SessionLiveStreamComposer_F extends AzimovFragmentImpl {

    private EditText mEditText;

    /**
     * Filled lazily from the navigation by getSessionId and cached.
     */
    private String mSessionId;

    private CheckBox mAnonymousCheckbox;

    private TextView mPostBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.session_live_stream_composer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is the same view passed in, since onCreateView has already returned it.
        mEditText = (EditText) getView().findViewById(R.id.session_live_stream_composer_edit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mPostBtn is assigned further down, but the watcher only fires on later edits.
                // Whitespace-only text also enables the button, so the post click re-checks the
                // trimmed text.
                mPostBtn.setEnabled(s.length() > 0);
            }
        });

        // anonymous checkbox
        mAnonymousCheckbox = (CheckBox) getView().findViewById(R.id.checkbox_anonymous);
        if (CONFIG.hideAnonymousStreamMessagingCheckBox()) {
            // INVISIBLE keeps its layout space; its current checked state is still sent with the
            // message.
            mAnonymousCheckbox.setVisibility(View.INVISIBLE);
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "  hi " prompts for confirmation, while "   " closes at once because
                // nothing would be lost.
                if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.cancel).setMessage(R.string.session_live_stream_composer_cancel_confirm)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    closeComposer();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .create().show();
                } else {
                    closeComposer();
                }
            }
        });

        mPostBtn = (TextView) view.findViewById(R.id.btn_post);
        mPostBtn.setText(SEMANTICS.sessionLiveStreamComposerPost());
        // Starts disabled until the first edit leaves the field non-empty.
        mPostBtn.setEnabled(false);

        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    // Reached when the field holds only whitespace, which the watcher still treats
                    // as text.
                    mEditText.setError(getString(R.string.error_empty_message));
                } else {
                    BusProvider.post(new RefreshPagerTitles());
                    // Post the message
                    SessionLiveStreamMessages.addStreamMessageSentFromUser(getSessionId(), mEditText.getText().toString().trim(), SessionLiveStreamMessages.StreamType.MESSAGE, null, mAnonymousCheckbox.isChecked());
                    // Runs after the local insert so the new message is part of the sync.
                    SessionLiveApi.getInstance().syncStreamMessages(getActivity(), getSessionId());
                    closeComposer();
                }
            }
        });
    }

    /**
     * Return to the previous screen
     */
    private void closeComposer() {
        DualScreenUtils.goToPreviousScreen(getActivity());
    }

    /**
     * Get the session id
     *
     * @return the session id
     */
    private String getSessionId() {
        if (mSessionId == null) {
            // Resolved on first use rather than in onViewCreated; later calls return the cached
            // value.
            mSessionId = getNav().getSessionId();
        }
        return mSessionId;
    }

    @Override
    public void onStart() {
        Util.hideActionBar(getActivity());
        // Focus is taken before the keyboard is shown so the keyboard attaches to this field.
        mEditText.requestFocus();
        // pan the window so the editor stays visible above the keyboard
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // show the keyboard
        Util.showSoftKeyboardForEditText(getActivity(), mEditText);

        super.onStart();
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.SLAVE;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onStart set up so the previous screen gets its action bar back without a
        // keyboard.
        Util.hideKeyboard(this);
        Util.showActionBar(getActivity());
    }

}

package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.userData.NoteFavorites;
import com.selbero.azimov.util.ViewUtil;

/**
 * The attendee's note (and rating) on the details' object: shown again when the details reopen, saved when the
 * screen pauses or goes.
 */
public class NotesSection extends DetailsSectionImpl implements LifeCycleObserver {

    private EditText mText;
    private RatingBar mRating;

    public NotesSection(Cursor cursor, DetailsView fragment, DataObject dataObject) {
        super(cursor, fragment, dataObject);
    }

    @Override
    protected View initView(ViewGroup list) {
        View view = LayoutInflater.from(list.getContext()).inflate(R.layout.details_notes, list, false);
        mText = view.findViewById(R.id.notesEditText);
        mRating = view.findViewById(R.id.notesRatingBar);
        Button export = view.findViewById(R.id.notesExportBtn);

        mText.setHint(SEMANTICS.getNotesPlaceholderText());
        mRating.setVisibility(ViewUtil.getVisibility(!CONFIG.disableNotesStarRating()));
        NoteFavorites.Note note = NoteFavorites.loadNote(mDataObject.getTableName(), mDataObject.serial());
        if (note != null) {
            mText.setText(note.text);
            mRating.setRating(note.rating);
        }

        export.setText(SEMANTICS.getNotesEditExportButtonTitle());
        export.setVisibility(ViewUtil.getVisibility(CONFIG.enableExportNoteDetail()));
        export.setOnClickListener(v -> {
            save();
            NoteFavorites.Note saved = NoteFavorites.loadNote(mDataObject.getTableName(), mDataObject.serial());
            if (saved != null) {
                NoteFavorites.exportNotes(getActivity(), saved);
            }
        });
        return view;
    }

    /**
     * Saves the note as the attendee left it
     */
    private void save() {
        if (mText != null) {
            NoteFavorites.saveEditedNote(mDataObject.getTableName(), mDataObject.serial(), mText.getText().toString(),
                    mRating.getRating());
        }
    }

    @Override
    public void onPause() {
        save();
    }

    @Override
    public void cleanUp() {
        save();
        super.cleanUp();
    }
}

/*
 * Lets the user compose a social post from text and an optional photo, then saves it locally,
 * requests a sync and returns to the previous screen. A text watcher finds the hashtag being typed
 * at the cursor and restarts a cursor loader with it. Matching tags appear in a list, and clicking
 * one replaces the partial tag; the watcher also colors tag characters. Photos come from the
 * camera, after a permission check, or from a gallery picker, and both are decoded on background
 * threads. Each leaves a file path in mPicturePath and a bitmap in mUploadBitmap, then finishes in
 * postImageSelection on the UI thread. The picture path and any pending camera temp file are
 * carried across recreation in the saved-instance bundle.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.R;
import com.selbero.azimov.contract.SinglePhotoPicker;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.helper.DangerousPermissionHelper;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.store.SocialHashTagStore;
import com.selbero.azimov.store.SocialMessageStore;
import com.selbero.azimov.util.DualScreenUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.PSNUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IActionableAlertBuilder;
import com.selbero.azimov.util.alert.IAlertBuilder;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Private_Social_Network_Message_Post_Fragment extends AzimovFragmentImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "Private_Social_Network_Message_Post_Fragment";
    private static final String ARG_HASH_TAG = "arg_hash_tag";

    /**
     * Request code for the camera activity; onActivityResult only processes a result that carries
     * this code.
     */
    private static final int REQUEST_CODE_IMAGE = 13242;
    /**
     * Loader id for hashtag suggestions; every restartLoader reuses it, so only one suggestion
     * query is live at a time.
     */
    private static final int LOADER_HASH_TAGS = 12333;

    private EditText mEtMessage;
    private ImageView mIvPicture;
    private FloatingActionButton mFABAddPhoto;
    private ListView mLVHashTag;
    private ImageView mIvDeletePicture;
    /**
     * Path of the image to attach; createPost sends it as is, and null or empty means the post has
     * no photo. It is saved in onSaveInstanceState.
     */
    private String mPicturePath;
    /**
     * Screen-sized decoded copy of the chosen image, used for the preview and for deciding whether
     * the tips are hidden.
     */
    private Bitmap mUploadBitmap;
    /**
     * File the camera app writes to; set in openCameraIntent and deleted once handleCameraResult
     * has decoded it.
     */
    private File mTempImage;
    private LinearLayout mLlTips;
    private ProgressBar mPbLoading;

    private static final String STATE_IMAGE_PATH = "state_image_path";
    private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";

    /**
     * Index of the first character after the '#' of the tag under the cursor. Both -1 and 0 mean
     * no tag, because onTextChanged only shows hints when the value is greater than zero.
     */
    private int mHashTagStart = -1;
    private SimpleCursorAdapter mHashTagAdapter;

    /**
     * Used by addPicture and onRequestPermissionsResult, which both use request code 8 for the
     * camera permission.
     */
    @NonNull
    private DangerousPermissionHelper mCameraPermission = new DangerousPermissionHelper(Manifest.permission.CAMERA);

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_psn_post, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtMessage = view.findViewById(R.id.et_message);
        mIvPicture = view.findViewById(R.id.iv_picture);
        mFABAddPhoto = view.findViewById(R.id.fab_add_photo);
        mLVHashTag = view.findViewById(R.id.lv_hash_tags);
        mIvDeletePicture = view.findViewById(R.id.iv_delete_picture);
        mLlTips = view.findViewById(R.id.ll_tips);
        mPbLoading = view.findViewById(R.id.pb_loading);

        // Either color may be null, in which case the button keeps the tint and ripple from its
        // layout.
        final Integer fabColor = Theme.GetColor.with(getContext()).res(R.color.psn_post_message_add_photo).getColor();
        final Integer fabColorPressed = Theme.GetColor.with(getContext()).res(R.color.psn_post_message_add_photo_pressed).getColor();
        if (fabColor != null && fabColorPressed != null) {
            mFABAddPhoto.setBackgroundTintList(ColorStateList.valueOf(fabColor));
            mFABAddPhoto.setRippleColor(fabColorPressed);
        }


    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 8 matches the request made in addPicture. On a grant the camera opens right away;
        // otherwise the helper shows its warning.
        switch (requestCode) {
            case 8: {
                if (mCameraPermission.isPermissionRequestGranted(grantResults)) {
                    openCameraIntent();
                } else {
                    mCameraPermission.showPermissionWarning(grantResults, getActivity());
                }
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the keyboard implicitly so the message field is ready for typing; if the
        // service is missing, this step is skipped.
        final InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEtMessage, InputMethodManager.SHOW_IMPLICIT);
        }
        // Restoring first brings the preview back after recreation; the remaining calls wire the
        // text watcher, the photo buttons and the suggestion list.
        restoreImages(savedInstanceState);
        initTextChangeListener();
        initPhotoViews();
        initHashTagList();
    }

    private void initHashTagList() {
        // The cursor starts null and is filled by onLoadFinished. The _id column of each row
        // carries the tag text and is bound to tv_hash_tag.
        mHashTagAdapter = new SimpleCursorAdapter(getApplicationContext(), R.layout.psn_post_row_hash_tag,
                null,
                new String[] {"_id"},
                new int[] {R.id.tv_hash_tag});

        mLVHashTag.setAdapter(mHashTagAdapter);
        mLVHashTag.setOnItemClickListener((parent, view, position, id) -> {
            // Column 0 of the clicked row holds the suggested tag text.
            final String tag = ((Cursor) parent.getItemAtPosition(position)).getString(0);
            final String text = mEtMessage.getText().toString();
            // Walks forward from the tag start over valid tag characters, so the whole partial tag
            // is replaced, not just the part before the cursor. For 'go #ab x' with mHashTagStart
            // 4, where a and b are valid tag characters, tagEnd stops at 6. A suggestion 'abc'
            // then gives 'go #abc x'.
            int tagEnd = mHashTagStart;
            while (tagEnd < text.length() && !PSNUtil.isNotAValidHashTagChar(text.charAt(tagEnd))) {
                tagEnd++;
            }
            final String textToInsert = text.substring(0, mHashTagStart) + tag;
            mEtMessage.setText(textToInsert + text.substring(tagEnd));
            // Places the cursor right after the inserted tag.
            mEtMessage.setSelection(textToInsert.length());
            mLVHashTag.setVisibility(View.GONE);
        });
    }

    private void initPhotoViews() {
        mFABAddPhoto.setOnClickListener(view -> addPicture());
        mIvDeletePicture.setOnClickListener(view -> removeCurrentPicture());
    }

    /**
     * Clears the preview and all three picture fields, so a later post goes out without a photo.
     */
    private void removeCurrentPicture() {
        if (mIvPicture != null) {
            mIvPicture.setImageDrawable(null);
        }
        if (mIvDeletePicture != null) {
            mIvDeletePicture.setVisibility(View.GONE);
        }
        this.mUploadBitmap = null;
        this.mTempImage = null;
        this.mPicturePath = null;
    }

    private void restoreImages(Bundle savedInstanceState) {
        // Only a recreated fragment has a bundle; a fresh one starts with no picture.
        if (savedInstanceState != null) {

            //activity was killed, restore state
            this.mPicturePath = savedInstanceState.getString(STATE_IMAGE_PATH);

            final String tempImagePath = savedInstanceState.getString(STATE_TEMP_IMAGE_PATH);
            if (!TextUtils.isEmpty(tempImagePath)) {
                this.mTempImage = new File(tempImagePath);
            }
            //if we have a picture path get it from disk
            if ( Util.hasValue( mPicturePath ) ) {
                final File imageFile = new File( mPicturePath );
                //and launch a thread
                ThreadManager.disk().run( () -> {
                    final Bitmap bitmap = ImageUtil.decodeBitmapAtScreenSize( imageFile );

                    Util.runOnUiThread(() -> {
                        mUploadBitmap = bitmap;
                        setPicture();
                    });
                } );
            }
        }
    }

    private void initTextChangeListener() {
        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int index = -1;
                // Scans backward from the change position, clamped to the last character. It stops
                // at a '#', meaning a tag is being typed, or at an invalid tag character, meaning
                // there is no tag.
                for (int i = start >= s.length() ? s.length() - 1 : start; i >= 0; i--) {
                    final char charAt = s.charAt(i);
                    if (charAt == '#') {
                        index = i;
                        break;
                    }
                    if (PSNUtil.isNotAValidHashTagChar(charAt)) {
                        index = -1;
                        break;
                    }
                }
                // index points at the '#', so the tag starts one past it. When no '#' was found,
                // index is -1 and becomes 0, which the check below treats as no tag. A '#' as the
                // last character gives -1, since nothing follows it yet.
                if (index + 1 < s.length()) {
                    index++;
                    mHashTagStart = index;
                } else {
                    mHashTagStart = -1;
                }
                int endIndex = s.length();
                // The tag ends at the first invalid character after the start, or at the end of
                // the text if there is none; that span becomes the suggestion query.
                if (mHashTagStart > 0) {
                    for (int i = mHashTagStart; i + 1 < s.length(); i++) {
                        if (PSNUtil.isNotAValidHashTagChar(s.charAt(i + 1))) {
                            endIndex = i + 1;
                            break;
                        }
                    }
                    final String hashTag = "" + s.subSequence(mHashTagStart, endIndex);
                    showHintsForTag(hashTag);


                } else {
                    mLVHashTag.setVisibility(View.GONE);
                }
                // Any edit hides the tips panel.
                hideTips();
            }

            @Override
            public void afterTextChanged(final Editable sequence) {
                // Colors each character from a '#' up to the next space or invalid character.
                boolean highlighting = false;
                for (int i = 0; i < sequence.length(); i++) {
                    final char charAt = sequence.charAt(i);
                    if (charAt == '#') {
                        if (!highlighting) {
                            highlighting = true;
                        } else {
                            sequence.insert(i, " ");
                            highlighting = false;
                        }
                    } else if (charAt == ' ') {
                        if (highlighting) {
                            highlighting = false;
                        }
                    } else {
                        if (PSNUtil.isNotAValidHashTagChar(charAt)) {
                            highlighting = false;
                        }
                    }
                    if (highlighting) {
                        // Each tag character gets its own one-character color span.
                        sequence.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                requireContext(),
                                R.color.psn_tag_color)),
                                i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        });
    }

    private void hideTips() {
        mLlTips.setVisibility(View.GONE);
    }

    private void showHintsForTag(final CharSequence hashTag) {
        // An empty tag hides the list. Otherwise restartLoader replaces any running query with one
        // for the new tag, and the results arrive in onLoadFinished.
        if (TextUtils.isEmpty(hashTag)) {
            mLVHashTag.setVisibility(View.GONE);
        } else {
            mLVHashTag.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString(ARG_HASH_TAG, "" + hashTag);
            LoaderManager.getInstance(this).restartLoader(LOADER_HASH_TAGS, bundle, this);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear(); //make sure we don't have any old menus

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.psn_post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_post) {
            // Posting is refused only when the text is empty and there is no picture; text made
            // only of spaces still passes.
            if (mEtMessage.getText().toString().isEmpty() && (mPicturePath == null || mPicturePath.isEmpty())) {
                Toast.makeText(getActivity(), R.string.psn_empty_alert_message,
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            createPost();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addPicture() {
        // Item order matters: index 0 is camera, 1 is gallery and 2 is cancel, matching the switch
        // below.
        final String[] items = {getString(R.string.psn_upload_source_camera),
                getString(R.string.psn_upload_source_gallery), getString(R.string.psn_upload_cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    // Without camera permission the helper asks for it with request code 8, and
                    // onRequestPermissionsResult opens the camera once it is granted.
                    if (mCameraPermission.isPermissionEnabledByUser()) {
                        openCameraIntent();
                    } else {
                        mCameraPermission.requestPermission(R.string.error_message_camera_take_photo, this, 8);
                    }
                    break;
                case 1:
                    singlePhotoPickerLauncher.launch("image/*");
                    break;
                case 2:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        });
        builder.show();
    }

    private void openCameraIntent() {
        // The temp file is stored before launching so handleCameraResult can read the photo. If
        // the intent or the file is missing, the helper's error message is shown instead.
        final ImageUtil.OpenCameraResult openCameraResult = ImageUtil.openCameraIntent( requireContext(), getString( R.string.cache_psn ) );
        if ( openCameraResult.intent != null && openCameraResult.tempFile != null ) {
            mTempImage = openCameraResult.tempFile;
            startActivityForResult( openCameraResult.intent, REQUEST_CODE_IMAGE );
        } else {
            AlertUtil.getActionableAlert( mFABAddPhoto ).text( openCameraResult.errorMessage ).duration( IAlertBuilder.Duration.LONG ).setAction( R.string.dismiss, null ).show();
        }
    }

    private void createPost() {
        Util.hideKeyboard(Private_Social_Network_Message_Post_Fragment.this);
        final String body = mEtMessage.getText().toString();

        // Tags are taken from the final body, so the message carries every tag in the text as
        // sent.
        final List<String> tags = PSNUtil.getHashTagsFromString(body);
        // A random UUID gives the new message its id; the picture path, possibly null, is passed
        // along as is.
        final String guid = UUID.randomUUID().toString();
        final SocialMessage message = new SocialMessage(guid,
                null,
                AttendeeApi.getInstance().getCurrentAttendee(),
                new Date(),
                0,
                0,
                null,
                null,
                body,
                null,
                null,
                false,
                tags, true, mPicturePath);

        // The message is stored locally before a sync is requested. The screen then closes without
        // waiting for the upload.
        SocialMessageStore.getInstance().saveMessage(message, true, false );
        SocialMessageApi.getInstance().syncMessages();

        DualScreenUtils.goToPreviousScreen(getActivity());
    }

    @Override
    public void onActivityResult( final int requestCode, final int resultCode, @Nullable final Intent data ) {

        // The spinner shows for any result; postImageSelection hides it once the background work
        // ends.
        mPbLoading.setVisibility( View.VISIBLE );

        // Decoding and writing the file happen on the disk thread, and only a camera result with
        // RESULT_OK counts. Any other result reaches postImageSelection with ok false, which just
        // hides the spinner.
        ThreadManager.disk().run( () -> {

            boolean ok = false;

            if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK ) {
                ok = true;
                handleCameraResult();
            }

            postImageSelection(ok);

        } );

        super.onActivityResult( requestCode, resultCode, data );
    }

    private void postImageSelection(boolean ok) {

        //updated the value, schedule on the main thread
        Util.runOnUiThread(() -> {
            final FragmentActivity activity = getActivity();
            // The work may finish after the fragment has left its activity, so views are only
            // touched while the fragment is still added.
            if ( activity != null && this.isAdded() ) {
                mPbLoading.setVisibility( View.GONE );

                if ( ok ) {
                    //if we have a picture path, set it. otherwise fail.
                    if ( Util.hasValue( mPicturePath ) ) {
                        setPicture();

                        //remove the hints if the bitmap is okay to set
                        if ( mUploadBitmap != null ) {
                            hideTips();
                        }
                    } else {
                        //remove the current image
                        removeCurrentPicture();
                        //show a message
                        final IActionableAlertBuilder actionableAlert = AlertUtil.getActionableAlert( activity );
                        if ( actionableAlert != null ) {
                            actionableAlert.text( R.string.error_saving_photo ).show();
                        }
                    }

                }
            }
        });
    }

    private void handleGalleryResult(Uri uri) {

        // A direct file path is used when the URI resolves to one. Otherwise the bitmap is decoded
        // from the URI and saved to a new file, and that file's path is used instead.
        mPicturePath = ImageUtil.getGalleryPath(uri);
        if (mPicturePath != null) {
            final File file = new File(mPicturePath);
            mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(file);
            return;
        }

        //no file path could be obtained from the URI, so create a local copy of the file here

        //extract the bitmap
        mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(uri);

        //convert the bitmap to a file and get it's path
        String savedBitmapPath = ImageUtil.saveBitmapToPath(mUploadBitmap);

        // A failed save leaves mPicturePath null, which postImageSelection reports as an error
        // even if mUploadBitmap holds an image.
        if (savedBitmapPath == null) {
            mPicturePath = null;
        } else {
            mPicturePath = savedBitmapPath;
        }

    }

    private void handleCameraResult() {
        //out file
        OutputStream out = null;

        try {
            // Runs on the disk thread. A failed decode clears the path and returns early, leaving
            // the temp file in place.
            mUploadBitmap = ImageUtil.decodeBitmapAtScreenSize(mTempImage);
            if (mUploadBitmap == null) {
                mPicturePath = null;
                return;
            }

            // The photo is re-encoded as JPEG at quality 95 into the app cache folder, under a
            // name taken from the current time in milliseconds.
            final File file = new File(Model.getAppCacheFolder(getContext()), System.currentTimeMillis() + ".jpg");

            // The temp file is deleted once its bitmap is in memory, since the cache copy replaces
            // it.
            mTempImage.delete();
            mTempImage = null;

            // The path is set before writing so the IOException handler can clear it, which makes
            // postImageSelection show the error.
            mPicturePath = file.getPath();
            out = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);

            // write the compressed bitmap at the destination specified by filename.
            mUploadBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.flush();
        } catch (IOException e) {
            mPicturePath = null;
            Log.d(TAG, "onActivityResult: " + e.getMessage());
        } finally {
            //close the stream
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }

        }
    }

    private void setPicture() {
        // Without a decoded bitmap, the views are left as they are.
        if (this.mUploadBitmap != null) {
            mIvDeletePicture.setVisibility(View.VISIBLE);
            mIvPicture.setImageBitmap(this.mUploadBitmap);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The temp path is kept so that a camera result arriving after recreation still finds the
        // photo file.
        outState.putString(STATE_IMAGE_PATH, this.mPicturePath);
        if (this.mTempImage != null) {
            outState.putString(STATE_TEMP_IMAGE_PATH, this.mTempImage.getPath());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any other id, or a missing tag, gets an empty loader, so the manager always receives a
        // loader.
        switch (id) {
            case LOADER_HASH_TAGS:
                String hashTag = args.getString(ARG_HASH_TAG);
                if (hashTag != null) {
                    return new SocialHashTagStore().getHashTagCursor(hashTag);
                }
                break;
        }
        return SqlCursorLoader.emptyLoader(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_HASH_TAGS:
                // Shows the new matches; the loader keeps ownership of the cursor.
                mHashTagAdapter.swapCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the cursor reference before the loader closes it. The adapter is null if
        // onActivityCreated never ran.
        if (mHashTagAdapter != null) {
            mHashTagAdapter.swapCursor(null);
        }
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.SLAVE;
    }

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * registerForActivityResult requires. The picked URI is handled on the serial thread. A null
     * URI, meaning nothing was picked, only hides the spinner.
     */
    private final ActivityResultLauncher<String> singlePhotoPickerLauncher = registerForActivityResult(
            new SinglePhotoPicker(), uri -> {
                mPbLoading.setVisibility( View.VISIBLE );
                ThreadManager.serial().run( () -> {
                    //pick is okay,
                    if ( uri != null ) {
                        handleGalleryResult(uri);
                        postImageSelection(true);
                    } else {
                        postImageSelection(false);
                    }
                } );
            });

}

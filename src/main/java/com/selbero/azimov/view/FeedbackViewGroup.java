package com.selbero.azimov.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.FeedbackValidationController;
import com.selbero.azimov.game.GameActionType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.interfaces.IFeedbackView;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.FeedbackQuestionObj;
import com.selbero.azimov.model.FeedbackQuestionSet;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.model.userData.FeedbackAnswer;
import com.selbero.azimov.model.userData.FeedbackAnswers;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeedbackSyncApi;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view group for the feedback forms.
 */
public class FeedbackViewGroup extends LinearLayout implements IFeedbackView.FeedbackChangeListener {

    /**
     * Maximum rating value.
     */
    private static int MAX_RATING = 5;

    /**
     * Tag for logging.
     */
    private static final String TAG = "FeedbackViewGroup";

    /**
     * A list of answers for the questions.
     */
    private ArrayList<FeedbackAnswer> mAnswers = new ArrayList<>();

    /**
     * A list of feedback form objects keyed against their question id.
     */
    private Map<Long, IFeedbackView> mInputForms = new HashMap<>();

    /**
     * A wrapper for feedback forms
     */
    private LinearLayout mFormsWrapper;

    /**
     * A reference to the parent activity.
     */
    private FragmentActivity mActivity;

    /**
     * The submit button.
     */
    private Button mSubmitButton;

    /**
     * The did not attend button.
     */
    private AzimovButton mDidNotAttendBtn;

    /**
     * Whether at least one of the answers saved in the db is synchronized.
     */
    private boolean mHasOneOfAnswersSavedinDb;

    /** Holds the forms and the buttons */
    private LinearLayout mContentLayout;

    /** An instance of feedback validation controller, if enabled else it is null */
    private final FeedbackValidationController mFeedbackValidationController;

    /**
     * Whether user initiated the login to provide feedback.
     */
    private boolean mPresentedUserLoginForFeedbackOnce;

    /** Options passed to the view */
    private JSONObject mOptions;

    /** Flag identifying if the data set has been initialized. */
    private boolean mDataSetInit;

    /**
     * Store questions fed via {@link #initDataSet(DataObject,int)}
     */
    private FeedbackQuestionSet mQuestionSet;

    /**
     * Id of the object the feedback is for
     */
    private String mObjectId;

    /**
     * Type of the object the feedback is for
     */
    private String mObjectType;

    /**
     * A required question from the specified question set for the given event.
     */
    private String mRequiredFeedbackAnswer;

    /** The data object to which we are attaching feedback. */
    private DataObject mDataObject;

    /**
     * Feedback Set Id
     */
    private int mFeedbackSetId;

    /**
     * Create a feedback view group.
     */
    public FeedbackViewGroup(
            @NonNull FragmentActivity activity,
            @Nullable FeedbackValidationController feedbackValidationController,
            @Nullable JSONObject options) {
        super(activity);
        mActivity = activity;
        mOptions = options;
        mFeedbackValidationController = feedbackValidationController;
        setOrientation(LinearLayout.VERTICAL);
        // Creates mContentLayout, which addForms and addSubmitButton add into, so it must exist
        // before initDataSet.
        refreshViewGroup();
    }

    /**
     * Refresh the view group.
     */
    private void refreshViewGroup() {

        // Also drops the legend, which is added to this group rather than to mContentLayout.
        removeAllViews();

        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setId(R.id.header_layout);
        addView(headerLayout);

        // Init content layout
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setId(R.id.content_layout);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mContentLayout);
    }

    /**
     * Inits from an event.
     *
     * @param dataObject The data object for which to init the feedback
     * @param setId Feedback Set id
     */
    public void initDataSet(DataObject dataObject, int setId) {
        // Kept for sliders, index ratings, the game action and the rebuild after a successful
        // sync. The String overload leaves it unset.
        mDataObject = dataObject;
        initDataSet(Long.toString(mDataObject.serial()), mDataObject.getTypeShort(), setId);
    }

    /**
     * @param objectId Event itemid, Workshop itemid etc.
     * @param objectType Current feedback object
     * @param feedbackSetId Feedback Set id
     */
    public void initDataSet(String objectId, String objectType, int feedbackSetId) {

        // Create and initialize the data set
        if (!mDataSetInit) {
            mObjectId = objectId;
            mObjectType = objectType;
            mRequiredFeedbackAnswer = FeedbackAnswers.getRequiredFeedbackAnswer(objectId, objectType);
            mFeedbackSetId = feedbackSetId;
            mQuestionSet = new FeedbackQuestionSet(feedbackSetId);

            // Add the forms
            addForms();

            // Add the required legend
            if (!mHasOneOfAnswersSavedinDb || !Product.getInstance().getFeedbackSyncApi().hideWhenSynchronized()) {
                for (FeedbackQuestionObj question: mQuestionSet.getAllQuestions()) {
                    if (question.isRequired()) {
                        // Add required legend
                        addRequiredLegend();
                        break;
                    }
                }
            }

            // Add the submit button if necessary
            if (needsSubmitButton()) {
                addSubmitButton();
            }

            // Flag loaded
            mDataSetInit = true;
        }

    }

    /**
     * Adds the required legend text view.
     */
    private void addRequiredLegend() {

        if (CONFIG.feedbackShowRequiredLegend()) {
            final AzimovTextView legend = new AzimovTextView(mActivity);
            legend.setText(SEMANTICS.feedbackRequiredLegend());
            legend.setPadding(Util.dpToPixel(5), 0, 0, 0);

            // Added to this group directly, after mContentLayout, so the legend sits below the
            // forms and buttons.
            addView(legend, getChildLayoutParams());
        }

    }

    /**
     * @return True if a submit button is needed.
     */
    protected boolean needsSubmitButton() {
        boolean result = true;

        // Hide submit if auto-sync is on and there are no free text fields, unless the config
        // explicitly asks to show a submit button.
        if (Product.getInstance().getFeedbackSyncApi().isAutoSyncEnabled()
                && !mQuestionSet.hasAtLeastOneDescQuestion()
                && !CONFIG.feedbackShowSubmitButton()) {
            result = false;
        }

        // Hide submit if we have "hide_submit_btn" option passed in
        if (mOptions != null) {
            // Any nonzero int hides the button, for example {"hide_submit_btn": 1}. A missing key
            // reads as 0 and keeps it.
            boolean hideSubmitBtn = mOptions.optInt("hide_submit_btn", 0) != 0;
            if (hideSubmitBtn) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Adds a form for each feedback question.
     */
    protected void addForms() {
        mFormsWrapper = new LinearLayout(mActivity);
        mFormsWrapper.setOrientation(LinearLayout.VERTICAL);

        Map<Long, JSONArray> savedAnswers = new HashMap<>();
        for (FeedbackQuestionObj question: mQuestionSet.getAllQuestions()) {
            final FeedbackAnswer answer = new FeedbackAnswer(mObjectId, mObjectType, mQuestionSet.getSetId(), question.serial());

            // If the answer is synchronized and synchronized feedback should be hidden, show a thank you note and stop.
            if (answer.isSynchronized() && Product.getInstance().getFeedbackSyncApi().hideWhenSynchronized()) {
                // Show the "thank you" note.
                View thankYouNote = inflate(mActivity, R.layout.feedback_title_row, null);
                TextView text = thankYouNote.findViewById(R.id.feedback_title);
                text.setText(R.string.feedback_thank_you);
                mFormsWrapper.addView(thankYouNote, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Save the state of the variable and give up now.
                mHasOneOfAnswersSavedinDb = true;
                break;
            }
            mAnswers.add(answer);

            // Load the saved answer
            JSONArray answerJson = new JSONArray();
            String dbAnswer = answer.getAnswerFromDb();
            if (!TextUtils.isEmpty(dbAnswer)) {
                try {
                    answerJson = new JSONArray(dbAnswer);
                    savedAnswers.put(question.serial(), answerJson);
                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage());
                }

                // Set only for answers with stored text, so an empty synchronized answer does not
                // count.
                mHasOneOfAnswersSavedinDb |= answer.isSynchronized();
            }

            IFeedbackView formView = null;
            FeedbackQuestionObj.FeedbackQuestionType qType = question.getQstType();
            if (qType != null) {
                switch (qType) {
                    case DESCRIPTION:
                        formView = addTextBox(answer, question, answerJson);
                        break;
                    case NUMBER:
                        if (CONFIG.feedbackUseScaleRating()) {
                            formView = addScaleRatingBar(answer, question, answerJson);
                        } else {
                            formView = addRatingBar(answer, question, answerJson);
                        }
                        break;
                    case SLIDER:
                        formView = addSlider(answer, question, answerJson);
                        break;
                    case SINGLE:
                        formView = addSingle(answer, question, answerJson);
                        break;
                    case MULTI:
                        formView = addMulti(answer, question, answerJson);
                        break;
                    case EVENT_TYPE_LINK:
                        formView = addIndexRatingRating(answer, question, answerJson);
                        break;
                    case YESNO:
                        formView = addYesNo(answer, question, answerJson);
                        break;
                    case BUTTON:
                        formView = addButton(answer, question, answerJson);
                        break;
                    case DROPDOWN:
                        formView = addSpinner(answer, question, answerJson);
                        break;
                }
            }

            // A null form, from an unknown or null type or an index rating with no data, keeps its
            // answer in mAnswers but is never validated and cannot act as a parent.
            if (formView != null) {
                mInputForms.put(question.serial(), formView);
            }

            addQuestionSeparator(mFormsWrapper);
        }

        // Link parents with the children
        for (FeedbackQuestionObj question: mQuestionSet.getAllQuestions()) {
            if (question == null || question.getParentSerial() <= 0) {
                continue;
            }

            // The cast matters because the map is keyed by Long. An int key would box to Integer,
            // never equal a Long key, and every lookup would return null.
            IFeedbackView parent = mInputForms.get((long)question.getParentSerial());
            if (parent == null) {
                continue;
            }

            IFeedbackView child = mInputForms.get(question.serial());
            if (child == null) {
                continue;
            }
            parent.addFeedbackChangeListener(child.getFeedbackChangeListener());

            JSONArray answerJson = savedAnswers.get((long)question.getParentSerial());
            // The child gets the parent's saved answer with shouldValidate false, so restoring
            // state never triggers auto-sync. The answer is null when the parent had nothing saved
            // or its saved JSON did not parse.
            child.getFeedbackChangeListener().onFeedbackChanged(false, answerJson);
        }
        mContentLayout.addView(mFormsWrapper, getChildLayoutParams());
    }

    /**
     * @return True if the there is answer saved in the database.
     */
    protected boolean hasOneOfAnswersSavedInDb() {
        return this.mHasOneOfAnswersSavedinDb;
    }

    /**
     * @return The margins for the children.
     */
    protected LinearLayout.LayoutParams getChildLayoutParams() {
        // Returns a new object each call, because callers such as addSubmitButton change fields
        // like gravity. Adds an 8 dp inset on each side, for example 16 px per side at density 2.
        LinearLayout.LayoutParams childLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        final int inset = Util.dpToPixel(8);

        childLayout.setMargins(
                childLayout.leftMargin + inset,
                childLayout.topMargin,
                childLayout.rightMargin + inset,
                childLayout.bottomMargin);

        return childLayout;
    }

    /**
     * Add the Rating bar for input
     *
     * @param answer The answer to fill.
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     */
    private IFeedbackView addRatingBar(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovRatingFeedbackView rating = new AzimovRatingFeedbackView(mActivity);
        rating.create(question, answer, previousAnswer);
        rating.addFeedbackChangeListener(this);
        mFormsWrapper.addView(rating, getChildLayoutParams());

        return rating;
    }

    /**
     * Add the scale rating bar for input
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     */
    private IFeedbackView addScaleRatingBar(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovScaleRatingFeedbackView rating = new AzimovScaleRatingFeedbackView(mActivity);
        rating.create(question, answer, previousAnswer);
        rating.addFeedbackChangeListener(this);
        mFormsWrapper.addView(rating, getChildLayoutParams());

        return rating;
    }

    /**
     * Add the Yes/No radio button
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     */
    private IFeedbackView addYesNo(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovYesNoFeedbackView yesNo = new AzimovYesNoFeedbackView(mActivity);
        yesNo.create(question, answer, previousAnswer);
        yesNo.addFeedbackChangeListener(this);
        mFormsWrapper.addView(yesNo, getChildLayoutParams());

        return yesNo;
    }

    /**
     * A simple text box for input.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     */
    private IFeedbackView addTextBox(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovTextFeedbackView feedbackText = new AzimovTextFeedbackView(mActivity);
        feedbackText.addFeedbackChangeListener(this);
        feedbackText.create(question, answer, previousAnswer);
        // Added without getChildLayoutParams, so the text box gets no side inset.
        mFormsWrapper.addView(feedbackText);

        return feedbackText;
    }

    /**
     * Add a slider.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     * @return The slider object.
     */
    private IFeedbackView addSlider(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovSliderFeedbackView sliderView = new AzimovSliderFeedbackView(mActivity);
        if (mDataObject instanceof Event) {
            sliderView.setEvent((Event) mDataObject);
        }
        sliderView.create(question, answer, previousAnswer);
        sliderView.addFeedbackChangeListener(this);
        mFormsWrapper.addView(sliderView, getChildLayoutParams());

        return sliderView;
    }

    /**
     * Add a single choice feedback.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     * @return The single choice feedback object.
     */
    private IFeedbackView addSingle(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovSingleFeedbackView single = new AzimovSingleFeedbackView(mActivity);
        single.create(question, answer, previousAnswer);
        single.addFeedbackChangeListener(this);
        mFormsWrapper.addView(single, getChildLayoutParams());

        return single;
    }

    /**
     * Add a multi feedback.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     * @return The multi feedback object.
     */
    private IFeedbackView addMulti(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovMultiFeedbackView multiView = new AzimovMultiFeedbackView(mActivity);
        multiView.create(question, answer, previousAnswer);
        multiView.addFeedbackChangeListener(this);
        mFormsWrapper.addView(multiView, getChildLayoutParams());

        return multiView;
    }

    /**
     * Add a Index Rating Rating.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     * @return The view for index rating rating.
     */
    private IFeedbackView addIndexRatingRating(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        Cursor indexRatingData = null;
        if (mDataObject instanceof Event) {
            // loadInBackground is called directly here, so the query runs on the calling thread.
            indexRatingData = ((Event)mDataObject).eventTypesCursorLoader(getContext()).loadInBackground();
        }

        // A non-empty cursor is handed to the view. An empty one is closed here, and no form is
        // registered for the question.
        if (indexRatingData != null && indexRatingData.getCount() != 0) {
            final AzimovIndexRatingRatingFeedbackView indexRatingRating = new AzimovIndexRatingRatingFeedbackView(mActivity);
            indexRatingRating.setCursor(indexRatingData);
            indexRatingRating.create(question, answer, previousAnswer);
            indexRatingRating.addFeedbackChangeListener(this);
            mFormsWrapper.addView(indexRatingRating, getChildLayoutParams());

            return indexRatingRating;
        } else {
            if (indexRatingData != null) {
                // close the cursor
                indexRatingData.close();
            }
        }

        return null;
    }

    /**
     * Add a button feedback.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     * @return The view for the button feedback.
     */
    private IFeedbackView addButton(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovButtonFeedbackView buttonFeedback = new AzimovButtonFeedbackView(mActivity);
        buttonFeedback.create(question, answer, previousAnswer);
        buttonFeedback.addFeedbackChangeListener(this);
        // Full width with no side inset, unlike most other forms.
        mFormsWrapper.addView(buttonFeedback, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        return buttonFeedback;
    }

    /**
     * Add a spinner.
     *
     * @param question The question we are building it for.
     * @param previousAnswer The previous answers given.
     */
    private IFeedbackView addSpinner(final FeedbackAnswer answer, FeedbackQuestionObj question, JSONArray previousAnswer) {
        final AzimovSpinnerFeedbackView spinner = new AzimovSpinnerFeedbackView(getContext());
        spinner.create(question, answer, previousAnswer);
        spinner.addFeedbackChangeListener(this);
        mFormsWrapper.addView(spinner, getChildLayoutParams());

        return spinner;
    }

    /**
     * Adds a question separator. The method is protected so it can be overridden; by default no separator is added.
     *
     * @param parent The parent in which the separator will be added.
     */
    protected void addQuestionSeparator(ViewGroup parent) {
    }

    /**
     * Add a save button
     */
    private void addSubmitButton() {

        // With no questions, no button is created and mSubmitButton stays null.
        if (mQuestionSet.getAllQuestions().size() <= 0) {
            return;
        }

        mSubmitButton = new AzimovButton(mActivity, Typeface.DEFAULT_BOLD);
        mSubmitButton.setBackgroundResource(R.drawable.btn_default);
        mSubmitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.default_btn_text_color));
        mSubmitButton.setTextSize(16F);
        setSubmitButton(mSubmitButton);

        final LinearLayout.LayoutParams layoutParams = getChildLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clear focus on feedback text input fields
                for (int idx = 0; idx < mFormsWrapper.getChildCount(); idx++) {
                    View fv = mFormsWrapper.findViewById(R.id.feedbackEditText);
                    if (fv != null) {
                        fv.clearFocus();
                    }
                }

                // Hide the keyboard
                Util.hideKeyboard(mActivity, v.getWindowToken());

                // With multi-set validation, the controller validates all sets together and takes
                // over submitting, so this set is not checked alone.
                if (CONFIG.feedbackMultiSetValidationEnabled()) {
                    // If the feedback multi set validation is enabled, we dont want to validate the individual feedback sets
                    // Instead start the feedback validation controller, which would validate the feedback sets combinedly
                    validateFeedbackWithController();
                } else {
                    // Multi Set validation disabled, proceed with submitting feedback
                    // Validate the feedback
                    submitFeedback(validateFeedback());
                }
            }
        });


        // Offered only when the stored required answer is exactly the JSON text ["0"] and the
        // config enables it.
        if (mRequiredFeedbackAnswer != null && mRequiredFeedbackAnswer.equals("[\"0\"]") && CONFIG.feedbackEnableDidNotAttendButton()) {
            // Place the did not attend and submit buttons side by side.
            LinearLayout wrapperLayout = new LinearLayout(mActivity);
            wrapperLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Width 0 with weight 1 for both buttons, so they split the row equally. One params
            // object is shared by both.
            LinearLayout.LayoutParams wrapperLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);

            mDidNotAttendBtn = new AzimovButton(mActivity, Typeface.DEFAULT_BOLD);
            mDidNotAttendBtn.setText(R.string.feedbacks_did_not_attend);
            mDidNotAttendBtn.setBackgroundResource(R.drawable.btn_default);
            mDidNotAttendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.default_btn_text_color));
            mDidNotAttendBtn.setTextSize(16F);
            mDidNotAttendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackAnswer notAttendedFeedbackAnswer = new FeedbackAnswer(mObjectId, mObjectType, mFeedbackSetId, -1L);
                    // Must be set before sendFeedbacks, which uses ["-1"] both to skip the
                    // completion marker and to pick this button, rather than submit, to disable
                    // and later re-enable.
                    mRequiredFeedbackAnswer = "[\"-1\"]";
                    notAttendedFeedbackAnswer.setAnswerNotAttended();
                    notAttendedFeedbackAnswer.saveToDb();
                    // Sync the feedback to the server and update the remaining UI
                    sendFeedbacks();
                    // Notify that the required feedback changed.
                    BusProvider.post(new FeedbackAnswers.OnRequiredFeedbackChanged());
                }
            });

            wrapperLayout.addView(mDidNotAttendBtn, wrapperLayoutParams);
            wrapperLayout.addView(mSubmitButton, wrapperLayoutParams);
            mContentLayout.addView(wrapperLayout, layoutParams);
        } else {
            // Otherwise just display the submit button
            mContentLayout.addView(mSubmitButton, layoutParams);
        }

        // If an answer has already been synchronized and reposting is not allowed, it can be posted only once.
        if (hasOneOfAnswersSavedInDb() && !Product.getInstance().getFeedbackSyncApi().allowsRepost()) {
            // Hide the button.
            mSubmitButton.setVisibility(GONE);
        }
    }

    /**
     * Call feedback validation controller to validate for feedback
     */
    public void validateFeedbackWithController() {
        mFeedbackValidationController.onValidateFeedback(this);
    }

    /**
     * Validates the feedback.
     *
     * @return True on success.
     */
    public boolean validateFeedback() {
        return hasAnsweredMandatoryQuestions(mInputForms);
    }

    /**
     * Submit feedback to the server
     *
     * @param isFeedbackValid True on success.
     */
    public void submitFeedback(boolean isFeedbackValid) {
        // Validate it
        if (!isFeedbackValid) {
            // Every unanswered required form has already been marked by
            // hasAnsweredMandatoryQuestions.
            IAlertBuilder builder = AlertUtil.getActionableAlert(this);
            builder.text(SEMANTICS.feedbackRequiredAlertMessage()).duration(IAlertBuilder.Duration.SHORT).show();
            return;
        }

        // Check for internet connectivity.
        if (NetworkUtil.isInternetConnected()) {
            // Check if the user is logged in.
            if (!AttendeeApi.getInstance().isLoggedIn()) {
                // Sends on activation whatever the activated flag is, posting to the UI thread. On
                // cancel or failure nothing is sent and the button stays enabled.
                AttendeeApi.getInstance().login(mActivity, new AttendeeApi.OnAttendeeActivatedListener() {

                    @Override
                    public void onAttendeeActivated(boolean activated) {
                        Util.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendFeedbacksUi();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing
                    }

                    @Override
                    public void onFail() {
                        // Do nothing
                    }

                });
            } else {
                sendFeedbacksUi();
            }
        } else {
            IAlertBuilder builder = AlertUtil.getActionableAlert(this);
            builder.text(R.string.feedback_internet_connection_required).duration(IAlertBuilder.Duration.SHORT).show();
        }
    }

    /**
     * This method decides whether to show a confirmation dialogue before submitting the feedback.
     */
    private void sendFeedbacksUi() {
        // Both paths end in sendFeedbacks. The dialog only adds a confirmation step, and Cancel
        // sends nothing.
        if (Product.getInstance().getFeedbackSyncApi().shouldShowConfirmation()) {
            showConfirmationDialog();
        } else {
            sendFeedbacks();
        }
    }

    /**
     * This method will sync the content to the server.
     */
    private void autoSync() {

        // Do nothing if auto syncing is not enabled
        if (!Product.getInstance().getFeedbackSyncApi().isAutoSyncEnabled()) {
            return;
        }

        if (AttendeeApi.getInstance().isLoggedIn()) {
            // Sync
            Product.getInstance().getFeedbackSyncApi().sync(null);
            BusProvider.post(new FeedbackAnswers.OnFeedbackChanged());
        }
    }

    protected void setSubmitButton(Button button) {
        button.setText(getResources().getString(R.string.submit_feedback));
    }

    /**
     * Show a dialog to confirm
     */
    private void showConfirmationDialog() {

        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.feedback_dialog_title)
                .setMessage(R.string.feedback_confirmation)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendFeedbacks();
                    }
                })
                .create().show();
    }

    /**
     * Returns a list of answers , either fetched from database or created through submitFeedback flow
     *
     * @return an {@link ArrayList} ArrayList of {@link FeedbackAnswer}
     */
    public ArrayList<FeedbackAnswer> getAnswers() {
        return mAnswers;
    }

    /**
     * Sync the feedback answers to the server.
     */
    private void sendFeedbacks() {
        // Writes the completion marker under set -1 and question -1 when the required answer is
        // null or exactly the JSON text ["0"]. After "did not attend", the value is ["-1"], so no
        // marker is written.
        if (mRequiredFeedbackAnswer == null || mRequiredFeedbackAnswer.equals("[\"0\"]")) {
            // Mark the required feedback as completed.
            final FeedbackAnswer thankyouAnswer = new FeedbackAnswer(mObjectId, mObjectType, -1, -1L);
            thankyouAnswer.setAnswerCompleted();
            thankyouAnswer.saveToDb();
            // Notify that the required feedback changed.
            BusProvider.post(new FeedbackAnswers.OnRequiredFeedbackChanged());
        }

        // Disable the button
        final Button buttonPressed;
        // The same rule picks which button to re-enable in the failure handler. Keep the two in
        // step.
        if (mRequiredFeedbackAnswer != null && mRequiredFeedbackAnswer.equals("[\"-1\"]") && mDidNotAttendBtn != null) {
            buttonPressed = mDidNotAttendBtn;
        } else {
            buttonPressed = mSubmitButton;
        }
        buttonPressed.setEnabled(false);
        buttonPressed.setText(R.string.submiting);

        // Trigger action.
        if (CONFIG.gameFeedbackActionEnabled()) {
            GameApi.getInstance().triggerActionWithDataObject(GameActionType.ADD_FEEDBACK, mDataObject);
        }

        // Submit the feedback
        final FeedbackSyncApi syncApi = Product.getInstance().getFeedbackSyncApi();

        // With multi-set validation, the controller's combined answers replace this group's own
        // list before syncing. mFeedbackValidationController must be non-null whenever this config
        // is on.
        if (CONFIG.feedbackMultiSetValidationEnabled()) {
            mAnswers = mFeedbackValidationController.getAllAnswers();
        }
        // The sync API is one shared instance, so object, set and answers must be set right before
        // sync. The message flag is reset so the failure handler can tell whether the API already
        // showed its own message.
        syncApi.setObjectId(mObjectId);
        syncApi.setFeedbackSet(mFeedbackSetId);
        syncApi.setAnswers(mAnswers);
        syncApi.setApiMessageShown(false);
        syncApi.sync(new OnFinishListener() {

            @Override
            public void onFinish(final Boolean success) {
                if (success) {
                    // Show success
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            String message = null;
                            if (mOptions != null) {
                                // optString returns an empty string when the key is absent, so the
                                // isEmpty check also covers a missing key.
                                message = mOptions.optString("submitted_confirmation_text");
                            }
                            if (TextUtils.isEmpty(message)) {
                                message = SEMANTICS.feedbackSuccessfulAlertMessage();
                            }

                            IAlertBuilder builder = AlertUtil.getActionableAlert(FeedbackViewGroup.this);
                            // Falls back to a popup when no actionable alert can be built for this
                            // view.
                            if (builder == null) {
                                builder = AlertUtil.getPopupAlert();
                            }

                            builder.text(message).duration(IAlertBuilder.Duration.SHORT).show();

                            // Skips touching views once the activity is finishing, but the
                            // FeedbackSent event below is still posted.
                            if (mActivity != null && !mActivity.isFinishing()) {

                                // Without repost, the view is rebuilt from scratch. The flag is
                                // cleared so initDataSet is not ignored, and the fresh addForms
                                // then sees the synchronized answers and hides the submit button
                                // or shows the thank-you note. This path needs mDataObject, which
                                // is set only by the DataObject overload.
                                if (!syncApi.allowsRepost()) {
                                    mSubmitButton.setVisibility(GONE);
                                    mFormsWrapper.setVisibility(GONE);
                                    refreshViewGroup();
                                    mDataSetInit = false;
                                    initDataSet(Long.toString(mDataObject.serial()), mDataObject.getTypeShort(), mFeedbackSetId);
                                } else {
                                    mSubmitButton.setEnabled(true);
                                    mSubmitButton.setText(R.string.submit_feedback);
                                }
                                // Once feedback has been submitted, the did not attend button is hidden.
                                if (mDidNotAttendBtn != null) {
                                    mDidNotAttendBtn.setVisibility(GONE);
                                }
                            }

                            BusProvider.post(new FeedbackSyncApi.FeedbackSent());
                        }
                    });
                } else {
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            final Product product = Product.getInstance();
                            // Show the error unless the API response message was already shown.
                            if (!product.getFeedbackSyncApi().isApiMessageShown()) {
                                String message = SEMANTICS.feedbackSyncErrorMessage();
                                IAlertBuilder builder = AlertUtil.getActionableAlert(FeedbackViewGroup.this);
                                if (builder == null) {
                                    builder = AlertUtil.getPopupAlert();
                                }

                                builder.text(message).duration(IAlertBuilder.Duration.SHORT).show();
                            }

                            if (mActivity != null && !mActivity.isFinishing()) {
                                // Restores the label and enabled state of the button that
                                // sendFeedbacks disabled, using the same selection rule.
                                final Button buttonEnabled;
                                if (mRequiredFeedbackAnswer != null && mRequiredFeedbackAnswer.equals("[\"-1\"]") && mDidNotAttendBtn != null) {
                                    buttonEnabled = mDidNotAttendBtn;
                                    buttonEnabled.setText(R.string.feedbacks_did_not_attend);
                                } else {
                                    buttonEnabled = mSubmitButton;
                                    buttonEnabled.setText(R.string.submit_feedback);
                                }
                                buttonEnabled.setEnabled(true);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Checks if all the required questions are answered.
     */
    private boolean hasAnsweredMandatoryQuestions(Map<Long, IFeedbackView> inputForms) {
        boolean hasAnswered = true;

        // Checks every form rather than stopping at the first gap, so all unanswered required
        // forms get marked. An empty map counts as answered.
        for (IFeedbackView view : inputForms.values()) {
            if (view.isRequired()) {
                if (!view.isAnswered()) {
                    hasAnswered = false;
                    view.indicateProblem(true);
                }
            }
        }

        return hasAnswered;
    }

    @Override
    public void onFeedbackChanged(boolean shouldValidate, JSONArray answer) {
        // Any change to the input forms might need a sync.
        // This takes care of the autosync.
        if (shouldValidate) {
            if (AttendeeApi.getInstance().isLoggedIn()) {
                autoSync();
            } else {
                // Ask the user to log in, only once.
                if (!mPresentedUserLoginForFeedbackOnce) {
                    // Mark as such so that we don't end up querying the user again and again.
                    mPresentedUserLoginForFeedbackOnce = true;

                    // Call for a login
                    AttendeeApi.getInstance().login(mActivity, new AttendeeApi.OnAttendeeActivatedListener() {

                        @Override
                        public void onAttendeeActivated(boolean activated) {
                            autoSync();
                        }

                        @Override
                        public void onCancel() {
                            // Do nothing
                        }

                        @Override
                        public void onFail() {
                            // Do nothing
                        }

                    });
                }
            }
        }
    }
}

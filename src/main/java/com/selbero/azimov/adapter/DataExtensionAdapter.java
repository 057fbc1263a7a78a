/*
 * A cursor-backed list adapter that draws one detail-table row per cursor row, choosing the
 * drawing path from the single style it was built with. That style selects a description with
 * show-more, a document download row, a feedback group, a multiple-choice question, an embedded
 * web page, or a generic row with title, subtitle, thumbnail and click action. The layout is
 * chosen once in initLayoutResId and chosen again only when switchToEditMode sets the edit flag.
 * On a generic row, a tap may first pass through login and badge activation before performClick
 * opens an email, dialer, video, deep link or web page and reports a game action. In edit mode,
 * callers read input through getTitleTV and getRadioGroup, which hold views from the most recently
 * bound row.
 */
package com.selbero.azimov.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.R;
import com.selbero.azimov.game.GameActionType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.model.DetailsDisplay.EStyle;
import com.selbero.azimov.model.Doc;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.EventObj;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovRadioButton;
import com.selbero.azimov.view.FeedbackViewGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataExtensionAdapter extends RowAdapter {

	public static final String TAG = "DataExtensionAdapter";
	private final DetailsDisplay.IStyle mStyle;
	private final boolean mShowDataObj;
	/**
	 * Styles whose rows keep their clickable state in setViewClickable; rows of every other style
	 * are made non-clickable. The check compares with ==, so it matches the same constant
	 * instances only.
	 */
	private DetailsDisplay.IStyle[] mClickableStyles = {DetailsDisplay.EStyle.ACTION_EMAIL, DetailsDisplay.EStyle.ACTION_PHONE,
			DetailsDisplay.EStyle.VIDEO, DetailsDisplay.EStyle.GOOGLE_PLAY, DetailsDisplay.EStyle.DEEP_LINK, DetailsDisplay.EStyle.DEEP_LINK_FIX,
			DetailsDisplay.EStyle.ACTION_WEB, DetailsDisplay.EStyle.ACTION_TWITTER, DetailsDisplay.EStyle.LINK_REPLACE,
			DetailsDisplay.EStyle.ACTION_FACEBOOK, DetailsDisplay.EStyle.ACTION_LINKEDIN, DetailsDisplay.EStyle.OPEN_EXTERNAL_ANDROID};

	/**
	 * Set from the constructor's jsonObjectId and handed back unchanged by getKey.
	 */
	protected String mKey;
	private String mHeader;
	/**
	 * False until switchToEditMode runs. It drives the layout choice, skips the title fallbacks,
	 * and enables the question radio buttons.
	 */
	protected boolean mIsEditMode;
	/**
	 * Title field of the most recently bound row, or its description field in description style.
	 * Each bind overwrites it, so after a list pass it points at whichever row was bound last.
	 */
	protected TextView mTitleTV;
	/**
	 * May be null; most paths guard against that, but the question and embedded-website styles
	 * read it directly and expect it to be present.
	 */
	protected JSONObject mOptions;
	/**
	 * Computed by initLayoutResId and returned for every row, whatever the cursor position.
	 */
	private int mLayoutResId;
	/**
	 * Comes from the "thumb_right" option, defaulting to false when the key or the whole options
	 * object is missing.
	 */
	private boolean mAlignThumbRight;
	/**
	 * Answer group of the most recently bound question row, exposed through getRadioGroup.
	 */
	private RadioGroup mRadioGroup;
	private DataObject mDataObject;

	/**
	 * The constructor
	 * @param activity						the activity
	 * @param c									the cursor
	 * @param headerName
	 * @param style
	 * @param showDataObj
	 * @param jsonObjectId
	 */
	public DataExtensionAdapter(FragmentActivity activity, Cursor c, String headerName, DetailsDisplay.IStyle style,
															boolean showDataObj, String jsonObjectId, JSONObject options, DataObject data) {
		super(activity, c, null);

		mHeader = headerName;
		mStyle = style;
		mShowDataObj = showDataObj;
		mActivity = activity;
		mKey = jsonObjectId;
		mOptions = options;
		mDataObject = data;

		// Without options, mAlignThumbRight keeps its default false.
		if(mOptions != null) {
			mAlignThumbRight = mOptions.optBoolean("thumb_right", false);
		}

		// Must run after mStyle, mShowDataObj and mAlignThumbRight are set, since it reads them.
		// mIsEditMode is still false here, so the non-edit layout is picked first.
		initLayoutResId();
	}

	/**
	 * Checks run in precedence order: style-specific layouts, then edit mode, then the data-object
	 * line, then thumb-right, then the default. Example: an ACTION_WEB adapter with showDataObj
	 * true and thumb_right true gets row_3lines_inverted, because the showDataObj check comes
	 * before thumb-right.
	 */
	private void initLayoutResId() {
		if(mStyle.equals(EStyle.DESCRIPTION_SHOW_MORE)) {
			mLayoutResId = mIsEditMode ? R.layout.edit_description : R.layout.description_show_more;
		} else if(mStyle.equals(EStyle.EMBEDDED_WEBSITE)) {
			mLayoutResId = R.layout.embedded_website;
		} else if (mStyle.equals(EStyle.QUESTION)) {
			mLayoutResId = R.layout.details_question;
		} else if(mIsEditMode) {
			mLayoutResId = R.layout.edit_row_2lines_inverted;
		} else if (mShowDataObj) {
			mLayoutResId = R.layout.row_3lines_inverted;
		} else if(mAlignThumbRight) {
			mLayoutResId = R.layout.row_2lines_thumb_right;
		} else {
			mLayoutResId = R.layout.row_2lines;
		}
	}

	@Override
	protected int getLayoutResId(Cursor cursor) {
		return mLayoutResId;
	}

	@Override
	protected boolean isEditMode() {
		return mIsEditMode;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		// Columns are read by position: 1 raw value, 2 title, 3 subtitle, 4 target URL, 5 logo
		// URL, 6 semantics code, 7 original serial. Column 0 is not read here.
		String rawText = cursor.getString(1)
				, title = cursor.getString(2)																						// Table Title
				, subtitle = cursor.getString(3)																				// Table Subtitle
				, targetUrl = cursor.getString(4)																				// Target URL
				, logoUrl = cursor.getString(5)																					// Logo URL
				, semanticsId = cursor.getString(6);

		long docOriginalSerial = cursor.getLong(7);																			//Document original serial

		// Specific layout for description show more
		if(mStyle.equals(DetailsDisplay.EStyle.DESCRIPTION_SHOW_MORE)) {
			// An empty description outside edit mode collapses the content layout to zero height
			// instead of removing the row. In edit mode the empty field is still shown so it can
			// be filled in.
			if (TextUtils.isEmpty(rawText) && !mIsEditMode) {
				View contentLayout = getViewHolder(view).getView(R.id.content_layout);
				if(contentLayout != null) {
					contentLayout.getLayoutParams().height = 0;
				}

			} else {
				TextView descriptionTextTV = (TextView) view.findViewById(R.id.descriptionText);

				descriptionTextTV.setContentDescription(rawText);

				if (mIsEditMode) {
					// In edit mode the description field becomes mTitleTV, so getTitleTV returns
					// the edited text field.
					mTitleTV = descriptionTextTV;
					descriptionTextTV.setText(rawText);
					mTitleTV.setContentDescription(view.getContext().getString(R.string.editable_text_field_content_description));
				} else {
					ViewUtil.populateDescriptionShowMoreView(view, rawText, CONFIG.descriptionShowMoreMaxLines(), getDataObject());

					// Adjust colors for grey details theme
					descriptionTextTV.setTextColor(ContextCompat.getColor(context, R.color.details_description_row_title_textColor));
					// Uses the themed selector for the row background so the description row
					// matches the other detail rows.
					Drawable db = Theme.getDrawableSelector(context, R.drawable.details_row_bg);
					Reflect.setViewBackgroundDrawable(getContentLayout(view), db);
				}

				return;
			}

			// Both description branches end here, so description rows never reach the generic
			// title logic below.
			return;
		}

		// Documents layout
		if(mStyle.equals(DetailsDisplay.EStyle.DOCUMENTS)) {
			// In this style the raw value is a document resource id, looked up by
			// populateDocument.
			populateDocument(view, rawText, docOriginalSerial);
			return;
		}

		// Feedback
		if(mStyle.equals(DetailsDisplay.EStyle.FEEDBACK)) {
			// The raw value holds the feedback question id.
			populateFeedback(view, rawText);
			return;
		}

		// Question
		if(mStyle.equals(DetailsDisplay.EStyle.QUESTION)) {
			populateQuestion(view, rawText);
			return;
		}

		// Embedded website
		if(mStyle.equals(DetailsDisplay.EStyle.EMBEDDED_WEBSITE)) {
			populateEmbeddedWebsite(view, rawText);
			return;
		}

		// If table title is empty, get it from other possible fields
		if (TextUtils.isEmpty(title) && mOptions != null && !mIsEditMode) {
			title = mOptions.optString("title_txt");
		}
		if (TextUtils.isEmpty(title) && !mIsEditMode) {
			title = getTitleFromSemantics(semanticsId);
		}
		if(TextUtils.isEmpty(title)) {
			title = rawText;
		}

		// Do we have a title to display?
		if(TextUtils.isEmpty(title) && !mIsEditMode) {
			setViewClickable(view);
			return;
		}

		mTitleTV = (TextView) view.findViewById(R.id.title);
		mTitleTV.setText(title);
		mTitleTV.setContentDescription(title);
		// Shows a Done action on the keyboard and sets a plain text input type without changing
		// how the field displays.
		mTitleTV.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mTitleTV.setRawInputType(InputType.TYPE_CLASS_TEXT);

		// Set social links subtitle
		TextView subtitleTV = (TextView) view.findViewById(R.id.subtitle);

		// Display custom subtitle text if available
		if (TextUtils.isEmpty(subtitle) && mOptions != null) {
			// A custom "subtitle_txt" option fills in when the cursor has no subtitle; if both are
			// empty the subtitle is hidden.
			subtitle = mOptions.optString("subtitle_txt");
		}
		if(!TextUtils.isEmpty(subtitle)) {
			ViewUtil.setDescriptionText(subtitle, subtitleTV);
			subtitleTV.setVisibility(View.VISIBLE);
		} else
			subtitleTV.setVisibility(View.GONE);

		// Set logo if available
		ImageView thumbnailView = ((ImageView) view.findViewById(R.id.thumbnail));

		Drawable iconDrawable;
		// Thumbnail priority: a themed drawable named by the "thumb-android" option, then the
		// style's default icon. Whichever is found serves as the placeholder while logoUrl loads.
		// The thumbnail is hidden only when there is neither a drawable nor a URL.
		if (mOptions != null && mOptions.has("thumb-android")) {
			iconDrawable = Theme.getDrawable(mOptions.optString("thumb-android"), true);
		} else {
			iconDrawable = null;
		}

		if (iconDrawable == null) {
			iconDrawable = getIconDrawable(context);
		}

		if (iconDrawable == null && TextUtils.isEmpty(logoUrl)) {
			thumbnailView.setVisibility(View.GONE);
		} else {
			thumbnailView.setVisibility(View.VISIBLE);

			ImageUtil.PopulateImageView.with(thumbnailView, logoUrl)
					.placeholder(iconDrawable)
					.run();
		}

		// Let's update the view's behavior if possible
		setOnClickListener(view, !TextUtils.isEmpty(targetUrl) ? targetUrl : rawText, title);

		// Specific options for social links table row
		if(mOptions != null && mIsEditMode && mTitleTV != null) {
			// Edit-only extras: a hint from "placeholder", and a "default_value" filled in on
			// focus. The listener fills only when the field is empty at focus time, so a field the
			// user clears is refilled on its next focus.
			if(mOptions.has("placeholder")) {
				mTitleTV.setHint(mOptions.optString("placeholder"));
			}
			if(mOptions.has("default_value")) {
				mTitleTV.setOnFocusChangeListener((v, hasFocus) -> {
					if(hasFocus && TextUtils.isEmpty(mTitleTV.getText())) {
						mTitleTV.setText(mOptions.optString("default_value"));
					}
				});
			}
		}

		// Display the data object name?
		if(mShowDataObj) {
			TextView dataObjTV = (TextView) view.findViewById(R.id.subtitle2);
			DataObject obj = null;

			// Only semantics "e" and "et" produce a data-object label. Any other code leaves
			// subtitle2 as the layout has it.
			switch (semanticsId) {
				case "e":
					obj = new Event(docOriginalSerial);
					break;
				case "et":
					obj = new Index(docOriginalSerial);
					break;
			}

			// Set the text view
			if (obj != null) {
				dataObjTV.setText(obj.name().toUpperCase());
				dataObjTV.setVisibility(View.VISIBLE);
			}
		}

		// Runs last, so only styles in mClickableStyles keep responding to taps.
		setViewClickable(view);
	}

	/**
	 * Returns early for clickable styles and leaves the view's state untouched. Otherwise it turns
	 * clicking off, even though a listener may already be attached.
	 */
	protected void setViewClickable(View view) {
		for (DetailsDisplay.IStyle clickableStyle : mClickableStyles) {
			if (clickableStyle == mStyle) return;
		}

		view.setClickable(false);
	}

	/**
	 * Given the social link semantics, returns an human readable title
	 * @return	a string
	 */
	private String getTitleFromSemantics(String semantic) {
		String objName;

		switch (semantic) {
			case "e":
				objName = "event";
				break;
			case "et":
				objName = "event_type";
				break;
			case "v":
				objName = "venue";
				break;
			case "a":
				objName = "attendee";
				break;
			default:
				objName = "event";
				break;
		}

		// Get title from the semantic
		if(mStyle.equals(EStyle.ACTION_FACEBOOK)) {
			return SEMANTICS.detailTableActionViewFacebook(objName);
		} else if(mStyle.equals(EStyle.ACTION_TWITTER)) {
			return SEMANTICS.detailTableActionViewTwitter(objName);
		} else if(mStyle.equals(EStyle.ACTION_LINKEDIN)) {
			return SEMANTICS.detailTableActionViewLinkedin(objName);
		} else if(mStyle.equals(EStyle.ACTION_EMAIL)) {
			return SEMANTICS.detailTableActionExchangeEmail(objName);
		} else if(mStyle.equals(EStyle.ACTION_PHONE)) {
			return SEMANTICS.detailTableActionCall(objName);
		} else if(mStyle.equals(EStyle.ACTION_WEB) || mStyle.equals(EStyle.LINK_REPLACE)) {
			return SEMANTICS.detailTableActionVisitWebsite(objName);
		} else if(mStyle.equals(EStyle.GOOGLE_PLAY)) {
			return SEMANTICS.detailTableActionGooglePlay(objName);
		} else if(mStyle.equals(EStyle.VIDEO)) {
			return SEMANTICS.detailTableActionWatchVideo(objName);
		} else {
			return null;
		}
	}

	private void setOnClickListener(View view, final String url, final String title) {
		// With "needs_login" set, each gate returns true when it has started an asynchronous flow,
		// and that flow calls performClick itself on success. The direct call below is therefore
		// skipped.
		view.setOnClickListener(v -> {
			if (mOptions != null && mOptions.optBoolean("needs_login", false)) {
				// If the user is not logged in, ask him for credentials
				if(checkIfNeedsLogin(url, title)) return;

				// Is the badge activated?
				if(checkIfNeedsBadgeActivation(url, title)) return;
			}

			performClick(url, title);
		});
	}

	/**
	 * Checks if the user needs to login
	 * @param url
	 * @param title
	 * @return	true if the user has to log in, false, otherwise
	 */
	private boolean checkIfNeedsLogin(final String url, final String title) {
		// Returns false at once when already logged in. Otherwise it starts the login and returns
		// true, so the caller holds off the click.
		if (AttendeeApi.getInstance().isLoggedIn()) return false;

		// Ask the user for his/her credentials
		AttendeeApi.getInstance().login(mActivity, new AttendeeApi.OnAttendeeActivatedListener() {
			// After activation, the badge check runs next; if no badge is needed, the click
			// replays on the UI thread.
			@Override
			public void onAttendeeActivated(boolean success) {
				// Is the badge activated?
				if(checkIfNeedsBadgeActivation(url, title)) return;

				// Call performClick in the main tread
				Util.runOnUiThread(() -> performClick(url, title));
			}

			// Failure and cancellation drop the pending click silently.
			@Override
			public void onFail() { }

			@Override
			public void onCancel() { }
		});

		return true;
	}

	/**
	 * Checks if we need to activate the badge
	 * @param url
	 * @param title
	 * @return	true if the badge activation was started, false otherwise
	 */
	private boolean checkIfNeedsBadgeActivation(final String url, final String title) {
		// Only starts activation when the attendee API reports it is needed. The callback replays
		// the click only for a non-null true result; null or false drops it.
		if (!AttendeeApi.getInstance().needsBadgeActivation()) return false;

		// Start activation procedure
		AttendeeApi.getInstance().activateBadge(mActivity, wasSuccess -> {
			if (wasSuccess != null && wasSuccess) {
				Util.runOnUiThread(() -> performClick(url, title));
			}
		});

		return true;
	}

	/**
	 * Performs the actual click action
	 * @param url
	 * @param title
	 */
	private void performClick(String url, String title) {
		// An empty URL does nothing. Only email, phone and the web-style group report a game
		// action; video and deep-link clicks do not.
		if (!TextUtils.isEmpty(url)) {
			if (mStyle.equals(EStyle.ACTION_EMAIL)) {
				Util.email(mActivity, url.startsWith("mailto:") ? url : "mailto:" + url);
				GameApi.getInstance().triggerActionWithDataExt(GameActionType.DETAIL_EMAIL, this.mDataObject, url);
			} else if (mStyle.equals(EStyle.ACTION_PHONE)) {
				Util.dial_intent(mActivity, url, null);
				GameApi.getInstance().triggerActionWithDataExt(GameActionType.DETAIL_PHONE, this.mDataObject, url);
			} else if (mStyle.equals(EStyle.VIDEO)) {
				EventObj.quickPlayVideo(mActivity, url);
			} else if (mStyle.equals(EStyle.DEEP_LINK) || mStyle.equals(EStyle.DEEP_LINK_FIX) || mStyle.equals(EStyle.OPEN_EXTERNAL_ANDROID)) {
				Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK is added because the intent is started from mContext rather than
				// through the activity.
				deepLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PackageManager packageManager = mContext.getPackageManager();
				List<ResolveInfo> activities = packageManager.queryIntentActivities(deepLinkIntent, 0);
				// Starts the intent only if at least one installed activity resolves it. Otherwise
				// it opens the store for the "android_package_name" option, which stays null when
				// no options were given.
				boolean isIntentSafe = activities.size() > 0;

				// Get the package name as well
				String packageName = null;
				if (!isIntentSafe && mOptions != null) {
					packageName = mOptions.optString("android_package_name");
				}

				// Redirect accordingly
				if (isIntentSafe) {
					mContext.startActivity(deepLinkIntent);
				} else {
					Util.openInMarket(mContext, packageName);
				}
			} else if (mStyle.equals(EStyle.ACTION_WEB) || mStyle.equals(EStyle.LINK_REPLACE) ||
					mStyle.equals(EStyle.ACTION_TWITTER) || mStyle.equals(EStyle.ACTION_FACEBOOK) ||
					mStyle.equals(EStyle.ACTION_LINKEDIN)) {

				// Transform the URL if needed
				if(mStyle.equals(EStyle.LINK_REPLACE)) {
					// LINK_REPLACE URLs have their placeholders filled before opening.
					url = replaceInLink(url);
				}

				// Add the Twitter base string if the url is a username
				if (mStyle.equals(EStyle.ACTION_TWITTER) && !url.startsWith("http://") && !url.startsWith("https://")) {
					url = "https://mobile.twitter.com/" + url;
				}

				// Open the web site
				Util.OpenWebSite.with(mActivity, url)
						.setTitle(title)
						.open();

				GameApi.getInstance().triggerActionWithDataExt(GameActionType.DETAIL_WEBSITE, this.mDataObject, url);
			}
		}
	}

	/**
	 * Replaces the placeholders in the given url
	 * @param url
	 * @return	the url with its placeholders replaced
	 */
	private String replaceInLink(String url) {

		// Runs in two stages: the data object formats its values into the URL, using an optional
		// string map from the "trim" option, then the product's URL auth replacer runs. Without a
		// data object only the second stage applies.
		if(mDataObject != null) {
			Map<String, String> map = null;
			if(mOptions != null && mOptions.has("trim")) {
				map = Util.jsonObjectToMapOfStrings(mOptions.optJSONObject("trim"));
			}

			url = mDataObject.formatObjectValues(mContext, url, map, false);
		}

		return Product.getInstance()
				.getUrlAuthReplacer()
				.replaceInUrl(mContext, url);
	}

	/**
	 * Given the social links style, returns a possible logo
	 * @param context	the context
	 * @return	a drawable, NULL if not available
	 */
	private Drawable getIconDrawable(Context context) {

		// Get the logo based on the style
		if(mStyle.equals(DetailsDisplay.EStyle.VIDEO)) {
			// Returns the per-style default icon, used as the thumbnail placeholder. Other styles,
			// such as OPEN_EXTERNAL_ANDROID, return null, so their thumbnail shows only when a
			// logo URL exists.
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_video)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.GOOGLE_PLAY)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_music)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.ACTION_EMAIL)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_email)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.ACTION_PHONE)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_phone)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.ACTION_FACEBOOK)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_facebook)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.ACTION_TWITTER)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_twitter)
					.build();
		} else if(mStyle.equals(DetailsDisplay.EStyle.ACTION_LINKEDIN)) {
			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_linkedin)
					.build();
		} else if (mStyle.equals(DetailsDisplay.EStyle.ACTION_WEB) ||
				mStyle.equals(DetailsDisplay.EStyle.LINK_REPLACE) ||
				mStyle.equals(DetailsDisplay.EStyle.DEEP_LINK) ||
				mStyle.equals(DetailsDisplay.EStyle.DEEP_LINK_FIX)) {

			return Theme.DrawableBuilder.with(context)
					.res(R.drawable.ic_social_website)
					.build();
		} 
		
		
		return null;
	}

	@Override
	public int getCount() {
		// Do we not have any document?
		if(displayNoDocument()) {
			return 1;
		}

		return super.getCount();
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Do we have no document?
		if(displayNoDocument()) {
			// The placeholder view is inflated fresh and the passed convertView is ignored. Since
			// the layout is fixed per adapter, this is the documents row layout.
			convertView = newView(mContext, getCursor(), parent);
			populateNoDocumentAvailable(convertView);

			return convertView;
		}

		return super.getView(position, convertView, parent);
	}

	private boolean displayNoDocument() {
		// All four must hold: documents style, a cursor present, zero real rows, and the
		// configuration flag enabled.
		return (mStyle.equals(DetailsDisplay.EStyle.DOCUMENTS) && getCursor() != null &&
				super.getCount() == 0 && CONFIG.documentShowNoDoc());
	}

	/**
	 * Populates the no document available view
	 * @param view
	 */
	private void populateNoDocumentAvailable(View view) {
		ViewUtil.setTvTextRes((TextView) view.findViewById(R.id.title), R.string.eventdetail_doc_unavailable, mContext);
		view.findViewById(R.id.subtitle).setVisibility(View.GONE);
		view.findViewById(R.id.thumbnail).setVisibility(View.GONE);
		// Clearing the listener and clickability keeps a recycled row from retaining a previous
		// document's download action.
		view.setOnClickListener(null);
		view.setClickable(false);
	}

	/**
	 * Populates a given document row
	 * @param view
	 * @param resourceId
	 * @param docOriginalSerial
	 */
	private void populateDocument(View view, String resourceId, long docOriginalSerial) {
		// The raw value is the resource id; an unknown id shows the placeholder text in this row.
		final Doc doc = Product.getInstance()
				.getDocumentManager()
				.getDoc(resourceId);

		// If doc is NULL, there is not document to display
		if (doc == null) {
			populateNoDocumentAvailable(view);
			return;
		}

		((TextView)view.findViewById(R.id.title)).setText(doc.getName());
		String docSize = doc.getSize();
		if (!TextUtils.isEmpty(docSize)) {
			((TextView)view.findViewById(R.id.subtitle)).setText(docSize);
		} else {
			view.findViewById(R.id.subtitle).setVisibility(View.GONE);
		}

		view.findViewById(R.id.thumbnail).setVisibility(View.VISIBLE);

		// The original serial and the event's original code (null without a current event)
		// identify where the file is stored. Both are passed to exists and to run.
		final String originalSerial = Event.getOriginalSerial_from_serial(docOriginalSerial);

		EventDTO event = Product.getInstance()
				.getAppComponent(AppInfoProvider.class)
				.getAppInfo()
				.getEvent();

		final String originalCode;
		if(event != null) {
			originalCode = event.getOriginalCode();
		} else {
			originalCode = null;
		}

		// The icon reflects whether the file is already stored locally.
		boolean downloaded = Product.getInstance().getDocumentManager().exists(mContext, originalCode, originalSerial, doc);
		if(downloaded) {
			((ImageView)view.findViewById(R.id.thumbnail)).setImageResource(R.drawable.ic_download_completed);
		} else {
			((ImageView)view.findViewById(R.id.thumbnail)).setImageResource(R.drawable.ic_download);
		}

		view.setOnClickListener(v -> {
			// Aborts, after alerting, when offline.
			if (!NetworkUtil.internetConnectedOrAlert()) return;

			GameApi.getInstance().triggerActionWithDataExt(GameActionType.DETAIL_DOCUMENT, mDataObject, doc.getUrl());

			// Disabled during the download to block a second tap; the completion callback
			// re-enables it.
			v.setClickable(false);

			// A non-cancelable horizontal progress dialog. Returning false from onSearchRequested
			// keeps the search key from acting while it is shown.
			final ProgressDialog dialog = new ProgressDialog(mActivity) {
				@Override public boolean onSearchRequested()
				{
					return false;
				}
			};
			dialog.setTitle(R.string.eventdetail_doc_loading);
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.show();

			Product.getInstance()
					.getDocumentManager()
					.run(mActivity, originalCode, originalSerial, doc, (id, file, error, success) -> {
						// Are you still there?
						if(mContext == null) return;

						Util.runOnUiThread(() -> {
							dialog.dismiss();

							v.setClickable(true);
							// A non-null file means success: it is opened as a PDF and the icon
							// switches to completed. Otherwise the document manager reports the
							// error.
							if(file != null) {
								Util.openPdf(mContext, file);
								((ImageView)v.findViewById(R.id.thumbnail)).setImageResource(R.drawable.ic_download_completed);
							} else {
								Product.getInstance().getDocumentManager().onResourceLoadError(
										mActivity,
										error);
							}
						});
					}, (current, total) -> Util.runOnUiThread(() -> {
						dialog.setMax(100);
						// Progress is scaled to a percentage: 512 of 2048 units gives 25.
						dialog.setProgress((int)(current * 100 / total));
					}));
		});
	}

	public String getKey() {
		return mKey;
	}

	public TextView getTitleTV() {
		return mTitleTV;
	}

	public String getHeader() {
		return mHeader;
	}

	/**
	 * Only rows bound after this call use the edit layout. Nothing here refreshes the list, so
	 * rows already bound keep their layout until they are rebound.
	 */
	public void switchToEditMode() {
		mIsEditMode = true;

		// Consolidate layout resource ID
		initLayoutResId();
	}

	/**
	 * Initialise a feedback view group
	 * @param view
	 * @param rawText
	 */
	private void populateFeedback(@NonNull View view, String rawText) {
		// Acts only when the row view is a FeedbackViewGroup. The raw value must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		if(view instanceof FeedbackViewGroup) {
			int questionId = Integer.valueOf(rawText);

			((FeedbackViewGroup) view).initDataSet(mDataObject, questionId);
		}
	}

	/**
	 * Initialise a question layout
	 * @param view
	 * @param selectedAnswer
	 */
	private void populateQuestion(View view, String selectedAnswer) {
		// Needs the "title_txt" and "answers" options; a JSONException is logged and leaves the
		// row partly bound. The stored answer is matched by string equality, and the loop does not
		// break, so with duplicate answers the last match wins. Example: answers ["Yes","No"] with
		// "No" stored selects index 1.
		mRadioGroup = (RadioGroup) view.findViewById(R.id.answers_radio_group);

		try {
			// Set the title text
			TextView titleTV = (TextView) view.findViewById(R.id.title);
			titleTV.setText(mOptions.getString("title_txt"));
			setTitleTextColor(titleTV, mContext);

			// Get answers list
			JSONArray answers = mOptions.getJSONArray("answers");

			// Index of the selected answer, -1 if none
			int selectedAnswerIndex = -1;
			boolean isQuestionAnswered = !TextUtils.isEmpty(selectedAnswer);

			// At the moment, get the only selected answer
			if(isQuestionAnswered) {
				for(int i=0; i<answers.length(); i++) {
					String answerForThisIndex = answers.getString(i);

					if(answerForThisIndex.equals(selectedAnswer)) {
						selectedAnswerIndex = i;
					}
				}
			}

			final int radioButtonMargin = Util.dpToPixel(10);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(radioButtonMargin, radioButtonMargin, radioButtonMargin, 0);

			// Recycled rows keep their old buttons, so the group is emptied before adding new
			// ones.
			mRadioGroup.removeAllViews();

			// Add radio buttons for each answer, tagged with the answer index
			for(int i=0; i<answers.length(); i++) {
				String answer = answers.getString(i);

				AzimovRadioButton radioButton;
				// Dark rows wrap the context in the app theme so the buttons are styled for the
				// dark background.
				if(mIsDarkTheme) {
					ContextThemeWrapper dark = new ContextThemeWrapper(mContext, R.style.Theme_AzimovTheme);
					radioButton = new AzimovRadioButton(dark);
				} else {
					radioButton = new AzimovRadioButton(mActivity);
				}
				ViewUtil.setId(radioButton);
				// The answer index is tagged on each button so callers of getRadioGroup can map
				// the checked button back to its answer.
				radioButton.setTag(R.id.tag_answer_index, i);

				radioButton.setText(answer);
				// Answers can be changed only in edit mode; otherwise they are shown read-only.
				radioButton.setEnabled(mIsEditMode);
				setTitleTextColor(radioButton, mContext);
				mRadioGroup.addView(radioButton, params);
				radioButton.setButtonDrawable(R.drawable.btn_radio);

				// Is this selected?
				if(selectedAnswerIndex >= 0 && selectedAnswerIndex == i) {
					radioButton.setChecked(true);
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "Error while parsing a question JSON options", e);
		}
	}

	public RadioGroup getRadioGroup() {
		return mRadioGroup;
	}

	/**
	 * Fills URL placeholders, loads the page, and keeps link navigation inside this WebView by
	 * returning true from the override. The cache mode prefers cached content when offline. Height
	 * comes from the "height" option in dp; a missing key gives 0 and so a zero-height page.
	 */
	private void populateEmbeddedWebsite(View view, String url) {
		WebView webView = (WebView) view.findViewById(R.id.webview);

		// Replace the content
		url = replaceInLink(url);

		// Load webview
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				view.loadUrl(request.getUrl().toString());
				return true;
			}
		});

		String customUserAgent = CONFIG.USERAGENT();
		if(!TextUtils.isEmpty(customUserAgent)) {
			webView.getSettings().setUserAgentString(customUserAgent);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Use the viewport if enabled in the configuration
		webView.getSettings().setUseWideViewPort(CONFIG.webviewEnableViewport());

		// Set cache mode
		if(NetworkUtil.isInternetConnected()) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Update the height
		int height = Util.dpToPixel(mOptions.optInt("height"));
		View contentLayout = view.findViewById(R.id.content_layout);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	protected DataObject getDataObject() {
		return mDataObject;
	}
}

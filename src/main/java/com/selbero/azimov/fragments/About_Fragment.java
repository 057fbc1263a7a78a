/*
 * Builds the About screen as one MergeAdapter list whose rows come, in order, from a JSON array of
 * section entries returned by CONFIG.aboutSections. initDataset walks that array and hands each
 * recognised "type" to an init helper, which appends zero or one row and wires its click to an
 * action such as sendFeedback, rateThisApp, tellAFriendShareSheet or a web link. If no entry is
 * recognised, an info image, the CONFIG-driven action list and the info text are added instead.
 * The showLeftImage field, set at the start of initDataset, decides whether most built-in rows get
 * a thumbnail. The static actions need only a Context or Activity, so other code can call them
 * too. The loader callbacks do nothing because the list is not backed by a cursor.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.pritelor.config.CONFIG;
import com.pritelor.config.INFO;
import com.pritelor.core.model.AppInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.AppInfoUtil;
import com.pritelor.core.model.Product;
import com.pritelor.screen.tos.TosConfig;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.dialogs.TellAFriendDialogFragment;
import com.selbero.azimov.game.GameActionType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.NetworkUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build the product info about section
 *
 */
public class About_Fragment extends AzimovList_F {

    public static final String TAG = "About_Fragment";
    /**
     * Passed as the default to CONFIG.aboutSections; its three types produce the same rows as the
     * fallback path taken when nothing in the config is recognised.
     */
    private static final String DEFAULT_JSON = "[{\"type\":\"info_image\"}, {\"type\":\"action_list\"}, {\"type\":\"info_text\"}]";

    /**
     * Read by the settings, feedback, tell-a-friend, terms, data-officer and powered-by helpers,
     * so it must be assigned before they run; until initDataset sets it, it is false and those
     * rows get no thumbnail.
     */
    boolean showLeftImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Themed background for the whole list view, applied after the superclass has set up the
        // view.
        view.setBackgroundColor(Theme.getColor(getApplicationContext(), R.color.default_main_bg));
    }

    @Override
    protected void initDataset() {

        MergeAdapter adapter = new MergeAdapter();

        // Assigned before the loop because the helpers called inside it read this field.
        showLeftImage = CONFIG.aboutSectionsShowLeftImage();
        String aboutJson = CONFIG.aboutSections(DEFAULT_JSON);
        // Set to true by every recognised type; unknown types match no case and leave it
        // unchanged. Example: [{"type":"foo"}] adds no rows, so the fallback below adds image,
        // action list and info text.
        boolean validConfig = false;

        try {
            // A malformed string, or an entry without "type", throws and ends the loop. Rows added
            // before the failure stay. Example: info_image first and then a typeless entry shows
            // only the image, because validConfig is already true and the fallback is skipped.
            JSONArray configJson = new JSONArray(aboutJson);
            for (int i = 0; i < configJson.length(); i++) {
                JSONObject configOb = configJson.getJSONObject(i);
                String type = configOb.getString("type");
                // optString returns "" when "title" is absent, and each helper then swaps in its
                // own default string resource.
                String text = configOb.optString("title");

                switch (type) {

                    case "info_image":
                        initInfoImage(adapter);
                        validConfig = true;
                        break;
                    case "settings":
                        initSettings(adapter, text);
                        validConfig = true;
                        break;
                    case "ratethisapp":
                        initRateThisApp(adapter, text);
                        validConfig = true;
                        break;
                    case "tellafriend":
                        initTellAFriend(adapter, text);
                        validConfig = true;
                        break;
                    case "sendfeedback":
                        initSendFeedback(adapter, text);
                        validConfig = true;
                        break;
                    case "view_terms_of_service":
                        initViewTermsOfService(adapter, text);
                        validConfig = true;
                        break;
                    case "contact_data_protection_officer_email":
                        initContactDataProtectionOfficerByEmail(adapter, text);
                        validConfig = true;
                        break;
                    case "contact_data_protection_officer_url":
                        initContactDataProtectionOfficerByURL(adapter, text);
                        validConfig = true;
                        break;
                    case "poweredby":
                        initPoweredBy(adapter, text);
                        validConfig = true;
                        break;
                    case "action_list":
                        initActionList(adapter);
                        validConfig = true;
                        break;
                    case "info_text":
                        initInfoText(adapter);
                        validConfig = true;
                        break;
                    // Both "custom" and "url" build a link row. Keys are tried in order: text then
                    // title; url, link_url, then link; icon_android, icon_url, then picture_url.
                    // Example: {"title":"Site","link":"x"} gives text "Site" and url "x".
                    case "custom":
                    case "url":
                        String urlText = configOb.optString("text");
                        if (TextUtils.isEmpty(urlText)) {
                            urlText = configOb.optString("title");
                        }

                        String urlUrl = configOb.optString("url");
                        if (TextUtils.isEmpty(urlUrl)) {
                            urlUrl = configOb.optString("link_url");
                        }
                        if (TextUtils.isEmpty(urlUrl)) {
                            // Older configurations name the link field differently
                            urlUrl = configOb.optString("link");
                        }

                        String urlImage = configOb.optString("icon_android");
                        if (TextUtils.isEmpty(urlImage)) {
                            urlImage = configOb.optString("icon_url");
                        }
                        if (TextUtils.isEmpty(urlImage)) {
                            urlImage = configOb.optString("picture_url");
                        }

                        // When no icon key is present urlImage is "", which isDuplicate rejects,
                        // so initUrl treats it as a thumbnail URL with the website drawable as
                        // fallback.
                        initUrl(adapter, urlText, urlUrl, urlImage);

                        validConfig = true;
                        break;
                }
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }

        // Either no entry matched or the JSON failed before any did.
        if (!validConfig) {
            initInfoImage(adapter);
            initActionList(adapter);
            initInfoText(adapter);
        }

        // The adapter is attached only after every row has been added.
        setListAdapter(adapter);

        //
        // If we have a URL nav we might need to send feedback
        Nav nav = getNav();
        // A "send_feedback" nav opens the feedback email at once, using the application context
        // rather than the activity.
        if (nav != null && TextUtils.equals(nav.getAction(), "send_feedback")) {
            sendFeedback(getApplicationContext());
        }
    }

    /**
     * True when the icon names one of the themed drawables used by the built-in rows. It calls
     * equals on icon, so icon must not be null; optString in initDataset never returns null.
     */
    private boolean isDuplicate(String icon) {
        return icon.equals("ic_social_rate") ||
                icon.equals("ic_social_tellafriend") ||
                icon.equals("ic_social_feedback") ||
                icon.equals("ic_social_eventbase") ||
                icon.equals("ic_contact_data_protection_officer") ||
                icon.equals("ic_view_terms_of_service");
    }

    /**
     * A built-in drawable name is loaded as a themed drawable; any other value is loaded as a
     * thumbnail URL over the website drawable. A click opens the url only when
     * internetConnectedOrAlert returns true and Util.hasValue accepts the url.
     */
    protected void initUrl(MergeAdapter adapter, String title, String url, String icon) {

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), title);
        if (isDuplicate(icon)) {
            rowItem.setThumbnailDefault(Theme.getDrawable(icon, true));
        } else {
            rowItem.setThumbnailUrl(icon);
            rowItem.setThumbnailDefault(R.drawable.ic_social_website);
        }
        View view = rowItem.setOnClickListener(v -> {
            if (NetworkUtil.internetConnectedOrAlert()) {
                if (Util.hasValue(url)) {
                    Util.OpenWebSite.with(getActivity(), url).open();
                }
            }
        }).getView();

        // The true flag marks this row as enabled (clickable) in the MergeAdapter, unlike the info
        // image added with false.
        adapter.addView(view, true);
    }

    protected void initInfoImage(MergeAdapter adapter) {
        ImageView infoRes = new AzimovImageView(getActivity());
        // AbsListView.LayoutParams are needed because the image is a direct list item; full width
        // with wrap height lets adjustViewBounds size it.
        infoRes.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        infoRes.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        infoRes.setImageDrawable(Theme.DrawableBuilder.with(getActivity()).res(R.drawable.info_res_info_logo).build());
        infoRes.setAdjustViewBounds(true);
        adapter.addView(infoRes, false);
    }

    /**
     * Protected so a subclass can supply another text; returning null leaves only the UUID part.
     */
    protected String getDescription() {
        return INFO.infoText();
    }

    private void initInfoText(MergeAdapter adapter) {

        // Starts with two newlines so the UUID line sits below the description; it is reset to ""
        // whenever no UUID is shown.
        String uuidString = "\n\n";
        boolean infoShowUUID = getResources().getBoolean(R.bool.info_show_uuid);
        if (infoShowUUID) {
            try {
                // Parses the device id as a UUID and takes the absolute value of its upper 64 bits
                // as the number shown.
                long androidUUIDLong = Math.abs(UUID.fromString(Util.deviceUniqueId(getActivity())).getMostSignificantBits());
                try {
                    uuidString += getString(R.string.x_uuid, String.valueOf(androidUUIDLong));
                } catch (NullPointerException e) {
                    // A null inside getString keeps the leading newlines but finishes the
                    // activity.
                    getActivity().finish();
                }
            } catch (NullPointerException e) {
                // A null while reading the device id clears the UUID text and finishes the
                // activity.
                uuidString = "";
                getActivity().finish();
            }
        } else {
            uuidString = "";
        }

        // Example: infoText "Hello" with the UUID off gives "Hello"; with it on, "Hello\n\n" plus
        // the x_uuid string. A null description with the UUID off gives "", and no view is added.
        String description = uuidString;
        String infoDescription = getDescription();
        if (infoDescription != null) {
            description = infoDescription + uuidString;
        }

        // Set up the description
        if (!TextUtils.isEmpty(description)) {
            AzimovTextView view = new AzimovTextView(getActivity());
            ViewUtil.setDescriptionText(description, view);
            view.setLineSpacing(Theme.GetDimension.with(getActivity()).res(R.dimen.line_space_extra_description).getDimensionFloat(), 1);
            // The padding of 10 goes through Util.pixelToDp before being applied to all four
            // sides.
            int pad = Util.pixelToDp(10);
            view.setPadding(pad, pad, pad, pad);
            // Added without the enabled flag that the action rows pass.
            adapter.addView(view);
        }
    }

    private void initRateThisApp(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.rate_this_app);
        }

        // Reads CONFIG directly instead of showLeftImage; inside initDataset both hold the same
        // value.
        boolean showLeft = CONFIG.aboutSectionsShowLeftImage();

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);

        if (showLeft) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_social_rate", true));
        }
        // The activity is looked up when the row is tapped, not when it is built.
        View view = rowItem.setOnClickListener(v -> rateThisApp(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initSendFeedback(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.send_feedback);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_social_feedback", true));
        }
        View view = rowItem.setOnClickListener(v -> sendFeedback(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initViewTermsOfService(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.view_terms_of_service_title);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_view_terms_of_service", true));
        }
        View view = rowItem.setOnClickListener(v -> viewTermsOfService(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initContactDataProtectionOfficerByEmail(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            // Same title and icon as the URL variant; the two rows differ only in their click
            // action.
            infoTitle = getApplicationContext().getString(R.string.SEMANTICS_privacy_contact_data_protection_officer);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_contact_data_protection_officer", true));
        }

        View view = rowItem.setOnClickListener(v -> contactDataProtectionOfficerByEmail(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initContactDataProtectionOfficerByURL(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.SEMANTICS_privacy_contact_data_protection_officer);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_contact_data_protection_officer", true));
        }

        View view = rowItem.setOnClickListener(v -> contactDataProtectionOfficerByURL(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initPoweredBy(MergeAdapter adapter, String title) {
        String infoTitle = title;
        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.powered_by_company);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_social_eventbase", true));
        }

        View view = rowItem.setOnClickListener(v -> poweredByClick()).getView();
        adapter.addView(view, true);
    }

    private void initTellAFriend(MergeAdapter adapter, String title) {
        String infoTitle = title;

        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.tell_a_friend);
        }

        ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
        if (showLeftImage) {
            rowItem.setThumbnailDefault(Theme.getDrawable("ic_social_tellafriend", true));
        }
        View view = rowItem.setOnClickListener(v -> tellAFriendShareSheet(getActivity())).getView();
        adapter.addView(view, true);
    }


    private void initSettings(MergeAdapter adapter, String title) {

        String infoTitle = title;

        if (TextUtils.isEmpty(title)) {
            infoTitle = getApplicationContext().getString(R.string.app_preferences);
        }

        // The row is left out entirely when Settings_Fragment.hasSettings is false, even if the
        // config lists it.
        if (Settings_Fragment.hasSettings(getApplicationContext())) {

            ViewUtil.MakeRowItem rowItem = ViewUtil.MakeRowItem.with(getActivity(), infoTitle);
            if (showLeftImage) {
                rowItem.setThumbnailDefault(R.drawable.ic_social_settings);
            }
            // Navigation goes through ReplaceInfoUtil.post with a "/settings" Nav rather than
            // starting a fragment here.
            View view = rowItem.setOnClickListener(v -> ReplaceInfoUtil.post(new Nav("/settings"))).getView();
            adapter.addView(view, true);
        }
    }

    /**
     * Fixed order: settings, rate, tell a friend, feedback, powered by, then terms and
     * data-officer email. Null titles make each helper use its default string. The data-officer
     * URL row appears only through the config.
     */
    private void initActionList(MergeAdapter adapter) {
        if (CONFIG.aboutDisplayAppSettings()) {
            initSettings(adapter, null);
        }

        if (CONFIG.aboutDisplayRateThisApp()) {
            initRateThisApp(adapter, null);
        }

        if (CONFIG.aboutDisplayTellAFriend()) {
            initTellAFriend(adapter, null);
        }

        if (CONFIG.aboutDisplaySendFeedback()) {
            initSendFeedback(adapter, null);
        }

        if (CONFIG.aboutDisplayPoweredBy()) {
            initPoweredBy(adapter, null);
        }

        /*
         * Terms of service related entries are only shown when terms of service are enabled
         */
        if (new TosConfig().termsOfServiceEnabled()) {
            initViewTermsOfService(adapter, null);
            initContactDataProtectionOfficerByEmail(adapter, null);
        }

    }

    /**
     * Send feedback via email
     *
     * @param context
     */
    public static void sendFeedback(Context context) {
        // compose an email
        String emailBody = Settings.formatString(INFO.infoFeedbackBody());
        // Subject and body both pass through Settings.formatString before use.
        String emailSubject = Settings.formatString(INFO.infoFeedbackSubject());

        // Append the App Info to the feedback
        AppInfo appInfo = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo();
        // The app info is appended after formatting, so it does not pass through formatString.
        emailBody += AppInfoUtil.toFeedbackString(appInfo);

        Util.email(
                context,
                new String[]{INFO.infoFeedbackEmail()}, //  to
                emailSubject, //  subject
                emailBody, //  body
                null,  //  attachment
                context.getString(R.string.send_feedback)); //  chooser title

        // Triggered once the email chooser has been requested, whether or not the user sends
        // anything.
        GameApi.getInstance().triggerAction(GameActionType.ABOUT_SEND_FEEDBACK);
    }

    private void viewTermsOfService(Context context) {
        // An empty resource makes the tap do nothing; unlike the link rows, no connectivity check
        // is made.
        String tosUrl = context.getString(R.string.terms_of_service_more_info_uri);
        if (!TextUtils.isEmpty(tosUrl)) {
            Util.OpenWebSite.with(getActivity(), tosUrl).open();
        }
    }

    public static void contactDataProtectionOfficerByEmail(Context context) {
        AppInfo appInfo = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo();
        String to = context.getString(R.string.terms_of_service_contact_data_protection_officer_email);
        String subject = Settings.formatString(INFO.infoDataOfficerSubject());
        String chooserTitle = context.getString(R.string.SEMANTICS_privacy_contact_data_protection_officer);
        // The body is blank lines, a separator and the app and event codes, so the officer can
        // identify the app.
        String body = Settings.formatString("\n\n\n----\nApp Code: " + appInfo.getAppCode() + "\nEvent Code: " + appInfo.getEventCode());

        Util.email(
                context,
                new String[]{to}, //  to
                subject, //  subject
                body, //  body
                null,  //  attachment
                chooserTitle); //  chooser title
    }

    private void contactDataProtectionOfficerByURL(Context context) {
        String url = context.getString(R.string.terms_of_service_contact_data_protection_officer_uri);
        if (!TextUtils.isEmpty(url)) {
            // Opened with Util.browser_intent, not Util.OpenWebSite as the terms row uses, and
            // without a connectivity check.
            Util.browser_intent(getActivity(), url);
        }
    }

    /**
     * Go to the market place
     *
     * @param activity
     */
    public static void rateThisApp(Activity activity) {
        if (NetworkUtil.internetConnectedOrAlert()) {
            // The "..." message is passed to Util.market together with the activity.
            String ratemsg = activity.getString(R.string.rate_this_app) + "...";
            Util.market(activity, ratemsg);

            // The game action fires only when the connectivity check passed and the market was
            // opened.
            GameApi.getInstance().triggerAction(GameActionType.ABOUT_RATE);
        }
    }

    /**
     * Tell a friend about the event
     *
     * @param activity
     * @deprecated
     */
    @Deprecated
    public static void tellAFriend(Activity activity) {
        TellAFriendDialogFragment tellAFriendFrag = new TellAFriendDialogFragment();
        // The activity must be a FragmentActivity or the cast throws; the dialog is shown with an
        // empty tag.
        tellAFriendFrag.show(((FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Tell a friend about the event using android web share sheet
     *
     * @param activity
     */
    public static void tellAFriendShareSheet(Activity activity) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        AppInfo appInfo = Product.getInstance().getAppComponent(AppInfoProvider.class).getAppInfo();
        String eventName = appInfo.getEvent().getTitle();
        String body;
        String subject;

        // With both store URLs present, the body names the event and includes both URLs. Otherwise
        // the default message is formatted with the event name and this app's package name. The
        // subject is the same in both branches.
        if (appInfo.getPlayStoreUpgradeUrl() != null && appInfo.getAppStoreUpgradeUrl() != null) {
            subject = String.format(activity.getString(R.string.tell_a_friend_subject), eventName);
            body = String.format(activity.getString(R.string.tell_a_friend_body), eventName, appInfo.getPlayStoreUpgradeUrl(), appInfo.getAppStoreUpgradeUrl());

        } else {
            subject = String.format(activity.getString(R.string.tell_a_friend_subject), eventName);
            // This string is read through Controller.getContext instead of the activity.
            String message = Controller.getContext().getString(R.string.tell_a_friend_default);
            body = String.format(message, eventName, activity.getPackageName());
        }

        share.putExtra(Intent.EXTRA_TEXT, body);
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser has a null title, so the system uses its default.
        activity.startActivity(Intent.createChooser(share, null));
    }

    private void poweredByClick() {
        if (NetworkUtil.internetConnectedOrAlert()) {
            // An empty powered_by_website resource makes the tap do nothing after the connectivity
            // check.
            String url = getString(R.string.powered_by_website);
            if (!TextUtils.isEmpty(url)) {
                Util.browser_intent(getActivity(), url);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null because the rows are built directly in initDataset, not loaded from a
        // cursor.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}

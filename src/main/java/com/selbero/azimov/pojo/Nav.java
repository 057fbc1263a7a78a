package com.selbero.azimov.pojo;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.NavUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * An app URI (<code>app_url_scheme://path?params</code>): the screen to show and its parameters.
 * The path selects the fragment registered for it with {@link #reg(String, String)}.
 */
public class Nav implements Serializable {
    private static final String TAG = "Nav";

    private static final String PARAM_TITLE = "title";
    private static final String PARAM_SERIAL = "serial";
    private static final String PARAM_TAB = "tab";
    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_CATEGORY_ID = "category_id";
    private static final String PARAM_AD_PAGE = "ad_page";
    private static final String PARAM_START_SEARCH = "start_search";
    private static final String PARAM_INTERNET_REQUIRED = "internet_required";
    private static final String PARAM_URL = "url";
    private static final String PARAM_HTML = "html";
    private static final String PARAM_CAN_GO_BACK = "can_go_back";
    private static final String PARAM_HIDE_ACTION_BAR = "hide_action_bar";
    private static final String PARAM_FORCE_LANDSCAPE = "force_landscape";
    private static final String PARAM_DISABLE_LOGIN_CHECK = "disable_login_check";
    private static final String PARAM_REGION = "region";
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_PARENT_REF = "parent_ref";
    private static final String PARAM_NAVIGATION_PAGE_REF = "navigation_page_ref";
    private static final String PARAM_HIDE_CELL_IMAGE = "hide_cell_image";
    private static final String PARAM_SKIP_CLEANUP = "skip_cleanup";
    private static final String PARAM_FILTERS = "filters";
    private static final String PARAM_SESSION_ID = "session_id";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_OBJ_TYPES = "obj_types";
    private static final String PARAM_DETAIL_DISPLAY_TYPES = "detail_display_types";

    private static final Map<String, String> sFragments = new HashMap<>();
    private static final Map<String, String> sAliases = new HashMap<>();
    private static String sScheme = "";

    private final String mPath;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private transient DataObject mObj;
    private int mMenuId = -1;

    /**
     * Reads the app's URI scheme and registers the legacy screens by path
     */
    public static void initialize(Context context) {
        sScheme = context.getString(R.string.app_url_scheme);
        String fragments = "com.selbero.azimov.fragments.";
        reg("/settings", fragments + "Settings_Fragment");
        reg("/map", fragments + "Places_GMap_Activity_Fragment");
        reg("/venues", fragments + "VenueList_Fragment");
        reg("/venue_category", fragments + "VenueCategoryList_Fragment");
        reg("/psn", fragments + "Private_Social_Network_Fragment");
        reg("/psn_message", fragments + "Private_Social_Network_Message_Fragment");
        reg("/psn_post", fragments + "Private_Social_Network_Message_Post_Fragment");
        reg("/session_live_polls", fragments + "SessionLivePolls_F");
        reg("/session_live_stream_composer", fragments + "SessionLiveStreamComposer_F");
        reg("/web", fragments + "WebView_Fragment");
        reg("/event", fragments + "DetailsView_Fragment");
        reg("/venue", fragments + "DetailsView_Fragment");
        reg("/attendee", fragments + "DetailsView_Fragment");
        reg("/index", fragments + "DetailsView_Fragment");
        reg("/attendees", fragments + "AttendeeList_Activity_Fragment");
        reg("/my_profile", fragments + "MyProfile_Fragment");
        reg("/tags_selection", fragments + "AddTags_Fragment");
        reg("/roles", fragments + "RolesList_Fragment");
        reg("/feedback", fragments + "FeedbackList_F");
        reg("/auth_debug", "com.pritelor.auth.debug.AuthDebugFragment");
        reg("/about", fragments + "About_Fragment");
        reg("/action_links", fragments + "ActionLinks_Fragment");
        reg("/venues_around_me", fragments + "VenuesAroundMe_Fragment");
        reg("/beacon_debug", "com.pritelor.beacon.debug.BeaconDebugFragment");
        reg("/beacon_debug_status", "com.pritelor.beacon.debug.BeaconStatusFragment");
        reg("/direct_message", fragments + "DirectMessageConversation_F");
        reg("/debug", "com.selbero.azimov.debug.Debug_F");
    }

    /**
     * Registers the fragment shown for a path
     */
    public static void reg(String path, String fragmentClassName) {
        sFragments.put(path, fragmentClassName);
    }

    /**
     * Shows the screen of another path for this path
     */
    public static void regAlias(String alias, String path) {
        sAliases.put(alias, path);
    }

    public static Nav byPath(String path) {
        return new Nav(path);
    }

    public Nav(String pathAndQuery) {
        // a path's query may hold a ':' (a url), which would end a scheme: the path gets the app's scheme first
        this(Uri.parse(pathAndQuery.startsWith("/") ? sScheme + "://" + pathAndQuery : pathAndQuery));
    }

    public Nav(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (!uri.isRelative() && !TextUtils.isEmpty(uri.getHost())) {
            path = "/" + uri.getHost() + path;
        }
        mPath = path;
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                mParams.put(name, uri.getQueryParameter(name));
            }
        }
    }

    public Nav(DataObject obj) {
        mPath = obj.getNavPath();
        mParams.put(PARAM_SERIAL, String.valueOf(obj.getSerial()));
        mObj = obj;
    }

    /**
     * @return the data object this Nav was made for, or the one that its path and serial name
     * (/event, /venue, /index, /attendee), if any
     */
    public DataObject obj() {
        if (mObj == null && getIntSerial() != -1L) {
            mObj = DataObjectUtil.getObject(mPath.replaceFirst("^/", ""), getIntSerial());
        }
        return mObj;
    }

    /**
     * @return a new instance of the fragment registered for the path (or its alias), with this Nav as argument
     */
    public Fragment fragment() {
        String path = sAliases.containsKey(mPath) ? sAliases.get(mPath) : mPath;
        String className = sFragments.get(path);
        if (className == null) {
            Log.w(TAG, "No fragment registered for " + mPath);
            return null;
        }
        try {
            Fragment fragment = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            Bundle args = new Bundle();
            // the legacy screens that read a parameter from their arguments (details_session_id) find it there
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                args.putString(param.getKey(), param.getValue());
            }
            NavUtil.insertNavToBundle(this, args);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "Cannot create " + className + " for " + mPath, e);
            return null;
        }
    }

    public String getPath() {
        return mPath;
    }

    /**
     * @return the filter of the screen's list (the social network's hash tag), or null
     */
    public String getFilters() {
        return mParams.get(PARAM_FILTERS);
    }

    /**
     * @return the live session (its stream) that the screen is of ("table:::serial"), or null
     */
    public String getSessionId() {
        return mParams.get(PARAM_SESSION_ID);
    }

    /**
     * @return the source of the screen's recommendations, or null
     */
    public String getSource() {
        return mParams.get(PARAM_SOURCE);
    }

    /**
     * @return the object types (short types) that the screen lists, from the comma separated obj_types
     */
    public List<String> objTypes() {
        return split(PARAM_OBJ_TYPES);
    }

    /**
     * @return the details display types that the listed objects are narrowed to, none for all
     */
    public List<String> getDetailDisplayTypes() {
        return split(PARAM_DETAIL_DISPLAY_TYPES);
    }

    private List<String> split(String param) {
        String value = getQueryString(param);
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    public String getTitle() {
        return mParams.get(PARAM_TITLE);
    }

    public void setTitle(String title) {
        put(PARAM_TITLE, title);
    }

    /**
     * @return the serial of the object to show, or null if the link names none
     */
    public String getSerial() {
        return mParams.get(PARAM_SERIAL);
    }

    /**
     * Sets the serial of the object to show (null for none)
     */
    public void setSerial(String serial) {
        put(PARAM_SERIAL, serial);
    }

    /**
     * @return the serial of the object to show as a number, or -1 if the link names none or it is
     * not a number
     */
    public long getIntSerial() {
        return MathUtil.parseLong(getSerial(), -1L);
    }

    /**
     * @return the tab to show first (its name or serial), if the link names one
     */
    public String getTab() {
        return mParams.get(PARAM_TAB);
    }

    public void setTab(String tab) {
        put(PARAM_TAB, tab);
    }

    /**
     * @return the serial of the map region to show, or -1 if the link names none
     */
    public long getRegion() {
        return MathUtil.parseLong(mParams.get(PARAM_REGION), -1L);
    }

    public String getCategory() {
        return mParams.get(PARAM_CATEGORY);
    }

    public void setCategory(String category) {
        put(PARAM_CATEGORY, category);
    }

    /**
     * Sets the serial of the (session) category to show
     */
    public void setCategoryId(String categoryId) {
        put(PARAM_CATEGORY_ID, categoryId);
    }

    /**
     * @return the page whose ad banners the screen shows, if the link names one
     */
    public String getAdPage() {
        return mParams.get(PARAM_AD_PAGE);
    }

    public boolean getStartSearch() {
        return isTrue(PARAM_START_SEARCH);
    }

    public boolean isInternetRequired() {
        return isTrue(PARAM_INTERNET_REQUIRED);
    }

    /**
     * @return true when leaving the event (/event_guide) keeps the selected event and the cached settings
     */
    public boolean getSkipCleanup() {
        return isTrue(PARAM_SKIP_CLEANUP);
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        mMenuId = menuId;
    }

    /**
     * @return what the screen is asked to do once open (e.g. <code>send_feedback</code>), if the link names it
     */
    public String getAction() {
        return mParams.get(PARAM_ACTION);
    }

    /**
     * @return the action link whose child links the screen lists, or null for the top level
     */
    public String getParentRef() {
        return mParams.get(PARAM_PARENT_REF);
    }

    /**
     * @return the navigation page whose action links the screen lists, 0 when the link names none
     */
    public long getNavigationPageRef() {
        return MathUtil.parseLong(mParams.get(PARAM_NAVIGATION_PAGE_REF), 0L);
    }

    public boolean getHideCellImage() {
        return isTrue(PARAM_HIDE_CELL_IMAGE);
    }

    public String getTargetUrl() {
        return mParams.get(PARAM_URL);
    }

    public void setTargetUrl(String url) {
        put(PARAM_URL, url);
    }

    public String getHtml() {
        return mParams.get(PARAM_HTML);
    }

    public void setHtml(String html) {
        put(PARAM_HTML, html);
    }

    public void setCanGoBack(boolean canGoBack) {
        put(PARAM_CAN_GO_BACK, String.valueOf(canGoBack));
    }

    public void setHideActionBar(boolean hideActionBar) {
        put(PARAM_HIDE_ACTION_BAR, String.valueOf(hideActionBar));
    }

    public void setForceLandscape(boolean forceLandscape) {
        put(PARAM_FORCE_LANDSCAPE, String.valueOf(forceLandscape));
    }

    public void setDisableLoginCheck(boolean disableLoginCheck) {
        put(PARAM_DISABLE_LOGIN_CHECK, String.valueOf(disableLoginCheck));
    }

    /**
     * Scores how well this Nav's parameters match a screen's unique parameters
     *
     * @return the number of matching parameters, or -1 when one of them differs
     */
    public int getNumOfMatches(JSONObject uniqueParams) {
        int matches = 0;
        for (Iterator<String> keys = uniqueParams.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!uniqueParams.optString(key).equals(mParams.get(key))) {
                return -1;
            }
            matches++;
        }
        return matches;
    }

    /**
     * @param withScheme whether to start with <code>app_url_scheme://</code>
     * @return the path with its query parameters
     */
    public String urlString(boolean withScheme) {
        Uri.Builder builder = new Uri.Builder().path(mPath);
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        String url = builder.build().toString();
        return withScheme ? sScheme + "://" + url : url;
    }

    public Uri toUri() {
        return Uri.parse(urlString(true));
    }

    /**
     * @return the value of the link's query parameter, or "" if it has none
     */
    public String getQueryString(String name) {
        String value = mParams.get(name);
        return value == null ? "" : value;
    }

    /**
     * Adds each field of the JSON object to the link's query parameters
     */
    public void addArgsFromJson(JSONObject args) {
        for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, args.optString(key, null));
        }
    }

    /**
     * @return a pending intent that opens the app with this Nav's URI (e.g. from a notification)
     */
    public PendingIntent toPendingIntent(int requestCode) {
        Context context = Controller.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setData(toUri());
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void put(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
    }

    private boolean isTrue(String key) {
        String value = mParams.get(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Nav && urlString(false).equals(((Nav) o).urlString(false));
    }

    @Override
    public int hashCode() {
        return urlString(false).hashCode();
    }

    @Override
    public String toString() {
        return urlString(true);
    }
}

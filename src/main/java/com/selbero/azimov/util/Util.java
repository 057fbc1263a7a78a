/*
 * Static helpers shared across the app: version and device-id lookups, unit conversion, and intent
 * launching for the browser, maps, dialer, email, SMS, store and PDF viewing. It also enables
 * Bluetooth, controls the keyboard and action bar, checks tablet and dual-pane layout, and
 * converts JSON to collections. Many helpers reach the system through the context from
 * Controller.getContext() rather than a passed context. State shared across calls is the cached
 * unique id, the foreground flag and a market-opened flag kept in Prefs. The nested OpenWebSite
 * builder collects options, and its open() routes a URL to email, in-app navigation, the browser,
 * a PDF viewer, the audio service or a web view fragment.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.beacon.BeaconComponent;
import com.pritelor.config.CONFIG;
import com.pritelor.core.model.AppInfo;
import com.pritelor.core.model.AppInfoProvider;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.pritelor.player.service.AudioServiceManager;
import com.pritelor.player.service.GenericAudioServiceLaunchData;
import com.pritelor.push.PushAppComponent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.dialogs.RatingDialogFragment;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.AzimovDialog_F;
import com.selbero.azimov.fragments.WebView_Fragment;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.FileCacher;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Request code passed with the enable-Bluetooth request in turnBluetoothOn, so the calling
     * activity's onActivityResult can recognise that result.
     */
    public static final int REQUEST_ENABLE_BT = 4040;
    private static final String TAG = "UTIL";

    /**
     * Used both as the SharedPreferences file name and as the key inside that file for the stored
     * device id.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * In-memory copy of the device id, filled on the first deviceUniqueId call and returned
     * unchanged afterwards.
     */
    private static String uniqueID = null;

    /**
     * Prefs key behind setMarketOpened and hasMarketBeenOpened; getRatingDialog reads it to stop
     * offering the rating dialog.
     */
    private static final String PREF_MARKET_OPENED = "market_opened";

    /**
     * Changed only through setAppInForeground and false until a caller reports otherwise.
     */
    private static boolean sIsAppInForeground;

    /**
     * Reads the installed package's versionCode and returns 0 if the package manager can't find
     * this package.
     */
    public static int getVersionCode() {
        Context context = Controller.getContext();
        int versionCode = 0;
        try {
            versionCode =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getVersionCode " + e.getMessage());
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode but for versionName, falling back to an empty string on
     * failure.
     */
    public static String getVersionName() {
        Context context = Controller.getContext();
        String versionName = "";
        try {
            versionName =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getVersionName " + e.getMessage());
        }
        return versionName;
    }

    /**
     * Returns null when Google Play services is unavailable, when limit-ad-tracking is on, or when
     * any caught error occurs. The Play services client blocks and throws IllegalStateException on
     * the main thread, which lands in the catch below. Callers must therefore run this off the
     * main thread to get an id.
     */
    public static String getAdvertisingId() {
        Context context = Controller.getContext();
        if (isGooglePlayStoreAvailable(context)) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (!adInfo.isLimitAdTrackingEnabled()) {
                    return adInfo.getId();
                }
            } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return null;
    }

    // SCALES BY DISPLAY DENSITY, ROUNDED
    public static int pixelToDp(int pixels) {
        // Multiplies by display density, so the input is treated as dp and the result is pixels.
        // With density 2.0, 10 gives 10 * 2.0 + 0.5 = 20.5, truncated to 20. The added 0.5 rounds
        // positive values to the nearest integer.
        Context context = Controller.getContext();
        Resources r = context.getResources();
        return (int) (pixels * r.getDisplayMetrics().density + 0.5f);
    }

    // CONVERTS DP TO PIXEL
    public static int dpToPixel(int dp) {
        // applyDimension returns a float that the cast truncates: 3 dp at density 1.5 gives 4.5
        // and then 4 pixels. This differs from the rounded result of pixelToDp.
        Context context = Controller.getContext();
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                r.getDisplayMetrics());
    }

    public static float pixelsToSp(float px) {
        Context context = Controller.getContext();
        // scaledDensity includes the user's font scale, so 30 px at scaledDensity 1.5 gives 20 sp;
        // the result stays fractional.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /** Get a unique id per device, the result will always be the same for the same application */
    public synchronized static String deviceUniqueId(Context context) {
        // Synchronized so that two first callers can't each generate and store a different UUID.
        // The id comes from the cached field first, then the private preferences file, and
        // otherwise from a fresh random UUID that is written back.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs =
                    context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // apply() writes asynchronously, but the id is already held in the field, so later
                // calls in this process don't depend on the write finishing.
                editor.apply();
            }
        }
        return uniqueID;
    }

    public static void browser_intent(Context context, String url) {
        browser_intent(context, url, true);
    }

    public static void browser_intent(Context context, String url, boolean startWithHttp) {
        boolean startsWithHttp =
                url != null && url.length() >= 4 && !url.substring(0, 4).equalsIgnoreCase("http");
        startsWithHttp = startsWithHttp && !url.startsWith(context.getString(R.string.app_url_scheme));
        if (startWithHttp && startsWithHttp) {
            url = "http://" + url;
        }
        // The resulting string is opened by intent_actionView, which adds FLAG_ACTIVITY_NEW_TASK
        // so a non-activity context can start it.
        intent_actionView(context, url);
    }

    public static void showActionBar(FragmentActivity activity) {
        // The cast requires an AppCompatActivity; any other FragmentActivity throws
        // ClassCastException here.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
        // Keeps the view_padding view, when the layout has one, in step with the bar: visible
        // here, and gone in hideActionBar.
        View viewPadding = activity.findViewById(R.id.view_padding);
        if (viewPadding != null) {
            viewPadding.setVisibility(View.VISIBLE);
        }
    }

    public static void hideActionBar(FragmentActivity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
        View viewPadding = activity.findViewById(R.id.view_padding);
        if (viewPadding != null) {
            viewPadding.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a comma-separated list of ? placeholders for a parameterised query, so len 3 gives
     * "?,?,?". A len below 1 throws a RuntimeException instead of returning an empty string.
     */
    public static String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders invalid length");
        } else {
            // The capacity is exact: one ? plus len-1 copies of ",?" is 2*len-1 characters, which
            // is 5 for len 3.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Query the BluetoothAdapter
     *
     * @return adapter, or null when the Bluetooth service is unavailable
     * @throws SecurityException when Bluetooth access is not permitted
     */
    private static BluetoothAdapter getBluetoothAdapter() throws SecurityException {
        BluetoothManager bluetoothManager = (BluetoothManager) Controller.getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);

        // getSystemService may return null, which maps to a null adapter so callers have a single
        // null check.
        return null != bluetoothManager ? bluetoothManager.getAdapter() : null;
    }

    /**
     * False when there is no adapter, when the adapter is off, or when the system refuses access
     * with a SecurityException.
     */
    public static boolean isBluetoothEnabled() {
        try {
            BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
            return null != bluetoothAdapter && bluetoothAdapter.isEnabled();
        } catch (SecurityException e) {
            Log.d(TAG, e.getMessage());
            return false;
        }
    }

    public static void turnBluetoothOn(final Activity activity, final OnFinishListener onFinishListener) {
        // The receiver is registered before the enable request so that the state change is heard.
        // ON and TURNING_ON report true, while OFF and TURNING_OFF report false, and the receiver
        // unregisters itself after the first such report. Any other state value leaves it
        // registered.
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With ERROR as the default, a broadcast that lacks the state extra matches no
                // case and is ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        if (null != onFinishListener) {
                            onFinishListener.onFinish(false);
                        }
                        context.unregisterReceiver(this);
                        break;
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        if (null != onFinishListener) {
                            onFinishListener.onFinish(true);
                        }
                        context.unregisterReceiver(this);
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= 33) {
            Controller.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Controller.getContext().registerReceiver(receiver, filter);
        }


        // The adapter lookup and the request are handed to ThreadManager.disk(). With no adapter,
        // the receiver is removed and the listener gets no callback. On SecurityException, the
        // receiver is removed and false is delivered on the main thread.
        ThreadManager.disk().run(() -> {
            try {
                if (null != getBluetoothAdapter()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The listener is driven by the state broadcast above, not by this activity
                    // result.
                    activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    Controller.getContext().unregisterReceiver(receiver);
                }
            } catch (SecurityException se) {
                Log.d(TAG, se.getMessage());
                Controller.getContext().unregisterReceiver(receiver);
                runOnUiThread(() -> {
                    if (null != onFinishListener) {
                        onFinishListener.onFinish(false);
                    }
                });
            }
        });
    }

    public static String startUrlWithHttp(String url) {
        if (url != null
                && !url.startsWith("http://")
                && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        return url;
    }

    public static boolean hasValue(String value) {
        // True for any non-null, non-empty string, so a string of spaces counts as a value.
        return !TextUtils.isEmpty(value);
    }

    public static boolean hasValue(Map map) {
        // The raw Map type accepts any key and value types; null and empty maps count as having no
        // value.
        return map != null && !map.isEmpty();
    }

    public static boolean isWebLink(String link) {
        return !TextUtils.isEmpty(link) && (link.startsWith("http://") || link.startsWith("https://"));
    }

    public static void setAppInForeground(boolean isInForeground) {
        // A process-wide flag with no lifecycle tracking of its own, so it is only as accurate as
        // the calls that set it.
        sIsAppInForeground = isInForeground;
    }

    public static boolean isAppInForeground() {
        return sIsAppInForeground;
    }

    public static void loadPdfUrl(final String pdfUrl, final Activity activity) {
        // Fetches the PDF through FileCacher and opens it on the main thread once a file arrives.
        // A null file ends silently, and the progress callback does nothing.
        FileCacher.loadPdf(activity, pdfUrl, false, null, (s, file, s1, b) -> runOnUiThread(() -> {
            if (file != null) {
                Util.openPdf(activity, file);
            }
        }), (read, total) -> {
        });
    }

    /**
     * Grants read and write access on the URI to each package whose activity matches the intent
     * under MATCH_DEFAULT_ONLY, so whichever app is picked can open it. A null intent or URI does
     * nothing.
     */
    public static void grantUriPermission(Intent intent, Uri uri) {
        if (intent == null || uri == null) {
            return;
        }
        Context context = Controller.getContext();
        List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * The intent is only checked for null. Revocation removes both grants for this URI from every
     * package that received them, not only from the intent's targets.
     */
    public static void revokeUriPermission(Intent intent, Uri uri) {
        if (intent == null || uri == null) {
            return;
        }
        Context context = Controller.getContext();
        context.revokeUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Returns null when no content URI can be made, that is, when the file lies outside the app
     * cache folder or FileProvider rejects it, so callers must check for null. The camera app
     * writes the photo to the URI given as EXTRA_OUTPUT.
     */
    public static Intent createCameraIntent(Context context, File tempFile) {
        Intent cameraIntent = null;
        Uri uriForTempFile = getUriForAppFile(context, tempFile);
        if (uriForTempFile != null) {
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForTempFile);
            cameraIntent.putExtra("return-data", true);
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return cameraIntent;
    }

    /**
     * Only files whose path string starts with the app cache folder path are served through
     * FileProvider, with the authority packageName.fileprovider. Any other file, or one the
     * provider's paths don't cover (IllegalArgumentException), yields null.
     */
    public static Uri getUriForAppFile(Context context, File tempFile) {
        Uri uriForTempFile = null;

        String tempFolder = Model.getAppCacheFolder(context);
        if (tempFile.toString().startsWith(tempFolder)) {
            try {
                uriForTempFile = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", tempFile);
            } catch (IllegalArgumentException iae) {

            }
        }
        return uriForTempFile;
    }

    public static void openPdf(Context context, File pdfFile) {
        if (null != context && null != pdfFile) {
            Intent pdfIntent;
            String tempFolder = Model.getAppCacheFolder(context);
            if (pdfFile.toString().startsWith(tempFolder)) {
                try {
                    Uri pdfUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider", pdfFile);
                    pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(pdfUri, "application/pdf");
                    pdfIntent.setFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } catch (Exception e) {
                    // A provider failure is shown to the user as a long popup with the exception
                    // text, and nothing is launched.
                    AlertUtil.getPopupAlert().text(e.getLocalizedMessage())
                            .duration(IAlertBuilder.Duration.LONG)
                            .show();
                    return;
                }
            } else {
                Uri uriFromFile = Uri.fromFile(pdfFile);
                pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pdfIntent.setDataAndType(uriFromFile, "application/pdf");
            }

            if (pdfIntent.resolveActivity(context.getPackageManager()) == null) {
                AlertUtil.getPopupAlert().text(R.string.err_missing_pdf_viewer)
                        .duration(IAlertBuilder.Duration.LONG)
                        .show();
            } else {
                // A chooser is always shown; NEW_TASK lets a non-activity context start it, and
                // MULTIPLE_TASK is added as well.
                Intent intent = Intent.createChooser(pdfIntent, context.getString(R.string.open_using));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Open google maps directions
     *
     * @param latlng The LatLng object, if it is null or contains (0,0) it will be ignored
     * @param query  The address or place name to go, will be used if the LatLng object is ignored
     */
    public static void googleMapsDirectionsIntent(Context context, LatLng latlng, String query) {
        // A location of (0,0) counts as no location, so the text query is used. Otherwise the
        // coordinates replace the query, so latitude 52.5 and longitude 13.4 give daddr=52.5,13.4.
        if (latlng != null && !(latlng.latitude == 0 && latlng.longitude == 0)) {
            query = latlng.latitude + "," + latlng.longitude;
        }
        intent_actionView(context, "https://maps.google.com/maps?daddr=" + query);
    }

    public static void dial_intent(Context context, String phone, String title) {
        // Opens the dialer through a chooser titled title with the number filled in; ACTION_DIAL
        // leaves the actual call to the user.
        dialUri(context, title, Uri.parse("tel:" + phone));
    }

    public static void dialUri(Context context, String title, Uri uri) {
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, uri), title));
    }

    public static void intent_actionView(Context context, String uri) {
        // NEW_TASK lets callers pass an application context.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void email(Context context, String[] emails, String subject, String msg, File file,
                             String title) {
        // A message body containing both <html> and </html> is converted to a Spanned and sent as
        // text/html. Any other body, including null, goes out as message/rfc822, because the
        // second setType replaces the first.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(Intent.EXTRA_EMAIL, emails);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (msg != null && msg.contains("<html>") && msg.contains("</html>")) {
            i.setType("text/html");
            Spanned spanned = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
            i.putExtra(Intent.EXTRA_TEXT, spanned);
        } else {
            i.setType("plain/text");
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_TEXT, msg);
        }
        if (file != null) {
            // The attachment URI comes from getUriForAppFile, so only files in the app cache
            // folder get a usable URI; other files leave a null stream extra.
            i.putExtra(Intent.EXTRA_STREAM, getUriForAppFile(context, file));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // A null or empty title falls back to the R.string.email label.
        context.startActivity(Intent.createChooser(i,
                TextUtils.isEmpty(title) ? context.getString(R.string.email) : title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getDeviceDescription(Context context) {
        // The footer starts with three blank lines and a separator, followed by one labelled line
        // per value, so it can sit below a user's own text.
        String body = "\n\n\n---";

        final Product product = Product.getInstance();
        String pushServiceId = product.getAppComponent(PushAppComponent.class).getService().getDevicePushId();
        AppInfo appInfo = product.getAppComponent(AppInfoProvider.class).getAppInfo();

        UserManager userManager = product.getAppComponent(UserManager.class);
        User user = userManager.getCurrentUser();

        // The push line shows Not set for an empty id, and the user line shows -1 when there is no
        // current user.
        body += "\nBrand: " + appInfo.getDeviceBrand()
                + "\nDevice: " + appInfo.getDeviceName()
                + "\nModel: " + appInfo.getDeviceModel()
                + "\nAndroid Version: " + appInfo.getAndroidVersion()
                + "\nEventbase product version: " + appInfo.getProductVersion()
                + "\nApplication version: " + appInfo.getVersionCode()
                + "\nCluster group: " + appInfo.safeClusterGroup()
                + "\nApp code: " + appInfo.getAppCode()
                + "\nEvent code: " + appInfo.getEventCode()
                + "\nSchedule version: " + appInfo.getScheduleDatabaseVersion()
                + "\nPush ID: " + (TextUtils.isEmpty(pushServiceId) ? "Not set" : pushServiceId)
                + "\nUnsynced Sessions: " + FavoriteUtil.getUnsynchedSessionCount()
                + "\nUnsynced External Sessions: " + FavoriteUtil.getUnsynchedSessionCountExt()
                + "\nFavs Version: " + Prefs.getInstance().get("PREF_FAVORITES_SYNC_VERSION", "")
                + "\nFavs TimeStamp: " + Prefs.getInstance().get("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", "")
                + "\nEB: " + (user == null ? String.valueOf(-1) : user.getId())
                + "\nBeacon Opt-in: " + product
                .getAppComponent(BeaconComponent.class)
                .getBeaconDelegateManager()
                .isUserEnabled();

        return body;
    }

    public static void email(Context context, String mailto) {
        // Only strings starting with a lowercase mailto: are handled. MailTo extracts the
        // recipient, subject and body, and the recipient string is passed as a one-element array
        // with no attachment or title.
        if (context != null && !TextUtils.isEmpty(mailto) && mailto.startsWith("mailto:")) {

            MailTo mt = MailTo.parse(mailto);
            String to = mt.getTo();
            String subject = mt.getSubject();
            String body = mt.getBody();

            email(context, new String[]{to}, subject, body, null, null);
        }
    }

    public static void sendSms(Context context, String phone, String body) {

        // The bare sms: URI leaves the recipient to the address extra, which is set only when
        // phone is non-null; the body travels in sms_body.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", body);
        if (phone != null) {
            sendIntent.putExtra("address", phone);
        }
        context.startActivity(Intent.createChooser(sendIntent, "Send SMS"));
    }

    public static void market(Activity activity, String title) {
        // Opens this app's own store page through a chooser titled title; starting from an
        // activity needs no NEW_TASK flag.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://details?id=" + activity.getPackageName())), title));
    }

    public static void openInMarket(Context context, String appId) {
        // An empty or null id does nothing. NEW_TASK is added only for non-activity contexts,
        // which cannot start an activity without it.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        Context destination = context;
        if (!(destination instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        destination.startActivity(intent);
    }

    public static Bundle parseUrl(String url) {
        // treat the fragment as part of the query string
        url = url.replace("#", "?");
        try {
            URL u = new URL(url);
            return decodeUrl(u.getQuery());
        } catch (final MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Splits on & and then on =, URL-decoding each side as UTF-8, so a%20b=c%2Bd gives the key "a
     * b" with the value "c+d". A later duplicate key overwrites the earlier one, and null input
     * gives an empty Bundle.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String[] array = s.split("&");
            for (String parameter : array) {
                String[] v = parameter.split("=");
                try {
                    params.putString(URLDecoder.decode(v[0], "utf-8"),
                            URLDecoder.decode(v[1], "utf-8"));
                } catch (UnsupportedEncodingException ignore) {
                }
            }
        }
        return params;
    }

    @Deprecated
    public static Class<?> getClassFromSettings(String key, Class<?> defClass) {
        // Falls back to defClass only when the setting is empty; a non-empty setting that names an
        // unknown class returns null instead.
        String settingScreenString = Settings.getString(key);
        if (!TextUtils.isEmpty(settingScreenString)) {
            return getClassFromString(settingScreenString);
        }
        return defClass;
    }

    /* Resolves a class by its fully qualified name; returns null when the name is empty or
     * the class cannot be found.
     */
    @Deprecated
    public static Class<?> getClassFromString(String customClass) {
        Class<?> customClass2 = null;
        if (TextUtils.isEmpty(customClass)) {
            return null;
        }
        try {
            // Class.forName also initialises the class it loads.
            customClass2 = Class.forName(customClass);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Class " + customClass + " not found");
        }
        return customClass2;
    }

    public static void showSoftKeyboardForEditText(Context context, View view) {

        InputMethodManager mgr =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // SHOW_IMPLICIT marks the request as implicit, so the system may choose not to show
            // the keyboard.
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Fragment fragment) {
        // Uses the fragment's own view for the window token; before the view exists or after it is
        // destroyed, the view is null and nothing happens.
        hideKeyboard(fragment.getActivity(), fragment.getView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            hideKeyboard(activity, view.getWindowToken());
        }
    }

    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        // A null activity returns early. Flags of 0 hide the keyboard however it was shown.
        if (activity == null) {
            return;
        }
        InputMethodManager mgr =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void recreateActivity(Activity fromActivity, Class toActivity) {
        // The new instance receives the same data and extras as the current intent, and the
        // current activity is finished before the start call.
        Intent intent = new Intent(fromActivity, toActivity);
        intent.setData(fromActivity.getIntent().getData());
        Bundle extras = fromActivity.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        fromActivity.finish();
        fromActivity.startActivity(intent);
    }

    public static boolean isOnMainThread() {
        // Compares the current thread with the main looper's thread, so this is true only on the
        // main thread.
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        return isMainThread;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this call returns; elsewhere it is
        // posted and runs later, so callers can't rely on one timing.
        if (isOnMainThread()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /** @return true if the OpenGl 2.0 renderer is supported on the device */
    public static boolean isOpenGlV2Ready(Context context) {
        int glVersion = getOpenGlVersionFromPackageManager(context);
        // Any version below 2 gives false, including the default of 1 when no GL entry is found.
        return (glVersion >= 0x2) ? true : false;
    }

    private static int getOpenGlVersionFromPackageManager(Context context) {
        int glVersion = 0x1;
        // Among the system features, the OpenGL ES entry has a null name. The loop skips named
        // features, reads reqGlEsVersion from the first unnamed one and then stops. Without such
        // an entry the result stays 1.
        FeatureInfo[] configurationFeatures = context.getPackageManager().getSystemAvailableFeatures();
        if (configurationFeatures != null && configurationFeatures.length > 0) {
            for (FeatureInfo fi : configurationFeatures) {
                if (fi.name != null) {
                    continue;
                }
                if (fi.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                    glVersion = getOpenGlMajorVersion(fi.reqGlEsVersion);
                }
                break;
            }
        }
        return glVersion;
    }

    private static int getOpenGlMajorVersion(int glEsVersion) {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x00030001 gives 3.
        return (glEsVersion & 0xFFFF0000) >> 16;
    }

    public static boolean isGooglePlayStoreAvailable(Context context) {
        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        // Checks Google Play services, not the store app. Only SUCCESS counts, so states such as
        // an update being needed or the service being disabled give false.
        int isAvailable = gaa.isGooglePlayServicesAvailable(context);
        return (isAvailable == ConnectionResult.SUCCESS);
    }

    public static boolean isTablet() {
        // Needs both the screen_sw600 resource flag and CONFIG.enableTablet, so a large screen
        // still counts as a phone when the config turns tablets off.
        return Controller.getContext().getResources().getBoolean(R.bool.screen_sw600)
                && CONFIG.enableTablet();
    }

    public static boolean isTabletInDualPane(Activity activity,
                                             FragmentPlacement fragmentPlacement) {

        // True on tablets unless this placement is the master side of a shown dual pane, so a
        // SLAVE placement or a hidden child pane gives true.
        return !isMasterInDualPanel(activity, fragmentPlacement) && isTablet();
    }

    public static boolean isLandscape() {
        return Controller.getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscapeInDualPane(Activity activity,
                                                FragmentPlacement fragmentPlacement) {

        // Applies the isTabletInDualPane rule but tests landscape orientation instead of tablet
        // mode.
        return !isMasterInDualPanel(activity, fragmentPlacement) && isLandscape();
    }

    public static boolean isMasterInDualPanel(Activity activity,
                                              FragmentPlacement fragmentPlacement) {

        // While the dual pane is shown, any placement other than SLAVE counts as master, and that
        // includes null.
        return Util.isTabletDualPaneShown(activity) && !FragmentPlacement.SLAVE.equals(
                fragmentPlacement);
    }

    public static boolean isTabletLandscape() {
        return isTablet() && isLandscape();
    }

    public static boolean isTabletDualPane(Activity activity) {
        // All four must hold: a non-null activity, a true dual_pane resource, a frame_child view
        // in the current layout, and tablet mode.
        return activity != null
                && activity.getResources().getBoolean(R.bool.dual_pane)
                && activity.findViewById(R.id.frame_child) != null
                && isTablet();
    }

    public static boolean isTabletDualPaneShown(Activity activity) {
        // Adds isShown, which also needs frame_child and its ancestors to be visible and attached;
        // because isTabletDualPane passed, frame_child is known not to be null.
        return activity != null
                && isTabletDualPane(activity)
                && activity.findViewById(R.id.frame_child).isShown();
    }

    public static Dialog getFragmentOrAncestorDialog(Fragment fragment) {
        // Walks from the fragment up through its parent fragments and returns the dialog of the
        // first AzimovDialog_F that reports isDialog. Reaching the top without one returns null.
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof AzimovDialog_F) {
            AzimovDialog_F df = (AzimovDialog_F) fragment;
            if (df.isDialog()) {
                return df.getDialog();
            }
        }
        return Util.getFragmentOrAncestorDialog(fragment.getParentFragment());
    }

    public static List<String> jsonArrayToStringList(String json) {
        List<String> list;
        // Empty or unparsable input yields the immutable Collections.emptyList(), while success
        // yields an ArrayList, so callers must copy before adding. Parse errors are logged, not
        // thrown.
        if (TextUtils.isEmpty(json)) {
            list = Collections.emptyList();
        } else {
            try {
                list = jsonArrayToStringList(new JSONArray(json));
            } catch (JSONException e) {
                Log.w("Util", "jsonArrayToStringList", e);
                list = Collections.emptyList();
            }
        }
        return list;
    }

    public static ArrayList<String> jsonArrayToStringList(JSONArray jsonArray) throws JSONException {
        // getString coerces each element to text and throws JSONException when an element can't be
        // read, which the String overload turns into an empty list.
        ArrayList<String> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(jsonArray.getString(i));
        }
        return result;
    }

    public static List<Integer> jsonArrayToIntegerList(String json) {
        List<Integer> list;
        if (TextUtils.isEmpty(json)) {
            list = Collections.emptyList();
        } else {
            try {
                list = jsonArrayToIntegerList(new JSONArray(json));
            } catch (JSONException e) {
                Log.w("Util", "jsonArrayToIntegerList", e);
                list = Collections.emptyList();
            }
        }
        return list;
    }

    public static ArrayList<Integer> jsonArrayToIntegerList(JSONArray jsonArray) {
        ArrayList<Integer> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // optInt never throws: non-numeric elements become 0, so ["7","x",3] gives [7, 0, 3].
            result.add(jsonArray.optInt(i));
        }
        return result;
    }

    public static <T> Set<T> intersection(Set<T> set1, Set<T> set2) {
        // The result is a new HashSet holding the elements of set1 that set2 contains, and neither
        // input is changed.
        Set<T> intersection = new HashSet<T>();
        for (T element : set1) {
            if (set2.contains(element)) {
                intersection.add(element);
            }
        }
        return intersection;
    }

    public static Map<String, String> jsonObjectToMapOfStrings(JSONObject jsonObject){
        Map<String, String> result = new HashMap<>(jsonObject.length());
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
            String key = keys.next();
            // optString turns each value into text, so nested objects and arrays come back as
            // their JSON strings.
            result.put(key, jsonObject.optString(key));
        }
        return result;
    }

    public static JSONObject mapToJsonObject(Map<String, Object> params) {
        JSONObject metadata = new JSONObject();

        // Entries that JSONObject.put rejects, such as a null key or a NaN or infinite number, are
        // skipped without notice, and a null value leaves its key out.
        for (Map.Entry<String, Object> mapValue : params.entrySet()) {
            try {
                metadata.put(mapValue.getKey(), mapValue.getValue());
            } catch (JSONException ignored) {
                //no need to handle exception.
            }
        }
        return metadata;
    }

    public static DialogFragment getRatingDialog() {
        // Returns null once the store has been opened, so callers must check before showing it;
        // otherwise each call builds a new dialog.
        if (Util.hasMarketBeenOpened()) {
            return null;
        }

        return new RatingDialogFragment();
    }

    public static void setMarketOpened(boolean opened) {
        Prefs.getInstance().put(PREF_MARKET_OPENED, opened);
    }

    public static boolean hasMarketBeenOpened() {
        return Prefs.getInstance().get(PREF_MARKET_OPENED, false);
    }

    /**
     * Builder for opening a URL or an HTML string. Create it with with or withHtml, chain the
     * setters, and then call open, which reads every option.
     */
    public static class OpenWebSite {
        private String mUri;
        private Context mContext;
        private FragmentActivity mActivity;
        private boolean mOpenExternal;
        private boolean mForceLandscape;
        private boolean mNoActionBar;
        /**
         * Starts true and is passed to the Nav as its can-go-back flag.
         */
        private boolean mBackEnabled = true;
        private boolean mDisableLoginCheck;
        private String mHtmlString;
        private String mTitle;
        private boolean mOpenAsDialog;

        /**
         * Starts from a URL, so mHtmlString stays null. The application context is kept for
         * intents, and the activity is kept for PDF loading and dialog fragments.
         */
        public static OpenWebSite with(FragmentActivity activity, String anUri) {
            OpenWebSite res = new OpenWebSite();
            res.mContext = activity.getApplicationContext();
            res.mActivity = activity;
            res.mUri = anUri;

            return res;
        }

        /**
         * Starts from HTML, so mUri stays null and open() goes straight to the web view fragment
         * with this HTML.
         */
        public static OpenWebSite withHtml(FragmentActivity activity, String anHtml) {
            OpenWebSite res = new OpenWebSite();
            res.mContext = activity.getApplicationContext();
            res.mActivity = activity;
            res.mHtmlString = anHtml;

            return res;
        }

        public OpenWebSite setOpenExternal() {
            mOpenExternal = true;
            return this;
        }

        public OpenWebSite setNoActionBar() {
            mNoActionBar = true;
            return this;
        }

        public OpenWebSite setForceLandscape(boolean forceLandscape) {
            this.mForceLandscape = forceLandscape;
            return this;
        }

        public OpenWebSite disableLoginCheck() {
            mDisableLoginCheck = true;
            return this;
        }

        public OpenWebSite openAsDialog() {
            this.mOpenAsDialog = true;
            return this;
        }

        public OpenWebSite setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * The dispatch order matters: an empty URL is handled first, then the relative-path
         * rewrite, mailto, the app scheme, and then external or multi-event mode or the listed
         * host. After that, the result depends on whether an activity is present: pdf, mp3, dialog
         * or web view. A mailto link in multi-event mode still goes to email, because mailto is
         * checked first.
         */
        public void open() {
            if (TextUtils.isEmpty(mUri)) {
                // no url: show the html content in the web view
                openWebViewFragment();
            } else {
                String azimovScheme = mContext.getString(R.string.app_url_scheme);
                if (mUri.startsWith("/")) {
                    mUri = azimovScheme + "://" + mUri;
                }

                boolean isAzimovScheme = mUri.startsWith(azimovScheme);
                if (mUri.startsWith("mailto:")) {
                    // special case for mail as intent
                    Util.email(mContext, mUri);
                } else if (isAzimovScheme) {
                    // App-scheme links become in-app navigation. The builder title fills the Nav
                    // title only when the link carries none, and the Nav is handed to
                    // ReplaceInfoUtil.post.
                    Nav nav = new Nav(Uri.parse(mUri));
                    if (mTitle != null) {
                        if (TextUtils.isEmpty(nav.getTitle())) {
                            nav.setTitle(mTitle);
                        }
                    }
                    mUri = nav.toUri().toString();
                    ReplaceInfoUtil.post(nav);
                } else if (mOpenExternal
                        // external, multievent and spotify urls go to the browser
                        || MultiEventMode.isMultieventMode() || mUri.contains(
                        "/play.spotify.com/")) {
                    Util.browser_intent(mContext, mUri);
                } else if (mActivity != null) {
                    // The file type is judged only by the URL ending, case-sensitively, so a query
                    // string after .pdf falls through to the web view.
                    if (mUri.endsWith(".pdf")) {
                        Util.loadPdfUrl(mUri, mActivity);
                    } else if (mUri.endsWith(".mp3")) {
                        // audio plays in the audio service, with its notification and the player control
                        Product.getInstance().getAppComponent(AudioServiceManager.class).startAudioService(
                                new GenericAudioServiceLaunchData.Builder(Uri.parse(mUri), mTitle).build());
                    } else {
                        if (mOpenAsDialog) {
                            // Builds the same Nav as openWebViewFragment, but shows a
                            // WebView_Fragment directly as a titleless dialog tagged dialog
                            // instead of posting the Nav.
                            WebView_Fragment fragment = new WebView_Fragment();
                            Nav nav = new Nav("/web");
                            setArgs(nav);
                            Bundle arguments = new Bundle();
                            NavUtil.insertNavToBundle(nav, arguments);
                            fragment.setArguments(arguments);
                            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, fragment.getTheme());
                            fragment.show(mActivity.getSupportFragmentManager(), "dialog");
                        } else {
                            openWebViewFragment();
                        }
                    }
                } else if (mContext != null) {
                    // Without an activity the web view is still requested through the Nav post,
                    // and PDF and audio handling are skipped.
                    openWebViewFragment();
                }
            }
        }

        /**
         * Shared by the HTML path and the plain web-link paths; every builder option travels in
         * the Nav.
         */
        private void openWebViewFragment() {
            Nav nav = new Nav("/web");
            setArgs(nav);
            ReplaceInfoUtil.post(nav);
        }

        /**
         * Copies every option onto the Nav, passing a null URL or null HTML through as null.
         */
        private void setArgs(Nav nav) {
            nav.setTargetUrl(mUri);
            nav.setTitle(mTitle);
            nav.setHtml(mHtmlString);
            nav.setCanGoBack(mBackEnabled);
            nav.setHideActionBar(mNoActionBar);
            nav.setForceLandscape(mForceLandscape);
            nav.setDisableLoginCheck(mDisableLoginCheck);
        }
    }
}

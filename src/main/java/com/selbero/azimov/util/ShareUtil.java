/*
 * Builds one tappable row view that offers a single share action (LinkedIn, email or SMS) for a
 * data object. makeShareView inflates a two-line row layout and adds a section header if a title
 * is given. It fills the title and subtitle from SEMANTICS lookups keyed by table name and share
 * style, picks an icon, and attaches a click listener. On click, the listener branches on the same
 * style, performs the share, and then reports the matching game action through GameApi. Any other
 * style gets icon id 0 and a click that does nothing.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.config.SEMANTICS;
import com.selbero.azimov.R;
import com.selbero.azimov.game.GameActionType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplay;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.SocialStringBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A util class to build share buttons based on a given data object
 */
@Deprecated
public class ShareUtil {

    /**
     * Log tag for the failure of the reflective LinkedIn call.
     */
    private static final String TAG = "ShareUtil";

    /**
     * The padding is applied as left and right margin to the content layout, the divider and the
     * header. The casts assume both content_layout and divider sit in a LinearLayout; otherwise
     * they throw ClassCastException. A null background keeps the layout's own background.
     */
    public static View makeShareView(final FragmentActivity a,
                                     final String title,
                                     final DetailsDisplay.IStyle share_style,
                                     final DataObject dataObject,
                                     int padding,
                                     Drawable background_drawable) {

        View vi = View.inflate(a, R.layout.row_2lines, null);

        View clickable_layout = vi.findViewById(R.id.content_layout);

        if (background_drawable != null) {
            Reflect.setViewBackgroundDrawable(
                    clickable_layout,
                    background_drawable);
        }

        ((LinearLayout.LayoutParams) clickable_layout.getLayoutParams())
                .setMargins(padding, 0, padding, 0);

        ((LinearLayout.LayoutParams) vi.findViewById(R.id.divider).getLayoutParams())
                .setMargins(padding, 0, padding, 0);

        // header_layout stays empty when the title is null or empty, so no header space is added.
        LinearLayout header_layout = (LinearLayout) vi.findViewById(R.id.header_layout);
        if (!TextUtils.isEmpty(title)) {

            View header_view = ViewUtil.MakeSectionHeaderItem
                    .with(a, title)
                    .prefix("details_")
                    .sidePadding(padding)
                    .getView();

            header_layout.addView(header_view);
        }

        TextView title_tv = (TextView) vi.findViewById(R.id.title);

        // Table-specific title first, falling back to the generic event title
        String share_title = SEMANTICS.detailTableStyleTitle(dataObject.getTableName(),share_style.toString());
        // TextUtils.isEmpty treats null and "" alike, so a missing table-specific entry also falls
        // back.
        if (TextUtils.isEmpty(share_title)) {
            share_title = SEMANTICS.detailEventStyleTitle(share_style.toString());
        }
        title_tv.setText(share_title);

        TextView subtitle_tv = (TextView) vi.findViewById(R.id.subtitle);

        // The subtitle uses the same two-step fallback as the title, but it may end up empty,
        // unlike the title which is always set.
        String share_subtitle = SEMANTICS.detailTableStyleSubtitle(dataObject.getTableName(),share_style.toString());
        if (TextUtils.isEmpty(share_subtitle)) {
            share_subtitle = SEMANTICS.detailEventStyleSubtitle(share_style.toString());
        }

        // With no subtitle from either lookup, the view is removed from layout, so the row shows
        // only the title line.
        if (TextUtils.isEmpty(share_subtitle)) {
            subtitle_tv.setVisibility(View.GONE);
        } else {
            subtitle_tv.setVisibility(View.VISIBLE);
            subtitle_tv.setText(share_subtitle);
        }

        // Stays 0 for any style other than the three share styles; the same three checks are
        // repeated in the click listener, so a new style must be added in both places.
        int icon_id = 0;
        if (share_style.equals(DetailsDisplay.EStyle.SHARE_LINKEDIN)) {
            icon_id = R.drawable.linkedin_icon;
        } else if (share_style.equals(DetailsDisplay.EStyle.SHARE_EMAIL)) {
            icon_id = R.drawable.email_icon;
        } else if (share_style.equals(DetailsDisplay.EStyle.SHARE_SMS)) {
            icon_id = R.drawable.sms;
        }

        ImageView image_iv = (ImageView) vi.findViewById(R.id.thumbnail);
        image_iv.setImageResource(icon_id);
        image_iv.setVisibility(View.VISIBLE);

        // Email and the SocialStringBuilder texts use the application context, while the LinkedIn
        // helper and sendSms receive the activity itself.
        final Context ctx = a.getApplicationContext();
        vi.setClickable(true);
        vi.setOnClickListener(v -> {
            if (share_style.equals(DetailsDisplay.EStyle.SHARE_LINKEDIN)) {

                // The LinkedIn integration is optional, so it is looked up reflectively
                try {

                    // If the class is absent, ClassNotFoundException is caught below and only
                    // logged; newInstance also needs a public no-argument constructor.
                    Class<?> clz = Class.forName("com.pritelor.integration.linkedin.ShareDataObjectHelper");

                    Object obj = clz.newInstance();

                    // The helper must expose a public share(Activity, DataObject) method, which is
                    // looked up by exactly these parameter types.
                    Method method = clz.getMethod("share", Activity.class, DataObject.class);

                    method.invoke(obj, a, dataObject);

                } catch (IllegalAccessException
                        | InstantiationException
                        | ClassCastException
                        | NoSuchMethodException
                        | InvocationTargetException
                        | ClassNotFoundException ex) {

                    Log.d(TAG, ex.getMessage());
                }

                // Runs after the try block, so the LinkedIn game action is reported even when the
                // reflective share failed.
                GameApi.getInstance().triggerActionWithDataObject(
                        GameActionType.SHARE_LINKEDIN,
                        dataObject);
            } else if (share_style.equals(DetailsDisplay.EStyle.SHARE_EMAIL)) {
                // Each text comes from a fresh SocialStringBuilder over the same context and
                // object; the last argument is the "share" string followed by "...".
                Util.email(ctx,
                        null,
                        new SocialStringBuilder(ctx, dataObject).getEmailSubject(),
                        new SocialStringBuilder(ctx, dataObject).getEmailMessage(),
                        null,
                        ctx.getString(R.string.share) + "...");
                // Reported as soon as Util.email returns, regardless of whether the user actually
                // sends the mail.
                GameApi.getInstance().triggerActionWithDataObject(
                        GameActionType.SHARE_EMAIL,
                        dataObject);
            } else if (share_style.equals(DetailsDisplay.EStyle.SHARE_SMS)) {
                Util.sendSms(a,
                        null,
                        new SocialStringBuilder(ctx, dataObject).getSmsMessage());
                GameApi.getInstance().triggerActionWithDataObject(
                        GameActionType.SHARE_SMS,
                        dataObject);
            }
        });

        return vi;
    }

}

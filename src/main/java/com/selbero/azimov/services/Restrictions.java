/*
 * Decides whether the current user may use a feature by matching restriction keys against a list
 * of permission strings. A restriction arrives as a Permission constant, a JSON object, or a
 * string that is either JSON or a bare permission name, and MakeJsonRestrictions turns constants
 * into a JSON object whose keys map to "1". The permission list is built from the current user's
 * role names when CONFIG enables role-based restrictions, otherwise it comes from Sync, except
 * that isAllowed(Permission) reads Sync directly. getEventRestrictionStatus turns a denied check
 * plus a restriction mode into HIDDEN or DISABLED, and one lazily created instance is shared.
 */
package com.selbero.azimov.services;

import android.content.Context;

import com.pritelor.config.CONFIG;
import com.pritelor.core.model.Product;
import com.pritelor.core.user.Role;
import com.pritelor.core.user.User;
import com.pritelor.core.user.UserManager;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restriction manager class
 */
public class Restrictions {

    public static final String ENABLE = "enabled";
    public static final String VISIBLE = "visible";
    public static final String DISABLE = "disabled";
    private static final String TAG = "Restriction";
    private static Restrictions INSTANCE;

    public enum Permission {
        attendee_list,
        attendee_messaging_instant,
        attendee_messaging_email,
        attendee_stream,
        attendee_polls,
        custom_p1,
        custom_p2,
        custom_p3,
        custom_p4,
        custom_p5,
        custom_p6,
        custom_p7,
        custom_p8,
        media_video,
        action_connections;
    }


    /**
     * Class to generate the restrictions JSON
     */
    public static class MakeJsonRestrictions {
        JSONObject mJSONObject = new JSONObject();
        
        public static MakeJsonRestrictions with(Permission item) {
            MakeJsonRestrictions mjr = new MakeJsonRestrictions();
            return mjr.add(item);
        }

        public static MakeJsonRestrictions with(String item) {
            MakeJsonRestrictions mjr = new MakeJsonRestrictions();
            return mjr.add(item);
        }

        public MakeJsonRestrictions add(Permission item) {
            // Enum names become JSON keys by replacing every underscore with a dot, e.g.
            // attendee_messaging_email becomes "attendee.messaging.email" and custom_p1 becomes
            // "custom.p1".
            add(item.toString().replaceAll("_", "."));
            return this;
        }

        public MakeJsonRestrictions add(String string) {
            try {
                // The string "1" is read back with optInt in isAllowed, which converts the numeric
                // string to 1, so the key counts as granted.
                mJSONObject.put(string, "1");
            } catch (JSONException ex) {
                Log.d(TAG, "add", ex);
            }
            return this;
        }

        public JSONObject getJson() {
            return mJSONObject;
        }
    }

    public enum EventRestrictionStatus {
        HIDDEN, DISABLED, NORMAL;
    };

    protected Restrictions() {
        // do nothing
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static Restrictions getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Restrictions();
        }
        return INSTANCE;
    }
    

    /**
     * Check if an action should be displayed or not
     * @param string JSON restriction string
     * @param restriction Restriction string
     */
    public EventRestrictionStatus getEventRestrictionStatus(
            final Context context,
            final String string,
            final String restriction) {
        
        // Only a failed check with a non-empty restriction string and mode changes the result. For
        // example, mode "enabled" gives DISABLED, "visible" or "hidden" gives HIDDEN, and any
        // other mode or an empty string falls through to NORMAL.
        if (Util.hasValue(string) &&
                Util.hasValue(restriction) &&
                ! isAllowed(context, string)) {
            if (restriction.equals(ENABLE)) {
                return EventRestrictionStatus.DISABLED;
            } else if (restriction.equals(VISIBLE) || restriction.equals("hidden")) {
                return EventRestrictionStatus.HIDDEN;
            }
        }

        return EventRestrictionStatus.NORMAL;
    }

    public boolean isAllowed(Permission item) {
        // Reads the synced permissions directly, so the role-based list from getPermissions is not
        // consulted for enum checks.
        return isAllowed(Sync.getPermissions(), MakeJsonRestrictions.with(item).getJson());
    }
    
    public boolean isAllowed(Context context, String json) {
        return isAllowed(getPermissions(), json);
    }
    
    public boolean isAllowed(final JSONObject object) {
        return isAllowed(getPermissions(), object);
    }

    /**
     * Get the list of permissions of the current user: the role names when user roles
     * are used for access restrictions, otherwise the synced permissions
     */
    private List<String> getPermissions() {
        // When the current user is null the list stays empty, so every check against a JSON object
        // is denied.
        if (CONFIG.accessRestrictionUserRolesEnabled()) {
            final User user = Product.getInstance().getAppComponent(UserManager.class).getCurrentUser();

            final List<String> permissions = new LinkedList<String>();
            if(user != null) {
                for (Role role : user.getRoles()) {
                    permissions.add(role.getName());
                }
            }

            return permissions;
        }
        return Sync.getPermissions();
    }

    private boolean isAllowed(final List<String> permissions, final String json) {
        boolean result = true;

        // A null or empty string is allowed. Text that does not parse as JSON is treated as a
        // single permission name that must appear verbatim in the list, e.g. "attendee.stream".
        if (Util.hasValue(json)) {
            try {
                result = isAllowed(permissions, new JSONObject(json));

            } catch (JSONException ex) {
                result = permissions.contains(json);
            }
        }

        return result;
    }

    private boolean isAllowed(final List<String> permissions, final JSONObject object) {
        if(object != null) {
            // Grants on the first key whose value reads as 1 and that is present in the list. Keys
            // with other or non-numeric values read as 0 and are ignored. Example:
            // {"a":"1","b":"0"} with the list ["b"] gives false, and a null or empty object is
            // denied.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final int value = object.optInt(key);
                if (value == 1 && permissions.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }
}

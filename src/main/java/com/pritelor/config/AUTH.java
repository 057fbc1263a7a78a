package com.pritelor.config;

import com.selbero.azimov.Settings;

/**
 * Settings (AUTH_*) of the external authentication
 */
public class AUTH {
    private AUTH() {
    }

    /**
     * Prefix of the single sign-on provider, used as the external provider id
     */
    public static String ssoPrefix() {
        return Settings.getString("AUTH_sso_prefix");
    }

    /**
     * Host of the custom (external) authentication API
     */
    public static String customApiHost() {
        return Settings.getString("AUTH_custom_api_host");
    }

    /**
     * Host of the custom (external) authentication web site
     */
    public static String customWebHost() {
        return Settings.getString("AUTH_custom_web_host");
    }

    /**
     * Second host of the custom (external) authentication web site
     */
    public static String customWebHost2() {
        return Settings.getString("AUTH_custom_web_host_2");
    }
}

package com.selbero.azimov.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.pritelor.core.log.WarningAndErrorTree;

import timber.log.Timber;

/**
 * App logging, handed on to Timber: every level in debuggable builds, warnings and errors
 * (to Sentry) otherwise
 */
public final class Log {

    private Log() {
    }

    public static void init(Context context) {
        Timber.uprootAll();
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.plant(new WarningAndErrorTree());
        }
    }

    public static void v(String tag, String msg) {
        Timber.tag(tag).v(msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Timber.tag(tag).v(tr, msg);
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Timber.tag(tag).d(tr, msg);
    }

    public static void i(String tag, String msg) {
        Timber.tag(tag).i(msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Timber.tag(tag).i(tr, msg);
    }

    public static void w(String tag, String msg) {
        Timber.tag(tag).w(msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Timber.tag(tag).w(tr, msg);
    }

    public static void e(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Timber.tag(tag).e(tr, msg);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        Timber.tag(tag).wtf(tr, msg);
    }
}

/*
 * Application subclass that keeps the single process-wide instance for static access, initializes
 * logging, navigation, product and settings at startup, and registers activity lifecycle trackers.
 * It sends otherwise unhandled RxJava errors to debug logging and empties the file cache under
 * memory pressure.
 */
package com.selbero.azimov;

import android.app.Application;
import android.content.Context;

import com.pritelor.appdatabase.AppData;
import com.pritelor.core.model.Product;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Log;

import io.reactivex.plugins.RxJavaPlugins;

public class Controller extends Application {


	public static final String TAG = "eb.Controller";
	// There is only ever one instance of the application created so this is the global static instance
	private static Application APP;

    /**
     * Get the application instance
     * @return application
     */
    public static Application getInstance() {
        // Throws until onCreate assigns APP, so neither static accessor works before the
        // application is created.
        if (APP == null) {
            throw new IllegalStateException("Application not created yet!");
        }
        return APP;
    }

    /**
     * Get the context from the application
     * @return context
     */
	public static Context getContext()
	{
		return getInstance().getApplicationContext();
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // start up and initialize product things
        Context c = getApplicationContext();
		// Assigned before the initializers below, so code they run can already call getInstance or
		// getContext.
		APP = this;
		
		Log.init(this);
		Log.d(TAG, "onCreate");
		
		Nav.initialize(c);
        Product.initialize(c);
        Settings.initialize(c);
        Product.getInstance().postInit();
        Settings.setAppSettings(Product.getInstance().getAppComponent(AppData.class).getAppSettings());
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
        registerActivityLifecycleCallbacks(DialogController.RESUMED_ACTIVITY_TRACKER);

        // Errors with no subscriber handler are logged here instead of going to RxJava's default
        // handling, which rethrows them.
        RxJavaPlugins.setErrorHandler(throwable -> {
           Log.d(TAG, throwable.getMessage(), throwable);
        });
    }

	@Override
	public void onLowMemory() {
		Log.i(TAG, "x THE CACHE FROM LOW MEMORY");
		FileCache.getInstance().emptyCaches();
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		// Level 15 and above clears the cache, so TRIM_MEMORY_UI_HIDDEN (20) clears it while
		// TRIM_MEMORY_RUNNING_LOW (10) keeps it.
		if(level >= TRIM_MEMORY_RUNNING_CRITICAL){
			Log.i(TAG, "CLEARING THE CACHE FROM LOW MEMORY TRIM LEVEL: " + level);
			FileCache.getInstance().emptyCaches();
		}
		super.onTrimMemory(level);
	}
}

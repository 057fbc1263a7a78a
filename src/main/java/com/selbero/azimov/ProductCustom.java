package com.selbero.azimov;

import android.content.Context;

import com.pritelor.actions.ActionComponent;
import com.pritelor.auth.AuthAppComponent;
import com.pritelor.auth.DefaultAuthAppComponent;
import com.pritelor.interests.InterestsModule;
import com.pritelor.library.feature.schedule.ScheduleModule;
import com.pritelor.library.feature.surveys.view.SurveysModule;
import com.pritelor.proxy.ProxyProductCustom;
import com.pritelor.registration.RegistrationComponent;
import com.pritelor.reminders.RemindersComponent;
import com.pritelor.share.ShareComponent;

/**
 * The app's product, loaded by {@link com.pritelor.core.model.Product#initialize(Context)}
 */
public class ProductCustom extends ProxyProductCustom {

    protected ProductCustom(Context context) {
        super(context);
    }

    @Override
    protected void registerModules() {
        super.registerModules();
        registerModule(new SurveysModule(mContext, this));
        registerModule(new InterestsModule(mContext, this));
        registerModule(new ScheduleModule(mContext, this));
    }

    @Override
    protected void registerAppComponents() {
        super.registerAppComponents();
        registerAppComponent(AuthAppComponent.class, new DefaultAuthAppComponent(this));
        registerAppComponent(ActionComponent.class, new ActionComponent());
        registerAppComponent(ShareComponent.class, new ShareComponent(mContext, this));
        registerAppComponent(RemindersComponent.class, new RemindersComponent(mContext, this));
        registerAppComponent(RegistrationComponent.class, new RegistrationComponent(mContext, this));
    }
}

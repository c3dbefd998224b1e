// Stand-in for the MobSDK sign-in SDK's Application base (not served by any registry):
// it registers the application context with MobSDK when the application is created.
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
    }
}

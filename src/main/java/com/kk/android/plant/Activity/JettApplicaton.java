/*
 * Stores the running application object in a static field during onCreate, so getInstance can hand
 * it to code without a Context, such as ViewCalulateUtil.
 */
package com.kk.android.plant.Activity;

import com.mob.MobApplication;

public class JettApplicaton  extends  MobApplication{
    private static JettApplicaton instance;
    public static JettApplicaton getInstance(){
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

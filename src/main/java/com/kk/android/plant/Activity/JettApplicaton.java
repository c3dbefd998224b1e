package com.kk.android.plant.Activity;

import android.app.Application;

public class JettApplicaton  extends  Application{
    /**
     * Set in onCreate, so this is null until the Application has been created.
     */
    private static JettApplicaton instence;
    public static JettApplicaton getInstence(){
        return instence;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instence = this;
    }
}

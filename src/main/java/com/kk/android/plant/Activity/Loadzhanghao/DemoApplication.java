/*
 * Application subclass whose onCreate only calls MobApplication's own setup.
 */
package com.kk.android.plant.Activity.Loadzhanghao;

import com.mob.MobApplication;

public class DemoApplication extends MobApplication {

	public void onCreate() {
		super.onCreate();
	}

}

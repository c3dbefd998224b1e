// Stand-in for the MobSDK sign-in SDK (not served by any registry): it only keeps the
// application context that MobApplication hands it, as the app's callers need.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}

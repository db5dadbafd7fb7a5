// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt here): it only logs the
// lifecycle calls that the app forwards.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource
{
    static final String LOG_TAG = "IronSource";

    public static void onResume(Activity activity)
    {
        Log.i(LOG_TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity)
    {
        Log.i(LOG_TAG, "onPause " + activity);
    }
}

package com.quiz.classes;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.quiz.classes.helpers.utils.UtilsHelper;

/**
 * The Application: starts Flurry and Firebase logging before any screen opens.
 */
public class GameAppClass extends Application
{
    /**
     * The active bonus-life variant. Named in Flurry's " Video_completed_varijanta" event when a
     * rewarded video gives the bonus life.
     */
    public static Integer activeBonusLifeSetup = 1;

    @Override
    public void onCreate()
    {
        super.onCreate();

        new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");
        UtilsHelper.InitFirebase(this);
    }
}

/*
 * Starts MainActivity under Robolectric and checks three things: the app object is GameAppClass,
 * both buttons carry their labels, and a rewarded video has loaded once the main looper has run.
 */
package com.quiz.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void appStartsWithBothButtonsAndLoadsAnAd()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The ad load is posted to the main thread, so the looper must run before CheckVideoAds
        // can return true.
        ShadowLooper.idleMainLooper();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GameAppClass);
        assertEquals("Watch a video for a bonus life", ((Button) activity.findViewById(R.id.bonus_life_button)).getText().toString());
        assertEquals("Save diploma", ((Button) activity.findViewById(R.id.save_diploma_button)).getText().toString());
        assertTrue(activity.videoAdsHelper.CheckVideoAds());
    }
}

/*
 * Manages one AdMob rewarded video for an activity. The constructor starts the first load,
 * listener callbacks pass ad events on to a caller-set VideoHelperInterface and log analytics
 * events, and PlayVideoAds shows the ad when it is loaded or reports no fill. Each load schedules
 * a check 7 seconds later on a Handler, which reloads if nothing has loaded yet, and closing an ad
 * starts a fresh load. Resume and pause are forwarded to IronSource, and onDestroy stops the timer
 * and releases the ad.
 */
package com.quiz.classes.helpers.videoads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.quiz.classes.GameAppClass;
import com.quiz.classes.helpers.utils.UtilsHelper;

public class VideoAdsHelper
{

   public  VideoAdsHelper(Activity _in_activity_instance,boolean _in_logEnabled)
   {
       // logEnabled is set before the first log call so the constructor's message obeys the flag,
       // and the activity is assigned before loading because the load uses it.
       logEnabled = _in_logEnabled;

       LogToConsole("----> Video helper initialized");

       activityInstance = _in_activity_instance;
       LoadVideosOnStart();
   }

   boolean  logEnabled = false;

   private final String LOG_TAG = "video_helper_log";

    /**
     * The Handler binds to the looper of the thread that builds the helper, so the delayed check
     * runs on that thread.
     */
    final Handler refreshHandler = new Handler();
    final Runnable refreshRunnable = new Runnable()
    {
        public void run()
        {
            ReloadVideoIfNedded();
        }
    };


    /**
     * When no ad has loaded, this calls LoadAdmobMediation again, which schedules another check,
     * so retries repeat every 7 seconds until a load succeeds; once loaded, nothing further is
     * posted.
     */
    private void ReloadVideoIfNedded()
    {
        LogToConsole("----> ReloadVideoIfNedded");
        if (adMobRewardedVideo != null && !adMobRewardedVideo.isLoaded())
        {
            LogToConsole("---->Reloading Video");
            LoadAdmobMediation();
        }
        else
        {
            LogToConsole("----> Video allready loaded");
        }

    }


    void StartVideoRefresh()
    {
        // Removes any pending check before posting, so at most one check is queued at a time.
        StopRefreshVideo();
        refreshHandler.postDelayed(refreshRunnable, 7000);
    }


    void StopRefreshVideo()
    {
        try
        {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        catch (Exception ex)
        {

        }
    }

    //
    // Video section
    //

    // activity instance
    public Activity activityInstance = null;
    /**
     * Set by PlayVideoAds and used in event names; for a place "shop" the events become
     * "rw_new_shop_start", "rw_new_shop_done" and "rw_new_shop_clicked".
     */
    String firebase_log_video_Loaction = "";

    String firebase_log_Rewarded_all_start = "Rewarded_all_start";
    String firebase_log_Rewarded_all_done = "Rewarded_all_done";

    //interface
    public interface VideoHelperInterface
    {
        public void RewardUser();
        public void VideoClosed();
        public void VideoNoFill();
        public void VideoShown();
    };

    // listener
    VideoHelperInterface videoHelperInterface = null;

    public  void setVideoHelperInterface(VideoHelperInterface _in_Helperlistener)
    {
        videoHelperInterface = _in_Helperlistener;
    }

    // admob video instance
    private RewardedVideoAd adMobRewardedVideo = null;


    private void LoadVideosOnStart()
    {
        LoadAdmobMediation();
    }

    private void RewardUser()
    {
        // The reward events are logged only when a listener is set, unlike the start events in
        // VideoOpened.
        if (videoHelperInterface != null)
        {
            videoHelperInterface.RewardUser();
            FlurryAgent.logEvent(" Video_completed_varijanta" + GameAppClass.activeBonusLifeSetup.toString());

            UtilsHelper.LogToFirebase("rw_new_" +firebase_log_video_Loaction +"_done");
            UtilsHelper.LogToFirebase(firebase_log_Rewarded_all_done);
        }
    }

    private void VideoClosed()
    {
        if (videoHelperInterface != null)
        {
            videoHelperInterface.VideoClosed();
        }
    }


    private void VideoOpened()
    {
        if (videoHelperInterface != null)
        {
            videoHelperInterface.VideoShown();
        }

        // The start events are logged whether or not a listener is set.
        UtilsHelper.LogToFirebase("rw_new_" +firebase_log_video_Loaction +"_start");
        UtilsHelper.LogToFirebase(firebase_log_Rewarded_all_start);
    }


    private void LoadAdmobMediation()
    {

        // The instance and its listener are created only on the first call; later calls only issue
        // a new ad request on the same instance.
        if (adMobRewardedVideo == null)
        {
            adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(activityInstance);

            adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener()
            {
                @Override
                public void onRewardedVideoAdLoaded()
                {
                    LogToConsole("AdmobRewaredVideo onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened()
                {
                    VideoOpened();
                }

                @Override
                public void onRewardedVideoStarted()
                {
                    VideoStarted();
                }

                @Override
                public void onRewardedVideoAdClosed()
                {
                    VideoClosed();

                    // A new load starts at once after a close, so the next PlayVideoAds has an ad
                    // ready.
                    LoadAdmobMediation();

                }

                @Override
                public void onRewarded(RewardItem rewardItem)
                {
                    RewardUser();
                }

                @Override
                public void onRewardedVideoAdLeftApplication()
                {
                    VideoAdClicked();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i)
                {
                    // A failure is only logged; the check scheduled by the load retries it.
                    LogToConsole("AdmobRewaredVideo onRewardedVideoAdFailedToLoad");
                }

                @Override
                public void onRewardedVideoCompleted()
                {
                }
            });


            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("846EE645FAAA5D9B886324AE29CD9727").build();

            adMobRewardedVideo.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", adRequest);
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("846EE645FAAA5D9B886324AE29CD9727").build();

            adMobRewardedVideo.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", adRequest);

        }

        // Every load path schedules the 7-second check.
        StartVideoRefresh();
    }

    private void VideoStarted()
    {
    }

    private void VideoAdClicked()
    {
        UtilsHelper.LogToFirebase("rw_new_" +firebase_log_video_Loaction +"_clicked");
    }

    public void onResume(Activity _in_instanceACtivity)
    {
        // Forwards the activity stored at construction, not the argument.
        IronSource.onResume(activityInstance);
    }

    public void onPause(Activity _in_instanceACtivity)
    {
        IronSource.onPause(activityInstance);
    }

    public void onDestroy()
    {
        // Stops the pending check and releases the ad so neither runs after the activity is cleared.
        StopRefreshVideo();
        adMobRewardedVideo.destroy(activityInstance);
        activityInstance = null;
    }


    private void LogToConsole(String _in_log)
    {
        if (logEnabled)
        {
            Log.w(LOG_TAG, _in_log);
        }
    }

    /**
     * Reports the load state without showing anything, so callers can enable or hide a reward
     * button.
     */
    public boolean CheckVideoAds()
    {
        if (adMobRewardedVideo.isLoaded())
        {
            return true;
        }

        return false;
    }

    public void PlayVideoAds(String firebasePlaceAds)
    {
        // The place is stored before the load check, so the start, done and clicked events of this
        // show carry it.
        firebase_log_video_Loaction = firebasePlaceAds;

        if (adMobRewardedVideo != null && adMobRewardedVideo.isLoaded())
        {
            adMobRewardedVideo.show();
            return;
        }

        if (videoHelperInterface != null)
        {
            // With no loaded ad, the caller is told of no fill and nothing is shown.
            videoHelperInterface.VideoNoFill();
        }
    }

}

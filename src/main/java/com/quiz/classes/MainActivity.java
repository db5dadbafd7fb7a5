/*
 * Wires the launcher screen's two buttons to helpers: the bonus-life button asks VideoAdsHelper to
 * play a rewarded video, and the save-diploma button asks UserPermisionsHelper for the storage
 * permission. The video helper reports back through the VideoHelperInterface callbacks, which show
 * a toast for a reward or for no fill. Both helpers are built in onCreate before any listener or
 * lifecycle method can use them. onResume, onPause and onDestroy forward to the video helper.
 */
package com.quiz.classes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pelvera.triviagames.BuildConfig;
import com.quiz.classes.helpers.userpermissions.UserPermisionsHelper;
import com.quiz.classes.helpers.videoads.VideoAdsHelper;

/**
 * The launcher: a bonus life for a rewarded video, and the storage permission for the diploma.
 */
public class MainActivity extends Activity
{
    /**
     * Package-private; the tests in this package read both helpers directly.
     */
    UserPermisionsHelper userPermisionsHelper;
    VideoAdsHelper videoAdsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        userPermisionsHelper = new UserPermisionsHelper(this);
        videoAdsHelper = new VideoAdsHelper(this, BuildConfig.DEBUG);
        videoAdsHelper.setVideoHelperInterface(new VideoAdsHelper.VideoHelperInterface()
        {
            public void RewardUser()
            {
                Toast.makeText(MainActivity.this, R.string.bonus_life_rewarded, Toast.LENGTH_SHORT).show();
            }

            public void VideoClosed()
            {
            }

            public void VideoNoFill()
            {
                Toast.makeText(MainActivity.this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            }

            public void VideoShown()
            {
            }
        });

        findViewById(R.id.bonus_life_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                videoAdsHelper.PlayVideoAds("menu");
            }
        });

        findViewById(R.id.save_diploma_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The request is skipped while the permission is held, so a tap then shows no
                // prompt and no dialog.
                if (!userPermisionsHelper.CheckIfUserPermmisionGranted(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST))
                {
                    userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Forwarded after super.onResume, while onPause forwards before super.onPause, so the
        // helper is active only inside the resumed span.
        videoAdsHelper.onResume(this);
    }

    @Override
    protected void onPause()
    {
        videoAdsHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Destroying the helper stops its repeated ad requests; VideoAdsTest shows nothing loads
        // afterwards.
        videoAdsHelper.onDestroy();
        super.onDestroy();
    }
}

/*
 * Handles runtime permissions for one activity: it maps an app request code to an Android
 * permission, checks whether that permission is granted, and picks which prompt to show when
 * asking for it. RequestUserPermission chooses among three prompts: the system permission dialog,
 * an explanation dialog that leads to the system dialog, or a dialog that opens the app's settings
 * page. The choice rests on a flag kept per request code in default shared preferences, which
 * records that the system once asked for a rationale. Both custom dialogs set
 * explanationDialogShown while visible and clear it on dismiss, so callers can ask whether one is
 * on screen. Only the write-external-storage code is mapped, and any other code is ignored.
 */
package com.quiz.classes.helpers.userpermissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quiz.classes.R;

public class UserPermisionsHelper
{
    /**
     * The request code is appended to this prefix to form the preference key, so code 2000 uses
     * "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2000" and each code keeps its own refusal flag.
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    ////////Permisions/////////

    //init
    public  UserPermisionsHelper(Activity _in_activity_instance)
    {
        activityInstance = _in_activity_instance;
        // The refusal flag is kept in default shared preferences, so it survives activity and
        // process restarts.
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }

    // Permission request codes
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;

    private Activity activityInstance;
    // permission explanation dialog
    boolean explanationDialogShown = false;

    /**
     * Sentinel meaning the request code has no permission mapped, so callers can bail out before
     * touching the framework.
     */
    final private String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    /**
     * True from show() of either custom dialog until that dialog is dismissed by any route.
     */
    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    SharedPreferences sp;

    /**
     * Maps the code to a permission name, for example 2000 to WRITE_EXTERNAL_STORAGE, then
     * compares the checkSelfPermission result with PERMISSION_GRANTED; an unmapped code returns
     * false without any check.
     */
    public boolean CheckIfUserPermmisionGranted(int _in_requested_permission)
    {
        String _l_userPermision = userPermissionNotFound;
        switch (_in_requested_permission)
        {
            case sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:
            {
                _l_userPermision = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            }

        }

        if (_l_userPermision.equals(userPermissionNotFound))
            return false;

        int _l_permissionCheck = ContextCompat.checkSelfPermission(activityInstance, _l_userPermision);

        if(_l_permissionCheck == PackageManager.PERMISSION_GRANTED)
            return true;

        return false;
    }



    /**
     * Unmapped codes return silently; mapped ones go to the explanation dialog, the system dialog
     * or the settings dialog, depending on the rationale state and the stored flag.
     */
    public void RequestUserPermission(int _l_permissionsRequest)
    {

        String _l_userPermision = userPermissionNotFound;
        switch (_l_permissionsRequest)
        {
            case sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST:
            {
                _l_userPermision = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            }

        }

        if (_l_userPermision.equals(userPermissionNotFound))
            return;


        // The rationale is reported after the user has denied once without choosing "don't ask
        // again", so the flag is stored here; later calls that no longer see a rationale can then
        // tell a permanent denial from a first request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance, _l_userPermision))
        {
            // storing variable for first time shown
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(_l_permissionsRequest) , true).apply();

            // user refused permission at least once onyl if this flag is set (ONLY after user choose not allow)
            ShowBackupDialogIfUserRefused(_l_userPermision, _l_permissionsRequest);

            return;
        }

        /*
        Now we implement flag checks for cases:
        1. user did not choose not allow permission (disable) ON FIRST TIME
        2. user choose not allow permission in each or any case ANY TIME
        3. user disable checkbox do not ask again
         */

        //first we check case user is first time on system dialog or has already choose not allow
        if (!sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(_l_permissionsRequest), false))
        {
            // The flag was never set, so the user has not refused before and the system dialog can
            // be shown directly.
            ShowSystemDialogForPermission(_l_userPermision, _l_permissionsRequest);
        }
        else //if true the user allready allowed / denied permission ONCE
        {
            // The flag is set but no rationale is reported, as after a denial with "don't ask
            // again", when the system dialog would not appear; the user is sent to settings
            // instead. This branch does not look at the grant state, so callers check
            // CheckIfUserPermmisionGranted first.
            ShowBackupDialogIfNotShownAgainChoosen( _l_permissionsRequest);
        }
    }



    private void ShowSystemDialogForPermission(String _l_userPermision,int _l_permissionsRequest )
    {
        // The outcome arrives in the activity's onRequestPermissionsResult with the same request
        // code.
        ActivityCompat.requestPermissions(activityInstance, new String[]{_l_userPermision},
                _l_permissionsRequest);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void ShowBackupDialogIfUserRefused(final String _l_userPermision, final int _l_permissionsRequest)
    {
        // Stays empty for codes other than storage, so such a dialog would have a title but no
        // message.
        String _l_message = "";

        if (_l_permissionsRequest == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
            // The "{{APP_NAME}}" placeholder in the explanation text is replaced with the app
            // name, and the tap-allow hint follows on a new line.
            _l_message = activityInstance.getString(R.string.write_external_storage_save_diploma).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name)) + "\n" +
                         activityInstance.getString(R.string.please_tap_allow);
        }

        // Creating confirmation Dialog
        AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        // The dismiss listener runs for either button and for back or outside
                        // taps, so the shown flag is always cleared however the dialog closes.
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(_l_message)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.ok_label), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Accepting the explanation re-issues the system request, which the
                        // rationale state allows to appear.
                        ShowSystemDialogForPermission(_l_userPermision, _l_permissionsRequest);
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher);

        dialogBuilder.show();
        // Set after show(); the dismiss listener above resets it.
        setExplanationDialogShown(true);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void ShowBackupDialogIfNotShownAgainChoosen(final int _l_permissionsRequest)
    {
        String _l_message = "";

        if (_l_permissionsRequest == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
            // The denial message gets the same app-name substitution as the explanation dialog.
            _l_message = activityInstance.getString(R.string.permission_denial_of_write_external_storage_message).replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
        }

        // Creating confirmation Dialog
        AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface)
                    {
                        setExplanationDialogShown(false);
                    }
                })
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(_l_message)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // The "package:" URI makes the settings screen open on this app's own
                            // details page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activityInstance.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The request code is reused, so the activity's onActivityResult can
                            // recheck the permission when the user returns from settings.
                            activityInstance.startActivityForResult(intent, _l_permissionsRequest);
                        }
                        catch (Exception ex)
                        {
                            // Do nothing
                        }

                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher);


        dialogBuilder.show();
        setExplanationDialogShown(true);

    }
}

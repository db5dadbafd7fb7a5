/*
 * Drives the save-diploma button through three paths of the storage permission under Robolectric.
 * With no refusal known, the system is asked directly. When the system says a rationale should be
 * shown, an explanation dialog appears. Once a refusal is stored in shared preferences, a settings
 * dialog appears instead. Each test starts a fresh MainActivity in startApp. It then reads the
 * outcome from the shadow activity's last permission request or started activity, and from the
 * latest AlertDialog. Request code 2000 belongs to the storage permission; other codes are neither
 * checked nor requested.
 */
package com.quiz.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest
{
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The flag the helper stores when it shows the explanation dialog; presetting it in a test
     * leads straight to the settings dialog.
     */
    static final String REFUSED_ONCE_KEY = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2000";

    MainActivity activity;
    ShadowActivity shadowActivity;

    @Before
    public void startApp()
    {
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowActivity = shadowOf(activity);
    }

    void tapSaveDiploma()
    {
        activity.findViewById(R.id.save_diploma_button).performClick();
    }

    void tapDialogButton(AlertDialog dialog, int which)
    {
        dialog.getButton(which).performClick();
        // Runs the main-thread work queued by the click before the test asserts on its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saveDiplomaButtonAsksTheSystemOnlyWhileNotGranted()
    {
        shadowActivity.grantPermissions(STORAGE);
        tapSaveDiploma();
        // Already granted: the tap requests nothing, so the last requested permission stays null.
        assertNull(shadowActivity.getLastRequestedPermission());

        shadowActivity.denyPermissions(STORAGE);
        tapSaveDiploma();
        assertEquals(2000, shadowActivity.getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, shadowActivity.getLastRequestedPermission().requestedPermissions[0]);
        // With no rationale and no stored refusal, the request goes straight to the system and no
        // dialog is built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void afterARefusalTheExplanationDialogLeadsToThePrompt()
    {
        // Making the rationale check return true is what selects the explanation dialog over a
        // direct request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        tapSaveDiploma();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permission required", shadowOf(dialog).getTitle().toString());
        assertEquals("Trivia needs access to your storage to save your diploma.\nPlease tap Allow.", shadowOf(dialog).getMessage().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Showing the explanation records the refusal flag, which later selects the settings
        // dialog.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(REFUSED_ONCE_KEY, false));
        assertTrue(activity.userPermisionsHelper.isExplanationDialogShown());
        assertNull(shadowActivity.getLastRequestedPermission());

        // The system request with code 2000 is made only after OK, then the dialog closes and the
        // shown flag clears.
        tapDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2000, shadowActivity.getLastRequestedPermission().requestCode);
        assertFalse(dialog.isShowing());
        assertFalse(activity.userPermisionsHelper.isExplanationDialogShown());

        // The next tap opens a dialog again; its negative button closes it and leaves the shown
        // flag false.
        tapSaveDiploma();
        tapDialogButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.userPermisionsHelper.isExplanationDialogShown());
    }

    @Test
    public void onceThePromptIsBlockedTheSettingsDialogOpensTheAppDetails()
    {
        // Presetting the flag stands for an earlier refusal, so the helper shows the settings
        // dialog and makes no system request.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(REFUSED_ONCE_KEY, true).apply();
        tapSaveDiploma();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trivia cannot save your diploma without access to your storage. You can allow it in the app settings.", shadowOf(dialog).getMessage().toString());
        assertEquals("Open settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowActivity.getLastRequestedPermission());

        tapDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Open settings starts the app-details settings screen for this package, for a result
        // under the same code 2000.
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:com.pelvera.triviagames", started.intent.getDataString());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(2000, started.requestCode);
        assertFalse(dialog.isShowing());

        tapSaveDiploma();
        tapDialogButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button only closes the dialog; no activity is started.
        assertNull(shadowActivity.getNextStartedActivityForResult());
        assertFalse(activity.userPermisionsHelper.isExplanationDialogShown());
    }

    @Test
    public void onlyTheStorageCodeIsCheckedOrRequested()
    {
        // Code 2000 maps to the storage permission; 1999 maps to none, so it reads as not granted
        // even after the grant.
        assertFalse(activity.userPermisionsHelper.CheckIfUserPermmisionGranted(2000));
        shadowActivity.grantPermissions(STORAGE);
        assertTrue(activity.userPermisionsHelper.CheckIfUserPermmisionGranted(2000));
        assertFalse(activity.userPermisionsHelper.CheckIfUserPermmisionGranted(1999));

        // An unknown code does nothing: no system request and no dialog.
        activity.userPermisionsHelper.RequestUserPermission(1999);
        assertNull(shadowActivity.getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Drives MainActivity's device queries through Robolectric shadows: display cutout insets for the
 * notch, runtime permission state and results, SIM state and locale for the country, StatFs
 * figures for free space, and the Settings intents and pinned shortcut. Each test starts a fresh
 * activity with App.start and checks return values or the Unity messages logged under UnityPlayer.
 */
package com.galtenex.tiles.magic.music.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Insets;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void notchComesFromTheDisplayCutoutOfTheWindowInsets() {
        MainActivity activity = App.start().get();
        // A cutout whose top safe inset is 84 px; the test expects exactly that inset back as the
        // notch height.
        WindowInsets notched = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 84, 0, 0), null, null, null, null)).build();

        activity.getWindow().getDecorView().dispatchApplyWindowInsets(notched);
        assertTrue(activity.HasNotch());
        assertEquals(84, activity.GetNotchHeight());

        // Insets with no cutout must clear both the flag and the height, so each new dispatch
        // replaces what the first one set.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertFalse(activity.HasNotch());
        assertEquals(0, activity.GetNotchHeight());
    }

    @Test
    public void storagePermissionAnswersAndRequests() {
        MainActivity activity = App.start().get();
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        ShadowActivity shadow = shadowOf(activity);

        // Robolectric grants nothing by default, so both checks start false.
        assertFalse(activity.CheckPeimission(read));
        assertFalse(activity.GetPermission1());
        assertEquals(0, activity.GetPermission()); // not asked yet
        assertEquals(-1, activity.GetPermission()); // refused for good
        // Once a rationale is to be shown, the answer goes back to 0, so -1 depends on both a
        // prior ask and the rationale flag.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        assertEquals(0, activity.GetPermission());

        // The two request paths use distinct request codes, 100 and 102.
        activity.RequestPersmission(read);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        activity.myRequestPersmission();
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
        // Only a grant under code 102 sends OpenDIYSearchWndDirect to UIRoot; a denial under 102
        // and a grant under 100 send nothing.
        activity.onRequestPermissionsResult(102, new String[] {read}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(100, new String[] {read}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(), App.sent("UIRoot."));
        activity.onRequestPermissionsResult(102, new String[] {read}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("UIRoot.OpenDIYSearchWndDirect(ss)"), App.sent("UIRoot."));

        // Granting on the application's shadow turns all three checks positive, with GetPermission
        // now returning 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        assertTrue(activity.CheckPeimission(read));
        assertTrue(activity.GetPermission1());
        assertEquals(1, activity.GetPermission());
    }

    @Test
    public void countryComesFromTheSimAndTheLocale() {
        // Set before the activity starts, so the activity sees this locale from creation.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        MainActivity activity = App.start().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // With no SIM the code is the string ERROR and HaveSimtogetIP is false; a ready SIM's
        // lowercase iso comes back uppercased.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("ERROR", activity.GetSimCountryCode());
        assertFalse(activity.HaveSimtogetIP());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimCountryIso("cn");
        assertEquals("CN", activity.GetSimCountryCode());
        assertTrue(activity.HaveSimtogetIP());
        assertTrue(activity.DeviceTogetIP());
    }

    @Test
    public void freeDiskSpaceIsInMiB() {
        MainActivity activity = App.start().get();
        // ShadowStatFs uses 4096-byte blocks, so 786,432 free blocks are 3,221,225,472 bytes,
        // which is 3072 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 786_432, 786_432);

        assertEquals(3072, activity.GetFreeDiskSpace());
    }

    @Test
    public void settingsOpenAndTheShortcutIsPinnedWithTheAppLabel() {
        MainActivity activity = App.start().get();

        activity.OpenSetting();
        activity.RequestNetworkSet();
        // Both calls start the system Settings screen for a result with request code 0; the loop
        // reads the two started intents in order.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_SETTINGS, started.intent.getAction());
            assertEquals(0, started.requestCode);
        }

        // Robolectric's ShortcutManager shadow records the pin request, so the pinned list can be
        // read back at once.
        activity.creatShortCut();
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("app icon", pinned.get(0).getId());
        assertEquals(activity.getString(R.string.app_name), pinned.get(0).getShortLabel().toString());
        Intent opens = pinned.get(0).getIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void pictureInPictureAndMultiWindowChangesUpdateTheCanvas() {
        MainActivity activity = App.start().get();

        // Each mode change, picture-in-picture and multi-window, sends one ModifyCanvasMatch to
        // UIRoot.
        activity.onPictureInPictureModeChanged(true);
        activity.onMultiWindowModeChanged(true);

        assertEquals(List.of("UIRoot.ModifyCanvasMatch()", "UIRoot.ModifyCanvasMatch()"), App.sent("UIRoot."));
    }
}

/*
 * Exercises single app parts under Robolectric, apart from the main screen flow: the application's
 * startup state and display metrics, the title bar's click callbacks and icon swaps, the vertical
 * equalizer bar's mapping from drags to values, reading app set id info from a parcel, and the
 * permission helper's grant and permanent-denial paths. Most tests build their subject straight
 * from the Robolectric application. The permission test starts the whole app through AppRun,
 * because its requests are answered as activity results on the launcher activity. The helpers at
 * the end fake touch drags, read the resource a drawable came from and read private fields by
 * reflection.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppSetIdInfoCreator;
import unnamed.DisplayUtils;
import unnamed.TitleClickListener;

import wdtc.com.app.equalizer.base.BaseApplication;
import wdtc.com.app.equalizer.widget.DeepDefaultTitle;
import wdtc.com.app.equalizer.widget.EqulizerSeekBar;

import wetc.mylibrary.permissions.PermissionTool;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    @Test
    public void applicationStartsWithAdsOffAndFillsDisplaySize() {
        // The cast holds only because Robolectric creates the application class the manifest
        // names, so this test depends on that entry.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Lifecycle callbacks would run with no AdManager and fail; none are registered.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // Both fields stay null even after an activity went through setup above.
        assertNull(app.adManager);
        assertNull(app.currentActivity);
        // DisplayUtils must hold the application's own metrics by now; the density check uses a
        // zero delta, so the floats must match exactly.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, DisplayUtils.screenWidth);
        assertEquals(app.getResources().getDisplayMetrics().density, DisplayUtils.density, 0);
    }

    @Test
    public void titleBarReportsClicksAndSwapsIcons() {
        // Built from the application context with no attribute set; clicks and icon checks need no
        // activity or window.
        DeepDefaultTitle title = new DeepDefaultTitle(RuntimeEnvironment.getApplication(), null);
        final List<String> clicks = new ArrayList<>();
        title.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                clicks.add("back");
            }

            @Override
            public void onRemoveAdsClick() {
                clicks.add("removeAds");
            }

            @Override
            public void onEqCloseClick() {
                clicks.add("eqClose");
            }
        });
        // Both the back and the home icon report onBackClick, so four clicks give two "back"
        // entries; the loop order fixes the order of the expected list.
        for (int id : new int[]{R.id.ico_back, R.id.ico_home, R.id.iv_remove_ads, R.id.iv_eq_close}) {
            title.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("back", "back", "removeAds", "eqClose"), clicks);

        // Exactly one of the home and back icons is visible: false shows back and hides home, true
        // does the reverse.
        title.setHomeIcon(false);
        assertEquals(View.GONE, title.homeIcon.getVisibility());
        assertEquals(View.VISIBLE, title.backIcon.getVisibility());
        title.setHomeIcon(true);
        assertEquals(View.VISIBLE, title.homeIcon.getVisibility());
        assertEquals(View.GONE, title.backIcon.getVisibility());

        // The eq close icon's drawable follows the flag: eq_close_off for false and eq_close for
        // true, read through iconOf.
        title.setEqIconEnable(false);
        assertEquals(R.drawable.eq_close_off, iconOf(title.eqCloseIcon));
        title.setEqIconEnable(true);
        assertEquals(R.drawable.eq_close, iconOf(title.eqCloseIcon));
    }

    @Test
    public void equalizerSeekBarMapsDragToDecibels() {
        EqulizerSeekBar bar = new EqulizerSeekBar(RuntimeEnvironment.getApplication(), null);
        // The track image is 300 px high: 10 px a step, 0 dB at 150 px.
        bar.layout(0, 0, 60, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 300, Bitmap.Config.ARGB_8888));
        // Dragging from 150 to 80 is 70 px up, which at 10 px a step gives 7; the value is only
        // updated by draw, so draw comes before each assert.
        drag(bar, 150, 80);
        bar.draw(canvas);
        assertEquals(7, bar.dbValue);

        // A redraw does not move the thumb again, and moves made before one draw all count.
        bar.draw(canvas);
        assertEquals(7, bar.dbValue);
        // The thumb is at 80 px; the move to 100 and the later move to 130 add up to 50 px down,
        // so 7 − 50 / 10 = 2 after a single draw.
        drag(bar, 80, 100);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 130, 0));
        bar.draw(canvas);
        assertEquals(2, bar.dbValue);

        // Setting a value places the track top directly: −5 gives 150 + 5 × 10 = 200 px, and draw
        // leaves the value unchanged.
        bar.setDBValue(-5);
        bar.draw(canvas);
        assertEquals(200, bar.trackRect.top, 0);
        assertEquals(-5, bar.dbValue);

        // With the third argument 1 the same 300 px span covers 0 to 1000, with 500 at 150 px; a
        // 100 px rise puts the top at 50 px, so 1000 − 50 × 1000 / 300 = 834, the same as the
        // integer sum in the assert.
        bar.setEqEnable(R.drawable.etb_v, true, 1);
        bar.setDBValue(500);
        bar.draw(canvas);
        assertEquals(150, bar.trackRect.top, 0);
        assertEquals(500, bar.dbValue);
        drag(bar, 200, 100);
        bar.draw(canvas);
        assertEquals(1000 - 5 * 1000 / 30, bar.dbValue);
        // A 450 px rise goes far past the top of the track, and the value stops at 1000 instead of
        // going higher.
        drag(bar, 50, -400);
        bar.draw(canvas);
        assertEquals(1000, bar.dbValue);
    }

    @Test
    public void appSetIdInfoReadsBothStringsAndSkipsUnknownFields() throws Exception {
        Parcel parcel = Parcel.obtain();
        // Field 7 sits between the two string fields and belongs to neither, so the creator must
        // skip it to reach field 2.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "app-set-id", false);
        SafeParcelWriter.writeInt(parcel, 7, 42);
        SafeParcelWriter.writeString(parcel, 2, "scope", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        // The creator's result is cast, and its two private string fields are then checked by name
        // through reflection.
        zza info = (zza) new AppSetIdInfoCreator().createFromParcel(parcel);
        assertEquals("app-set-id", field(info, "zza"));
        assertEquals("scope", field(info, "zzb"));
        // A read position equal to the data size shows the creator read through to the end of the
        // object header.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void permissionToolReportsGrantAndPermanentDenial() {
        AppRun run = AppRun.start();
        final List<String> results = new ArrayList<>();
        PermissionTool.PermissionCallback callback = new PermissionTool.PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied() {
                results.add("denied");
            }

            @Override
            public void onPermanentlyDenied() {
                results.add("permanentlyDenied");
            }
        };
        // MainActivity asked for the permission in onCreate; the user denies it for good.
        answer(run, PackageManager.PERMISSION_DENIED);
        // The tool shows a dialog while its request is pending; after the following denial, only
        // onPermanentlyDenied fires, never onDenied, and another dialog is left showing.
        PermissionTool.requestPermission(run.activity, Manifest.permission.RECORD_AUDIO, true, R.string.record_audio_tip, callback);
        ShadowDialog.getLatestDialog().dismiss();
        answer(run, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("permanentlyDenied"), results);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A grant reports onGranted, and this time no dialog has to be dismissed before the
        // answer.
        PermissionTool.requestPermission(run.activity, Manifest.permission.RECORD_AUDIO, true, R.string.record_audio_tip, callback);
        answer(run, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("permanentlyDenied", "granted"), results);

        // A recreated screen asks again through its own launchers; once it is gone, none are left.
        run.activityController.recreate();
        run.activity = run.activityController.get();
        answer(run, PackageManager.PERMISSION_GRANTED);
        run.activityController.destroy();
        // This request goes through a fresh, unrelated activity; the assert below checks that the
        // destroyed screen received no new permission launch.
        PermissionTool.requestPermission(Robolectric.buildActivity(AppCompatActivity.class).setup().get(),
                Manifest.permission.RECORD_AUDIO, true, R.string.record_audio_tip, callback);
        assertNull(shadowOf(run.activity).getNextStartedActivityForResult());
    }

    /**
     * Answers the pending permission request the way the system's permission screen does.
     */
    private static void answer(AppRun run, int result) {
        // Takes the oldest pending start-for-result; Robolectric returns null when none is
        // pending, and reading intent then throws, so every call must match exactly one
        // outstanding request.
        Intent request = shadowOf(run.activity).getNextStartedActivityForResult().intent;
        // Only RECORD_AUDIO is answered, with one result for its one name.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // receiveResult finds the request code by matching this intent, which is why the request
        // intent is passed back unchanged.
        shadowOf(run.activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static void drag(View view, float fromY, float toY) {
        // The x coordinate stays at 30, the middle of the 60 px bar, and no ACTION_UP is sent, so
        // a later move can continue the same gesture.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, fromY, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, toY, 0));
    }

    private static int iconOf(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which lets the
        // test compare icons by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at fields declared on the object's own runtime class, not
        // inherited ones.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}

/*
 * Launches the app once and checks that the preset tabs run from Normal at position 0 to Rock at
 * position 9, and that the music service stays running in the foreground.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsPresetTabsAndKeepsServiceForeground() {
        AppRun run = AppRun.start();
        TabLayout tabs = run.activity.findViewById(R.id.tabs);
        assertEquals("Normal", tabs.getTabAt(0).getText().toString());
        assertEquals("Rock", tabs.getTabAt(9).getText().toString());
        // Checked through the service's shadow: it has not stopped itself, and the id it passed to
        // startForeground is 3.
        assertFalse(shadowOf(run.service).isStoppedBySelf());
        assertNotNull(shadowOf(run.service).getLastForegroundNotification());
        assertEquals(3, shadowOf(run.service).getLastForegroundNotificationId());
    }
}

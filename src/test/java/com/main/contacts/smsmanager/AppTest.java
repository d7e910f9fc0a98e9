/*
 * Robolectric checks of setup shared by the screens. Launching the SOS screen leaves the default
 * night mode at MODE_NIGHT_NO. The thank-you screen shows its title in the action bar's custom
 * view, and its up arrow closes the screen.
 */
package com.main.contacts.smsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appForcesTheLightTheme() {
        Robolectric.buildActivity(SoSScreenActivity.class).setup();
        // The default night mode is process-wide static state, so reading it after setup shows
        // that starting the screen set it.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void thankYouScreenHasTitleAndItsBackArrowFinishesIt() {
        ThankYouActivity activity = Robolectric.buildActivity(ThankYouActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Thank You", ((TextView) actionBar.getCustomView()).getText().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the up arrow's item ID; the handler must report the item as handled
        // and finish the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}

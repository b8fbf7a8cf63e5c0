/*
 * Checks that Glide, asked for an activity's request manager, returns the app's AppRequestManager
 * subclass.
 */
package app.image.impl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppGlideTest {
    @Test
    public void glideHandsOutTheAppRequestManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A set-up activity is needed because Glide.with binds the manager to that activity.
        assertTrue(Glide.with(activity) instanceof AppRequestManager);
    }
}

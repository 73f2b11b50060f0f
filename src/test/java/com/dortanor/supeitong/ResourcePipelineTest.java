/*
 * Checks that the splash layout inflates in a plain Robolectric activity and still contains the
 * tv_main_version view.
 */
package com.dortanor.supeitong;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void splashLayoutInflatesWithPinnedIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null parent inflates the layout's own root without attaching it to the activity.
        View root = activity.getLayoutInflater().inflate(R.layout.activity_splash, null);
        assertNotNull(root.findViewById(R.id.tv_main_version));
    }
}

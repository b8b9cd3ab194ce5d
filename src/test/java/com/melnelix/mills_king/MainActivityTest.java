/*
 * Resolves the package's launch intent through the Robolectric package manager and checks that it
 * targets MainActivity. It then drives that activity through create, start and resume, and expects
 * the lifecycle monitor to report it as RESUMED.
 */
package com.melnelix.mills_king;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchIntentStartsMainActivityUntilResumed() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melnelix.mills_king");
        // If the package declares no launcher activity, the intent or its component is null and
        // this line throws instead of asserting.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
    }
}

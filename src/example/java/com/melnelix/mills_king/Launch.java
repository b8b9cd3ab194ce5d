/*
 * Starts the app's launcher activity under Robolectric, the same way the system launcher would. It
 * looks up the package's launch intent, loads the activity class that intent names and drives the
 * activity through create, start and resume. It then prints the activity's class, its lifecycle
 * stage and the first child of the content frame with that view's background colour.
 */
package com.melnelix.mills_king;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would: `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melnelix.mills_king");
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Create, start and resume run in the same order the system uses, and get() returns the
        // activity once it is resumed.
        Activity activity = Robolectric.buildActivity(activityClass, intent).create().start().resume().get();

        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("lifecycle: " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // The cast requires a plain ColorDrawable background; any other drawable makes it throw.
        // The colour prints as ARGB with alpha first, so 0xFF112233 prints as ff112233.
        System.out.println("content view: " + content.getClass().getName() + ", background #"
                + Integer.toHexString(((ColorDrawable) content.getBackground()).getColor()));
    }
}

package com.melvalia.toktik.star.video.clip;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Starts the backend stand-in once per JVM and runs the main looper until an answer is in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /** Glide and FileProvider keep state per process: each test's application and storage get their own. */
    @After
    public void resetProcessState() throws Exception {
        // Glide is torn down so the next test's new application builds its own instance.
        Glide.tearDown();
        // This reaches a private static field of FileProvider by name, so the name must match the
        // library's. Clearing it makes the next test resolve roots against its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper, with time for HTTP answers, until the condition holds (20 s at most: an unreachable backend is retried). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 800 rounds of 25 ms real sleep is about 20 s. It returns false rather than failing, so
        // callers assert when it matters.
        for (int i = 0; i < 800; i++) {
            // idleFor advances the looper clock and runs due tasks. The sleep gives background
            // HTTP threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** Answers the activity's pending permission request as the system's dialog would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        // The permission request shows up as a started activity and is consumed here. With none
        // pending, request is null and this throws.
        Intent request = shadowOf(activity).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The application is granted too, so later permission checks agree with the result sent
        // back.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Starts the launcher activity as the launcher does and waits for the backend's answer. */
    public static SplashActivity launch() throws InterruptedException {
        // setup drives the activity through create, start and resume, as a launch would.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity home = controller.get();
        // A filled more-apps grid means the backend answered. If it never does, this still returns
        // after about 20 s.
        idleUntil(() -> home.moreAppsAdapter.getCount() > 0);
        return home;
    }
}

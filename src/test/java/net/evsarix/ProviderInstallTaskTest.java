/*
 * Robolectric test that ProviderInstallTask completes the TaskCompletionSource it is given.
 * Without the Play services package the task fails with GooglePlayServicesNotAvailableException.
 * Once that package is installed in the shadow package manager, the task succeeds. The task's
 * state is read right after run(), so run is expected to complete it before returning.
 */
package net.evsarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderInstallTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void completesTheTaskWithTheInstallOutcome() {
        TaskCompletionSource<Void> failed = new TaskCompletionSource<>();
        new ProviderInstallTask(context, failed).run();
        // No package named com.google.android.gms is installed yet, so the task fails.
        assertTrue(failed.getTask().getException() instanceof GooglePlayServicesNotAvailableException);

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package under that name changes the outcome to success.
        shadowOf(context.getPackageManager()).installPackage(playServices);
        TaskCompletionSource<Void> installed = new TaskCompletionSource<>();
        new ProviderInstallTask(context, installed).run();
        assertTrue(installed.getTask().isSuccessful());
    }
}

/*
 * Installs the Cronet provider if needed on whatever thread calls run, and reports the outcome
 * through the given TaskCompletionSource.
 */
package net.evsarix;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Runs the provider install and completes the task with its outcome.
 */
public final class ProviderInstallTask implements Runnable {

    public final Context context;
    public final TaskCompletionSource completionSource;

    public ProviderInstallTask(Context context, TaskCompletionSource completionSource) {
        this.context = context;
        this.completionSource = completionSource;
    }


    @Override
    public void run() {
        try {
            com.google.android.gms.net.CronetProviderInstaller.installIfNeeded(context);
            // Success gives a null result. Any Exception instead goes to setException, so it fails
            // the task rather than escaping run.
            completionSource.setResult(null);
        } catch (Exception e) {
            completionSource.setException(e);
        }
    }
}

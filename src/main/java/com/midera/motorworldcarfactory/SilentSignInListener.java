/*
 * Handles the no-UI check from signInSilently: sets the shared flag and either fetches the player
 * or falls back to interactive sign-in.
 */
package com.midera.motorworldcarfactory;

import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener for silent sign in attempts
 */
class SilentSignInListener implements OnCompleteListener<AuthenticationResult> {
    final long loginCallback;
    
    SilentSignInListener(long callback) {
        this.loginCallback = callback;
    }
    
    @Override
    public void onComplete(Task<AuthenticationResult> task) {
        // getResult is called only after isSuccessful because it throws on a failed task; a failed
        // check counts as not authenticated.
        MWGameCenterManager.sIsAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();

        if (MWGameCenterManager.sIsAuthenticated) {
            Log.d("MWGameCenterManager", "ggp_ signInSilently success (already authenticated)");
            MWGameCenterManager.startGetPlayerId(loginCallback);
        } else {
            // User is not signed in - start full sign-in flow
            Log.d("MWGameCenterManager", "ggp_ signInSilently - not authenticated, attempting sign in");
            // Also reached when the task failed, so any failed silent check leads to the
            // interactive flow.
            MWGameCenterManager.startSignInIntent(loginCallback);
        }
    }
}

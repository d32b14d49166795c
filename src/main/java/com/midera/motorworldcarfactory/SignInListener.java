/*
 * Handles the result of the interactive Play Games sign-in started by
 * MWGameCenterManager.startSignInIntent, storing the outcome in the shared sIsAuthenticated flag
 * and, on success, fetching the player so the native callback can fire.
 */
package com.midera.motorworldcarfactory;

import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listener for explicit sign in attempts
 */
class SignInListener implements OnCompleteListener<AuthenticationResult> {
    /**
     * Native callback handle passed on to startGetPlayerId; 0 means no native report.
     */
    final long loginCallback;
    
    SignInListener(long callback) {
        this.loginCallback = callback;
    }
    
    @Override
    public void onComplete(Task<AuthenticationResult> task) {
        if (task.isSuccessful()) {
            AuthenticationResult result = task.getResult();
            // A successful task can still report false here, leaving later gated calls disabled.
            MWGameCenterManager.sIsAuthenticated = result.isAuthenticated();
            
            Log.d("MWGameCenterManager", "ggp_ signIn task successful, isAuthenticated: " + 
                    MWGameCenterManager.sIsAuthenticated);
            
            if (MWGameCenterManager.sIsAuthenticated) {
                Log.d("MWGameCenterManager", "ggp_ signIn success");
                MWGameCenterManager.startGetPlayerId(loginCallback);
            } else {
                // User cancelled the sign-in flow - this is not an error
                Log.d("MWGameCenterManager", "ggp_ signIn: user cancelled or not authenticated");
            }
        } else {
            // Cleared so calls gated on isSignedIn stop after a failed attempt.
            MWGameCenterManager.sIsAuthenticated = false;
            Exception exception = task.getException();
            
            Log.e("MWGameCenterManager", "ggp_ signIn task failed", exception);
            
            // Log detailed error information for debugging
            if (exception != null) {
                Log.e("MWGameCenterManager", "ggp_ signIn error class: " + exception.getClass().getName());
                Log.e("MWGameCenterManager", "ggp_ signIn error message: " + exception.getMessage());
                if (exception.getCause() != null) {
                    Log.e("MWGameCenterManager", "ggp_ signIn error cause: " + exception.getCause().getMessage());
                }
            }
        }
    }
}

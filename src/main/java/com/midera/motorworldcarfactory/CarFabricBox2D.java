/*
 * Hosts the game and links it to the native engine. onCreate publishes the instance in the static
 * sCurrentActivity, initialises PlatformInterface and shows the icon as a full-screen splash,
 * which the engine removes later through hideSplash. An intent started for the engine carries a
 * native callback handle, which comes back with the picked URI through onIntentResultJNI in
 * onActivityResult. Any other activity result goes on to MWGameCenterManager and jniFacebook. A
 * permission request keeps one Consumer until onRequestPermissionsResult hands it the first grant
 * result.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.function.Consumer;

/**
 * The game's activity. The native engine reaches Android through sCurrentActivity; a splash shows
 * until the engine calls hideSplash.
 */
public class CarFabricBox2D extends Activity
{
	private static final String TAG = "CarFabricBox2D";
	/**
	 * Marks results that belong to the engine's intent; onActivityResult passes results with any
	 * other code on to the other handlers.
	 */
	private static final int REQUEST_CPP_CALLBACK = 7001;

	public static CarFabricBox2D sCurrentActivity;

	private ImageView mSplash;
	/**
	 * Holds the handle of the last intent started; a second start before the first result comes
	 * back overwrites it.
	 */
	private long mIntentCallback;
	private Consumer<Boolean> mPermissionCallback;

	// Implemented on the native side: the content URI an intent picked, or "" when cancelled
	public static native void onIntentResultJNI(long callback, String uri);

	public static Context getContext()
	{
		// Null until onCreate has run.
		return sCurrentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first, so getContext returns this activity from here on.
		sCurrentActivity = this;
		PlatformInterface.init(this);

		mSplash = new ImageView(this);
		mSplash.setImageResource(R.drawable.icon);
		setContentView(mSplash);
	}

	public void hideSplash()
	{
		// View changes must happen on the UI thread, and the engine may call this from another
		// thread.
		runOnUiThread(() -> mSplash.setVisibility(View.GONE));
	}

	/**
	 * One intent at a time: its result goes to the engine's callback through onIntentResultJNI.
	 */
	public void startIntentWithCppCallBack(Intent intent, long callback)
	{
		Log.d(TAG, "startIntentWithCppCallBack " + callback);
		mIntentCallback = callback;
		startActivityForResult(intent, REQUEST_CPP_CALLBACK);
	}

	public void requestPermissions(String[] permissions, int requestCode, Consumer<Boolean> callback)
	{
		// Only the latest callback is kept; an earlier pending one is replaced and never answered.
		mPermissionCallback = callback;
		requestPermissions(permissions, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mPermissionCallback != null)
		{
			Consumer<Boolean> callback = mPermissionCallback;
			// Cleared before the call, so a callback that starts a new request keeps the callback
			// it just stored.
			mPermissionCallback = null;
			// An empty result array, as for a cancelled request, counts as denied.
			callback.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CPP_CALLBACK)
		{
			// A cancelled result or one without data gives null, and the engine then gets ""
			// instead of a URI.
			Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
			onIntentResultJNI(mIntentCallback, uri != null ? uri.toString() : "");
			return;
		}
		// Each result that is not the engine's is offered to both managers in turn.
		MWGameCenterManager.onActivityResult(requestCode, resultCode, data);
		jniFacebook.onActivityResult(requestCode, resultCode, data);
	}
}

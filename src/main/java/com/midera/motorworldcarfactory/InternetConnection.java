package com.midera.motorworldcarfactory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection
{
	/**
	 * True when the active network is connected; no network counts as offline.
	 */
	public static boolean isInternetConnection()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) CarFabricBox2D.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}

/*
 * Answers, at each call, whether the system reports a connected active network for the stored
 * Context; nothing is cached between calls.
 */
package com.evrafen.wpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from the ConnectivityManager's active network.
 */
public class Network_Check
{
	private Context context;

	public Network_Check(Context context)
	{
		this.context = context;
	}

	public boolean isOnline()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null here, which counts as offline rather than
		// failing.
		return info != null && info.isConnected();
	}
}

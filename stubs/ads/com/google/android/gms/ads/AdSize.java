/*
 * Stand-in for the Google Mobile Ads banner size (see AdView): only the size that the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize
{
	/**
	 * Fixed at 50 in this stub; the SDK's smart banner takes its height from the screen.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int height;

	AdSize(int height)
	{
		this.height = height;
	}
}

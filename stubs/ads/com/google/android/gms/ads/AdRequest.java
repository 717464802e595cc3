/*
 * Stand-in for the Google Mobile Ads request (see AdView): an empty request that asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}

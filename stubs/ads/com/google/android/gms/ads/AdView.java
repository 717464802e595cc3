/*
 * Stand-in for the Google Mobile Ads banner, which no registry here serves: a plain banner view
 * that loads nothing and only marks where the ad would show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		super(context);
		setText("Publicidade");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdSize(AdSize adSize)
	{
		setMinHeight(adSize.height);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	/**
	 * Loads nothing in this stub; the SDK's loadAd fetches an ad and shows it.
	 */
	public void loadAd(AdRequest adRequest)
	{
	}
}

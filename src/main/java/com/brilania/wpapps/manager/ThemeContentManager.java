package com.brilania.wpapps.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;

import com.brilania.wpapps.util.SettingsPreferences;

/**
 * Maps the saved theme index to an accent colour and its matching background drawable.
 */
public class ThemeContentManager {

	public static volatile ThemeContentManager contentManager = new ThemeContentManager();

	public static ThemeContentManager getInstance() {
		if (contentManager == null) {
			contentManager = new ThemeContentManager();
		}

		return contentManager;
	}

	private ThemeContentManager() {
	}

	/**
	 * Indexes 0 to 9 each pick a colour. Any other index keeps the deep teal default set before
	 * the switch. Keep the cases in step with getThemeIcon so the colour and background match.
	 */
	public int getTheme(Context context) {
		// Unqualified R is the appcompat R imported above. Deep teal and blue grey therefore come
		// from the support library, while the fully qualified colours are the app's own.
		int color = context.getResources().getColor(R.color.material_deep_teal_500);

		switch (SettingsPreferences.getThemeIndex(context)) {
			case 0:
				color = context.getResources().getColor(R.color.material_deep_teal_500);
				break;
			case 1:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.red);
				break;
			case 2:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.blue);
				break;
			case 3:
				color = context.getResources().getColor(R.color.material_blue_grey_800);
				break;
			case 4:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.brown);
				break;
			case 5:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.lime);
				break;
			case 6:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.material_green);
				break;
			case 7:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.pink);
				break;
			case 8:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.purple);
				break;
			case 9:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.amber);
				break;
		}

		return color;
	}

	/**
	 * Uses the same index mapping as getTheme but returns the background drawable. Indexes outside
	 * 0 to 9 fall back to the deep teal background.
	 */
	public Drawable getThemeIcon(Context context) {
		Drawable resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_deep_teal_bg);

		switch (SettingsPreferences.getThemeIndex(context)) {
			case 0:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_deep_teal_bg);
				break;
			case 1:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.red_bg);
				break;
			case 2:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.blue_bg);
				break;
			case 3:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_blue_grey_bg);
				break;
			case 4:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.brown_bg);
				break;
			case 5:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.lime_bg);
				break;
			case 6:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_green_bg);
				break;
			case 7:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.pink_bg);
				break;
			case 8:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.purple_bg);
				break;
			case 9:
				resId = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.amber_bg);
				break;
		}

		return resId;
	}

}

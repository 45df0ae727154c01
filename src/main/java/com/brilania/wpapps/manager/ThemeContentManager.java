/*
 * Maps the theme index saved through SettingsPreferences to a colour and to a background drawable.
 * getTheme and getThemeIcon read the same index and handle the same ten AppConfig constants, so
 * adding a theme means adding a case to both. The bare R here is the appcompat one, so the app's
 * own colours and drawables are named by their fully qualified R.
 */
package com.brilania.wpapps.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;

import com.brilania.wpapps.config.AppConfig;
import com.brilania.wpapps.util.SettingsPreferences;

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

	public int getTheme(Context context) {
		// Teal is loaded before the switch so that an index matching none of the cases still
		// yields teal; the TEAL case then loads the same colour again.
		int color = context.getResources().getColor(R.color.material_deep_teal_500);

		// getThemeIndex is called on every call and nothing here caches the result, so a newly
		// chosen theme shows on the next call.
		switch (SettingsPreferences.getThemeIndex(context)) {
			case AppConfig.TEAL:
				color = context.getResources().getColor(R.color.material_deep_teal_500);
				break;
			case AppConfig.RED:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.red);
				break;
			case AppConfig.BLUE:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.blue);
				break;
			case AppConfig.GREY:
				// Grey takes material_blue_grey_800 from the appcompat resources, not a colour
				// from the app's own resources.
				color = context.getResources().getColor(R.color.material_blue_grey_800);
				break;
			case AppConfig.BROWN:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.brown);
				break;
			case AppConfig.LIME:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.lime);
				break;
			case AppConfig.GREEN:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.material_green);
				break;
			case AppConfig.PINK:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.pink);
				break;
			case AppConfig.PURPLE:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.purple);
				break;
			case AppConfig.AMBER:
				color = context.getResources().getColor(com.brilania.wpapps.trickstoweightloss.R.color.amber);
				break;
		}

		return color;
	}

	public Drawable getThemeIcon(Context context) {
		// Same fallback as getTheme: any index that matches no case gets the teal background.
		Drawable background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_deep_teal_bg);

		// The cases must stay in step with getTheme so that each theme's colour and background
		// belong to the same theme.
		switch (SettingsPreferences.getThemeIndex(context)) {
			case AppConfig.TEAL:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_deep_teal_bg);
				break;
			case AppConfig.RED:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.red_bg);
				break;
			case AppConfig.BLUE:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.blue_bg);
				break;
			case AppConfig.GREY:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_blue_grey_bg);
				break;
			case AppConfig.BROWN:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.brown_bg);
				break;
			case AppConfig.LIME:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.lime_bg);
				break;
			case AppConfig.GREEN:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.material_green_bg);
				break;
			case AppConfig.PINK:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.pink_bg);
				break;
			case AppConfig.PURPLE:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.purple_bg);
				break;
			case AppConfig.AMBER:
				background = context.getResources().getDrawable(com.brilania.wpapps.trickstoweightloss.R.drawable.amber_bg);
				break;
		}

		return background;
	}

}

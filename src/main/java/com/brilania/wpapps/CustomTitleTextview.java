/*
 * Shows a TextView that, when inflated from XML, loads "description.ttf" from the assets folder
 * under AppConfig.FONTS and applies it as its typeface. Each instance reads the font file again,
 * since the typeface is built in the constructor.
 */
package com.brilania.wpapps;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brilania.wpapps.config.AppConfig;

public class CustomTitleTextview extends TextView {
	
	private Context mContext;
	private String mTTFName;


	public CustomTitleTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTTFName = "description.ttf";
        setTypeface();
    }
	
	private void setTypeface() {
		Typeface font = Typeface.createFromAsset(mContext.getAssets(), AppConfig.FONTS + mTTFName);
		setTypeface(font);
	}
	
	/**
	 * Only delegates to TextView; the private no-argument setTypeface above is what loads the
	 * font.
	 */
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}

}

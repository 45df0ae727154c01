/*
 * Shows the splash layout, then about four seconds later uses a Handler message to decide whether
 * to open HomeActivity or show a blocking dialog. The decision first checks connectivity through
 * AppUtils and then two status strings from AppStatusChecker. A status of "false" or a promotion
 * flag of "true" each lead to an error dialog instead of navigation. showCustomDialog builds every
 * dialog from a given layout, tints it with the ThemeContentManager colour and keeps at most one
 * open in mCustomDialog. onDestroy removes the pending message and dismisses any dialog, so
 * neither outlives the activity.
 */
package com.brilania.wpapps.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilania.wpapps.AppStatusChecker;
import com.brilania.wpapps.manager.ThemeContentManager;
import com.brilania.wpapps.trickstoweightloss.R;
import com.brilania.wpapps.util.AppUtils;

/* This is the starting activity of application it shows the splash screen
 * and then it redirects to HomeActivity.
 */
public class SplashActivity extends Activity {
	/**
	 * Stores the Context of this activity.
	 */
	private Context mContext;
	/**
	 * Stores the Handler used to delay the removal of this activity.
	 */
	private Handler mHandler = new Handler() {
		// Runs once for message 1, posted in onCreate. The checks run in order and the first one
		// that fails shows a dialog and stops. HomeActivity is reached only when the device is
		// online, the status is not "false" and the promotion flag is not "true". Both comparisons
		// ignore case, so "FALSE" also blocks.
		@Override
		public void handleMessage(Message msg) {
			// Drops any other queued message 1 so this decision cannot run a second time.
			mHandler.removeMessages(1);
			if (AppUtils.isInternetConnected(mContext) == true) {
				if(AppStatusChecker.getAppStatus(mContext).equalsIgnoreCase("false"))
				{	 
					// Single-button dialog whose OK button finishes the activity, so the app
					// closes instead of continuing.
					showCustomDialog(getString(R.string.error),"There is something wrong. Please contact to application owner!! Tip: exit and retry",
							getString(R.string.ok),getString(R.string.cancel),true,R.layout.custom_dialog_view);
				}else
				{
					if(AppStatusChecker.getAppStatusPromotion(mContext).equalsIgnoreCase("true"))
					{
						Log.d("TEST", "getAppStatusPromotion");
						showCustomDialog(getString(R.string.error),"There is something wrong. Please contact developer of this application!! \n\nCreate your native android app from your wordpress site/blog. \n\nContact : contact@developer.example ", 
								getString(R.string.ok),getString(R.string.cancel),true,R.layout.app_status_dialog_view);
						
					}else
					{
						Intent intent = new Intent(mContext,
								HomeActivity.class);
						startActivity(intent);
						// Finishing the splash takes it off the back stack, so Back from
						// HomeActivity does not return here.
						finish();
						
					}
							
				}
				
			} else {
				
				// Offline case: same single-button dialog with the no-internet text.
				showCustomDialog(getString(R.string.error),mContext.getString(R.string.no_internet),
						getString(R.string.ok),getString(R.string.cancel),true,R.layout.custom_dialog_view);
			}
			
		}
	};
	/**
	 * Stores the root layout.
	 */
	private RelativeLayout mRootLayout;
	/**
	 * Stores the Dialog to be shown on this activity.
	 */
	private Dialog mCustomDialog;
	private TextView splash_text ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext=this;
		// Tablets are locked to whatever orientation they started in; every other device is locked
		// to portrait.
		if(AppUtils.isTabletDevice(mContext))
		{
			  int orientation = getResources().getConfiguration().orientation;
		        if (Configuration.ORIENTATION_LANDSCAPE == orientation)   
		        {
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        }
		        else
		        {
		            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        }
			
		}else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		}
		setContentView(R.layout.splash_layout);
		splash_text = (TextView) findViewById(R.id.splash_text);
		splash_text.setText("blog.example");
		// This delayed message drives the whole flow. The same what value, 1, is removed in
		// handleMessage and in onDestroy.
		mHandler.sendEmptyMessageDelayed(1, 4000);
		
	}

	/**
	 * This method update the UI for this whole activity.
	 */
	private void updateUI() {
		// The root view is looked up only on the first call and then cached. This needs
		// setContentView to have run, because the lookup is on the activity.
		if (mRootLayout == null) {
			mRootLayout = (RelativeLayout) findViewById(R.id.rootview);
		}
		mRootLayout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
	}

	/**
	 * This method shows the Custom Dialog with title,message and button.
	 * 
	 * @param title
	 *            as the title of dialog
	 * @param message
	 *            as the message of dialog
	 * @param okButtonText
	 *            as the text for ok button
	 * @param cancelButtonText
	 *            as the text for cancel button
	 * @param singleButtonEnabled
	 *            as the flag to know whether to show single button or all two
	 *            button should be visible
	 * @param layout
	 *            as the layout for dialog
	 */
	private void showCustomDialog(String title, String message,
			String okButtonText, String cancelButtonText,
			boolean singleButtonEnabled, int layout) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout must contain every id looked up below. Any missing one makes the following
		// setBackgroundColor or setText throw a NullPointerException.
		View dialogView = inflater.inflate(layout, null);
		RelativeLayout titlebarView = (RelativeLayout) dialogView
				.findViewById(R.id.title_bar_view);
		ImageView button_divider = (ImageView) dialogView
				.findViewById(R.id.button_divider);
		Button okButton = (Button) dialogView.findViewById(R.id.ok_button);
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.cancel_button);
		titlebarView.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		okButton.setBackgroundColor(ThemeContentManager.getInstance().getTheme(
				mContext));
		cancelButton.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		LinearLayout button_layout = (LinearLayout) dialogView
				.findViewById(R.id.button_layout);
		button_layout.setBackgroundColor(ThemeContentManager.getInstance()
				.getTheme(mContext));
		TextView titleTextview = (TextView) dialogView
				.findViewById(R.id.title_textview);
		TextView messageTextview = (TextView) dialogView
				.findViewById(R.id.message_textview);
		// Dismissing the previous dialog first keeps only one on screen and in the field.
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		mCustomDialog = new Dialog(mContext,
				android.R.style.Theme_Translucent_NoTitleBar);
		mCustomDialog.setContentView(dialogView);
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back dismisses the dialog, but false is returned, so the key event is not marked
				// as consumed.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});
		mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		mCustomDialog.setCanceledOnTouchOutside(false);
		titleTextview.setText(title);
		messageTextview.setText(message);
		// With one button, Cancel and its divider are hidden. Every call in this activity passes
		// true.
		if (singleButtonEnabled) {

			okButton.setText(okButtonText);
			button_divider.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		} else {
			okButton.setText(okButtonText);
			cancelButton.setText(cancelButtonText);

		}

		// OK ends the splash without opening HomeActivity, whichever dialog it belongs to.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				finish();
			}
		});
		// Cancel only closes the dialog, leaving the splash on screen with no message left
		// pending.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
			}
		});
		mCustomDialog.show();

	}

	@Override
	protected void onDestroy() {
		// The handler reference is nulled after its message is removed, so nothing queued can
		// reach the destroyed activity.
		if(mContext !=null)
		{
			if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler = null;
			}
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
		mRootLayout = null;
		mContext = null;
		super.onDestroy();
		}
	}

}

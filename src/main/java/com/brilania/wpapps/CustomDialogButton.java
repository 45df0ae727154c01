/*
 * Shows an untitled, transparent-backed dialog filled from custome_buttons_layout and exposes its
 * button views as public fields. Callers attach click handlers through the *BtnClick methods,
 * which set a listener on the matching view; a later call replaces the listener an earlier one set
 * on the same view.
 */
package com.brilania.wpapps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilania.wpapps.trickstoweightloss.R;

public class CustomDialogButton extends Dialog {

	Context context;

	public CustomDialogButton(Context context) {
		super(context);
		this.context = context;
		// Has to run before setContentView, because the platform rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		setContentView(R.layout.custome_buttons_layout);
		// Set after the content so the dialog spans the full width and its height wraps the
		// layout.
		getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		
		setCancelable(true);
		// PlayBtn and PauseBtn both hold the dlgbtnpause view, so PlayBtnClick and PauseBtnClick
		// set the listener on one view and the last call wins.
		setPlayBtn((LinearLayout) findViewById(R.id.dlgbtnpause));
		PlayPauseBtn = (ImageView)findViewById(R.id.play_pause_button);
		PauseBtn = (LinearLayout) findViewById(R.id.dlgbtnpause);
		DeleteBtn = (LinearLayout) findViewById(R.id.dlgbtndelete);
		DetailsBtn = (LinearLayout) findViewById(R.id.dlgbtndetail);
		buttonslayouttxtpausestatus = (TextView)findViewById(R.id.buttonslayouttxtpausestatus);
	}

	public LinearLayout PlayBtn;
	
	public ImageView PlayPauseBtn;
	
	public LinearLayout PauseBtn;

	public LinearLayout DeleteBtn;

	public LinearLayout DetailsBtn;
	
	public TextView buttonslayouttxtpausestatus;
	
	public final void PlayBtnClick(View.OnClickListener listener) {
		getPlayBtn().setOnClickListener(listener);
	}

	public final void PauseBtnClick(View.OnClickListener listener) {

		PauseBtn.setOnClickListener(listener);
	}
	
	public final void DeleteBtnClick(View.OnClickListener listener) {

		DeleteBtn.setOnClickListener(listener);
	}

	public final void DetailsBtnClick(View.OnClickListener listener) {

		DetailsBtn.setOnClickListener(listener);
	}

	public LinearLayout getPlayBtn() {
		return PlayBtn;
	}

	public void setPlayBtn(LinearLayout playBtn) {
		PlayBtn = playBtn;
	}	
}

package com.lannelor.mobilewalletapp.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.AndroidUtils;

public class MessageDialog extends Dialog {

	public Button backButton;

	public Button confirmButton;
	public TextView messageText;
	public TextView titleText;
	private Context context;
	private MainMenuActivity mainActivity;

	public MessageDialog(Context context) {
		super(context);
		this.context = context;
		mainActivity = MainMenuActivity.instance;

		setContentView(LayoutRes.dialog);

		backButton = (Button) findViewById(ViewIds.btn_back);
		confirmButton = (Button) findViewById(ViewIds.btn_confirm);
		messageText = (TextView) findViewById(ViewIds.dialog_text);
		messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
		LinearLayout layoutContent = (LinearLayout) findViewById(ViewIds.dialog_background);
		titleText = (TextView) findViewById(ViewIds.dialog_title);

		setCancelable(true);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
	
	void setButtonTextSize(int textSize){
		confirmButton.setTextSize(textSize);
		backButton.setTextSize(textSize);
	}

	void setBackClickListener(View.OnClickListener clickListener) {
		backButton.setOnClickListener(clickListener);
	}

	void setMessageText(String message) {
		if(mainActivity != null) {
			messageText.setTypeface(mainActivity.typeface);
		} else {
			Typeface tf = Typeface.createFromAsset(AndroidUtils.getAppContext().getAssets(), "arial.ttf");
			messageText.setTypeface(tf);
		}
		
		messageText.setText(message);
		
		
		ViewTreeObserver vto = messageText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new DialogLayoutListener(this));
		
		
	}

	void setButtonsVisible(boolean backButtonVisible,
			boolean confirmButtonVisible) {
		if (backButtonVisible) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
		}

		if (confirmButtonVisible) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}
	}

	void setConfirmClickListener(View.OnClickListener clickListener) {
		confirmButton.setOnClickListener(clickListener);
	}

	void setTitleText(String title) {
		if(mainActivity != null) {
			titleText.setTypeface(mainActivity.typeface);
		} else {
			Typeface tf = Typeface.createFromAsset(AndroidUtils.getAppContext().getAssets(), "arial.ttf");
			titleText.setTypeface(tf);
		}
		
		titleText.setText(title);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setVisibility(View.VISIBLE);
	}

	void setBackText(String backText) {
		if(mainActivity != null) {
			backButton.setTypeface(mainActivity.typeface);
		} else {
			Typeface tf = Typeface.createFromAsset(AndroidUtils.getAppContext().getAssets(), "arial.ttf");
			backButton.setTypeface(tf);
		}
		
		backButton.setText(backText);
	}

	void setConfirmText(String confText) {
		if(mainActivity != null) {
			confirmButton.setTypeface(mainActivity.typeface);
		} else {
			Typeface tf = Typeface.createFromAsset(AndroidUtils.getAppContext().getAssets(), "arial.ttf");
			confirmButton.setTypeface(tf);
		}
		
		confirmButton.setText(confText);

	}
	

}

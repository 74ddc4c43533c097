/*
 * Shows a full-screen error for one of two error kinds, named by the "Error Type" intent extra.
 * The kind decides which label keys are looked up for the saved locale to fill the title, subtitle
 * and message. The cancel button is hidden, and back presses open dialog 7 instead of leaving the
 * screen. The screen is reported to the activity tracker after its text is set.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

import org.slf4j.Logger;

public class SSLErrorActivity extends HSBCActivity {
	private static final Logger logger = new ClassLogger(SSLErrorActivity.class);
	int errorState = -1;
	private String locale = null;
	@Override
    public void onBackPressed() {
		// Opens dialog id 7 through the inherited dialog handling. The activity itself is not
		// finished here.
		this.showDialog(7);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ssl_pinging_error);
        
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry a non-null "Error Type" extra, because the equals calls
		// below dereference it.
		String errorType = bundle.getString("Error Type");
    	String sslExceptionTitle = null;
    	String sslExceptionSubTitle =null ;
    	String sslExceptionContent = null;
    	this.locale= EntityLoader.getSavedLocale(this);
        // Matching is exact and case-sensitive. Any other value leaves all three texts null, so
        // the views show empty text.
        if (errorType.equals("SSL pining"))
        {
        	sslExceptionSubTitle =  RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "sslExceptionSubTitle", this.locale);
        	sslExceptionContent = RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "sslExceptionContent", this.locale);
        	sslExceptionTitle =  RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "sslExceptionTitle", this.locale);	
        }
        else if (errorType.equals("Unzipped File"))
        {
        	sslExceptionSubTitle =  RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "unzippedFileExceptionSubTitle", this.locale);
        	sslExceptionContent = RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "unzippedFileExceptionContent", this.locale);
        	sslExceptionTitle =  RegionalConfigUtil.getLabel(SSLErrorActivity.this,this.localisedString, null, "unzippedFileExceptionTitle", this.locale);	
        	
        }
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView subTitle = (TextView) findViewById(R.id.tv_sub_title);
        TextView message = (TextView) findViewById(R.id.tv_message);
        title.setText(sslExceptionTitle);
        subTitle.setText(sslExceptionSubTitle);
        message.setText(sslExceptionContent);
        Button cancel = (Button) findViewById(R.id.dialog_button_cancel);
        // INVISIBLE hides the button but, unlike GONE, keeps its space in the layout.
        cancel.setVisibility(View.INVISIBLE);
        ActivityTracker.track(this);

    }

}

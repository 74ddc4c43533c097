package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.lannelor.mobilewalletapp.ui.controller.ViewMarker;

/**
 * Base class for MMPP UI activities, implement the reference to the composite layout components.
 * 
 */
public abstract class  BigHeaderedMmppuiActivity extends MmppuiActivity implements ViewMarker
{
    
    public void onShowHeader(){}

	public void onHideHeader() {
	}
	
	
    /**
     * Derived classes to implement this method to construct user interface content for the activity.
     */
    protected abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Set the content views
        initContent();
    }

    /**
     * Derived classes switch PayPass off here when the activity leaves the screen.
     */
    protected void disablePayPass() {
        log.debug("disable PayPass");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        disablePayPass();
    }

}

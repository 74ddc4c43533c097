package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lannelor.mobilewalletapp.utils.CouponDefaults;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

import java.util.ArrayList;

public class CouponListActivity extends MmppuiActivity
{

	public static CouponListActivity instance;
	public static int filterMode = 1;
	public static boolean isDetailShowing = false;
	public static ArrayList<CouponDefaults> coupons;
    LogSink eventSubscriber = LogFactory.getInstance().createSink(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// the coupon list, with the coupons that its fragment loads
    	getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CouponListFragment()).commit();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause(){
    	super.onPause();
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Nothing is done on key-up - prevent passing it to the OS.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e)
    {
        return true;
    }

    /**
     * Nothing is done on the back key - prevent passing it to the OS.
     */
    @Override
    public void onBackPressed()
    {
    }
}

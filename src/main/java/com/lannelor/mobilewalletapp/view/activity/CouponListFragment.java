/*
 * Builds the coupon list screen: it binds the filter-all, filter-downloaded and search buttons,
 * runs the setupViews hook, and gives all three buttons one shared CouponFilterClickListener. It
 * then registers listeners for language and theme changes. The hooks setupViews,
 * applyThemeAndLocale, populateCoupons, onFilterChanged and loadCoupons all have empty bodies, so
 * subclasses supply the behaviour.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

/**
 * Base fragment for the coupon list with filter and search buttons.
 */
public class CouponListFragment extends Fragment
{
    Button            filterAllButton;
    Button            filterDownloadedButton;
    Button            searchButton;
    View rootView;
    final void setupTitle()
    {
    }

    protected void populateCoupons()
    {
        
    }

    protected void onFilterChanged()
    {
    }

    public void setupViews()
    {
        
    }
    
    protected void applyThemeAndLocale()
    {
        
    }
    
    LogSink eventSubscriber = LogFactory.getInstance().createSink(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_coupon_list, container, false);
        
        filterDownloadedButton=(Button)rootView.findViewById(ViewIds.btn_coupon_filter_downloaded);
        filterAllButton=(Button)rootView.findViewById(ViewIds.btn_coupon_filter_all);
        searchButton=(Button)rootView.findViewById(ViewIds.btn_coupon_search);
        // Called after the buttons are bound and before their listeners are attached, so an
        // override can read or restyle them.
        setupViews();
        
        // A single listener instance handles clicks from all three buttons.
        CouponFilterClickListener btnListener = new CouponFilterClickListener(this);
        filterDownloadedButton.setOnClickListener(btnListener);
        filterAllButton.setOnClickListener(btnListener);
        searchButton.setOnClickListener(btnListener);
        
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new CouponListRefreshCallback(this));
        // Runs after the views and listeners are set and after the language listener is
        // registered, but before the theme listener is.
        applyThemeAndLocale();
        
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new CouponListReloadCallback(this));
        
        return rootView;
        
    }
    
    
    protected void loadCoupons(){
    	
    	
    }
}

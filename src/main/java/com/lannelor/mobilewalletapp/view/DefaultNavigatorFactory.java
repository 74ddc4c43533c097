/*
 * Factory that hands out one ActivityNavigator made when the factory is constructed; each
 * createController call returns that same instance.
 */
package com.lannelor.mobilewalletapp.view;

import com.lannelor.mobilewalletapp.ui.controller.ViewController;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;

/**
 * Default implementation of {@code ViewControllerFactory}
 */
public class DefaultNavigatorFactory extends ViewControllerFactory {

	protected ViewController navigator;

	public DefaultNavigatorFactory() {
		navigator = new ActivityNavigator();
	}

	@Override
	public ViewController createController() {
		return navigator;
	}
}

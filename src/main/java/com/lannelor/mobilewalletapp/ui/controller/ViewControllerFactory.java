package com.lannelor.mobilewalletapp.ui.controller;

public abstract class ViewControllerFactory {
	
	private static ViewControllerFactory instance;
	public static ViewControllerFactory getInstance() {
		if (instance == null) throw new RuntimeException("Should initialize ViewControllerFactory");
		return instance;
	}
	/**
	 * Must be called before getInstance() is used.
	 * @param instance the factory to use
	 */
	public static void setInstance(ViewControllerFactory instance) {
		ViewControllerFactory.instance = instance;
	}
	
	public abstract ViewController createController();

}

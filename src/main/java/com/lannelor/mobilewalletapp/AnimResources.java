/*
 * Maps animation names to int identifiers, one public static field per name, with no methods, so
 * callers read the fields directly.
 */
package com.lannelor.mobilewalletapp;

public final class AnimResources {
	/**
	 * Values run consecutively in the listed order, starting at 2130968576 here and rising by one
	 * per field up to 2130968601 for sidebar_menu_push_left.
	 */
	public static int cycle_2 = 2130968576;
	public static int cycle_7 = 2130968577;
	public static int fade = 2130968578;
	public static int in_bottomtop = 2130968579;
	public static int in_leftright = 2130968580;
	public static int in_rightleft = 2130968581;
	public static int in_topbottom = 2130968582;
	public static int loading_spinner = 2130968583;
	public static int menu_push_left = 2130968584;
	public static int menu_push_right = 2130968585;
	public static int nfc_prelogon_antennae_anim = 2130968586;
	public static int no_animation = 2130968587;
	public static int out_bottomtop = 2130968588;
	public static int out_leftright = 2130968589;
	public static int out_rightleft = 2130968590;
	public static int out_topbottom = 2130968591;
	public static int page_in_leftright = 2130968592;
	public static int page_in_rightleft = 2130968593;
	public static int page_out_leftright = 2130968594;
	public static int page_out_rightleft = 2130968595;
	public static int push_left_in = 2130968596;
	public static int push_left_out = 2130968597;
	public static int push_right_in = 2130968598;
	public static int push_right_out = 2130968599;
	public static int shake = 2130968600;
	/**
	 * None of these fields is final, so an assignment anywhere changes the value that every later
	 * reader sees.
	 */
	public static int sidebar_menu_push_left = 2130968601;
}

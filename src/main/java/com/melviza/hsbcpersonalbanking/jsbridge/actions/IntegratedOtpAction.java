/*
 * Adds nothing to GenerateOtpAction and behaves exactly like its parent.
 */
package com.melviza.hsbcpersonalbanking.jsbridge.actions;

public class IntegratedOtpAction extends GenerateOtpAction {
}

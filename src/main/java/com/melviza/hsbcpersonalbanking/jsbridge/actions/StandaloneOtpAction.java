package com.melviza.hsbcpersonalbanking.jsbridge.actions;

public class StandaloneOtpAction extends GenerateOtpAction {

}

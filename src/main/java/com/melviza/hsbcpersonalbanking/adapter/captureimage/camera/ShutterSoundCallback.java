/*
 * Plays the system key-click sound effect when the camera shutter fires. The audio service is read
 * from the controller's current context, which must be set at that moment.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;

class ShutterSoundCallback implements Camera.ShutterCallback {
	
	ShutterSoundCallback(CaptureImageController controller) {
		this.controller = controller;
	}
	
	final CaptureImageController controller;
	
	@Override
	public void onShutter() {
		AudioManager mgr = (AudioManager)controller.context.getSystemService(Context.AUDIO_SERVICE);
		mgr.playSoundEffect(AudioManager.FX_KEY_CLICK);
	}
}

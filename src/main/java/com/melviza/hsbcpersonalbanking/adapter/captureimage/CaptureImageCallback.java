/*
 * Contract for starting and stopping a capture and for switching the flash and front camera.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage;

public interface CaptureImageCallback {
    
    
    public abstract void startCapture();
    
    public abstract void setFlashEnabled(boolean isEnabled);
    
    public abstract void stopCapture();

    public abstract void setFrontCamera(boolean isFrontCamera);
}

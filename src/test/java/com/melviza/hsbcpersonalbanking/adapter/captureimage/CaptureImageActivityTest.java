package com.melviza.hsbcpersonalbanking.adapter.captureimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.activities.CaptureImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureImageActivityTest {

    private static List<View> shownButtons(View view, List<View> found) {
        if (view instanceof Button && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void takenAndConfirmedPictureIsHandedToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Bundle args = new Bundle();
        args.putString("captureOptions", "{\"autoFocusEnabled\":\"false\",\"flashModeOption\":\"false\","
                + "\"returnImagesWhenReadyInd\":\"false\",\"CaptureImageOptions\":[{\"index\":\"1\","
                + "\"captureTargetWidth\":\"64\",\"captureTargetHeight\":\"48\",\"thumbTargetWidth\":\"16\","
                + "\"thumbTargetHeight\":\"12\",\"imageQuality_android\":\"80\",\"screenTitle\":\"Front\"}]}");
        args.putString("callbackjs", "captured");
        CaptureImageActivity activity = Robolectric.buildActivity(CaptureImageActivity.class,
                new Intent().putExtra("captureImageBundle", args)).setup().get();

        List<View> camera = shownButtons(activity.getWindow().getDecorView(), new ArrayList<View>());
        camera.get(camera.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> review = shownButtons(activity.getWindow().getDecorView(), new ArrayList<View>());
        review.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("CaptureImage", shadowOf(activity).getResultIntent().getStringExtra("function"));
        JSONObject result = new JSONObject(activity.getSharedPreferences("CapturedImage", 0)
                .getString("CapturedResult", null));
        assertEquals("0000", result.getJSONObject("header").getString("statusCode"));
        JSONObject image = result.getJSONObject("body").getJSONArray("CapturedImages").getJSONObject(0)
                .getJSONObject("CapturedImage");
        assertEquals("1", image.getString("index"));
        assertTrue(image.getString("captureImageData").startsWith("/9j/"));
    }
}

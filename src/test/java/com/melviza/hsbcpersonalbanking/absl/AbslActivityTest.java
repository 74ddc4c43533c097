package com.melviza.hsbcpersonalbanking.absl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.melviza.hsbcpersonalbanking.AlertDialogOnDevice;
import com.melviza.hsbcpersonalbanking.AppRun;
import com.melviza.hsbcpersonalbanking.WebTestSupport;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.map.MarkerOverlay;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.server.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbslActivityTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        HSBCMain app = (HSBCMain) RuntimeEnvironment.getApplication();
        server = BankServer.start(app);
        String json = new String(Files.readAllBytes(new File(BankServer.DEFAULT_FOLDER, "config/HSBCNET.json").toPath()),
                "UTF-8");
        app.setRegionalConfig(JsonUtil.getObjectFromJson(json, RegionalConfig.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(AbslActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.runningTasks.isEmpty()) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static AbslActivity startAt(double lat, double lng) throws InterruptedException {
        hereAt(lat, lng);
        AbslActivity activity = Robolectric.buildActivity(AbslActivity.class).setup().get();
        waitFor(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity);
        return activity;
    }

    /** The phone's GPS gives the place. */
    private static void hereAt(double lat, double lng) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void locatorListsTheBranchesAroundTheUserAndShowsADetail() throws Exception {
        AbslActivity activity = startAt(22.2806, 114.1585);
        assertEquals(2, activity.listData.size());
        assertEquals("HK001", activity.listData.get(0).get("locationID"));
        assertEquals("HK002", activity.listData.get(1).get("locationID"));

        ListView list = (ListView) activity.findViewById(R.id.absl_list);
        list.performItemClick(null, 0, 0);
        assertEquals(2, activity.viewFlipper.getDisplayedChild());
        assertEquals("Head Office", ((TextView) activity.findViewById(R.id.site_name)).getText().toString());
        assertEquals("1 Queen's Road Central, Central, Hong Kong",
                ((TextView) activity.findViewById(R.id.site_address)).getText().toString());
    }

    @Test
    public void addressSearchMovesTheSearchOrSaysTheAddressIsUnknown() throws Exception {
        AbslActivity activity = startAt(22.2806, 114.1585);
        activity.searchEditText.setText("Mong Kok");
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(activity);
        waitFor(activity);
        assertEquals(1, activity.listData.size());
        assertEquals("HK003", activity.listData.get(0).get("locationID"));

        activity.searchEditText.setText("Atlantis");
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(activity);
        assertEquals("Address not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** From the app's start: an address search, and before its answer the detail of a branch with a photo (addInfo). */
    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void addressSearchWhileABranchsPhotoLoadsMovesTheSearch() throws Exception {
        server.stop();
        Path folder = WebTestSupport.copyOfServerFiles();
        Path branches = folder.resolve("absl/branches.json");
        String photo = "\"addInfo\": {\"imageName\": \"http://localhost:" + AppRun.serverPort() + "/img/offers.png\", ";
        Files.write(branches, new String(Files.readAllBytes(branches), StandardCharsets.UTF_8)
                .replace("\"addInfo\": {", photo).getBytes(StandardCharsets.UTF_8));
        server = BankServer.start(folder.toFile(), AppRun.serverPort());
        hereAt(22.2806, 114.1585);
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "HSBCnet (English)", "Branch & ATM locator", "Allow"));
        AbslActivity activity = (AbslActivity) run.top();
        waitFor(activity);
        activity.searchEditText.setText("Mong Kok");
        activity.searchEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ((ListView) activity.findViewById(R.id.absl_list)).performItemClick(null, 0, 0);
        waitFor(activity);
        waitFor(activity);
        assertNull(run.describe(), run.dialog());
        assertEquals(1, activity.listData.size());
        assertEquals("HK003", activity.listData.get(0).get("locationID"));
    }

    /** From the app's start, on its default screen: the HSBCnet home's locator tile, then a tap at a pin. */
    @Test
    @Config(shadows = AlertDialogOnDevice.class)
    public void tapOnABranchsMarkerShowsItsBubble() throws Exception {
        hereAt(22.2806, 114.1585);
        AppRun run = AppRun.launch(null);
        run.follow(Arrays.asList("Accept", "HSBCnet (English)", "Branch & ATM locator", "Allow"));
        AbslActivity activity = (AbslActivity) run.top();
        waitFor(activity);
        MarkerOverlay markers = (MarkerOverlay) activity.mapView.getOverlays().get(activity.mapView.getOverlays().size() - 1);
        OverlayItem headOffice = markers.getItem(0);
        Point at = activity.mapView.getProjection().toPixels(headOffice.getPoint(), null);
        Rect marker = headOffice.getMarker(0).getBounds();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x + marker.centerX(), at.y + marker.centerY(), 0));
        }
        assertEquals(View.VISIBLE, activity.bubbleView.getVisibility());
        assertEquals("Head Office", ((TextView) activity.findViewById(R.id.map_bubbleText)).getText().toString());
    }
}

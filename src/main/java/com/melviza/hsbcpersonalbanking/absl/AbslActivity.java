/*
 * Runs a map-based location search screen built on the maps library's MapActivity, with three
 * pages in a ViewFlipper: the search page with map and result list at child 0, the filter page at
 * child 1 and the detail page at child 2. onCreate loads the module config and labels, builds the
 * views and starts a prepare fetch; that result fills the filter lists and then asks to use the
 * device location. Searches by address, by own location, by filters or by panning all go through
 * the shared UrlBuilder and start enquire fetch tasks. Every task reports back through
 * handleCallback, which sends its result by task type to a handler that draws markers, fills the
 * list or loads a photo. The static searchedBy flags record which kind of search ran last and
 * decide zooming, the search marker and the no-results dialog.
 */
package com.melviza.hsbcpersonalbanking.absl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.json.ABSLContact;
import com.melviza.hsbcpersonalbanking.absl.json.ABSLEnquireResponse;
import com.melviza.hsbcpersonalbanking.absl.json.ABSLPrepareResponse;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfig;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigDataUrl;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigDetailPageItem;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigDetailPageSectionItem;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigDetailPageServiceHours;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigPageItem;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigSearchPageItem;
import com.melviza.hsbcpersonalbanking.absl.json.AbslConfigfFilterPageItem;
import com.melviza.hsbcpersonalbanking.absl.json.AbslLocalisedString;
import com.melviza.hsbcpersonalbanking.absl.json.EnquireReponseResult;
import com.melviza.hsbcpersonalbanking.absl.json.EnquireReponseResultAddress;
import com.melviza.hsbcpersonalbanking.absl.json.ResponseHeader;
import com.melviza.hsbcpersonalbanking.absl.map.IconOverlay;
import com.melviza.hsbcpersonalbanking.absl.map.IntTriple;
import com.melviza.hsbcpersonalbanking.absl.map.MapBounds;
import com.melviza.hsbcpersonalbanking.absl.map.MarkerItem;
import com.melviza.hsbcpersonalbanking.absl.map.MarkerOverlay;
import com.melviza.hsbcpersonalbanking.absl.map.SimpleUrlBuilder;
import com.melviza.hsbcpersonalbanking.absl.map.UrlBuilder;
import com.melviza.hsbcpersonalbanking.absl.ui.AbslConfigHelper;
import com.melviza.hsbcpersonalbanking.absl.ui.CheckFilterAdapter;
import com.melviza.hsbcpersonalbanking.absl.ui.FlagImageTask;
import com.melviza.hsbcpersonalbanking.absl.ui.TypeFilterAdapter;
import com.melviza.hsbcpersonalbanking.absl.geo.CachedFetchTask;
import com.melviza.hsbcpersonalbanking.absl.geo.GeocodeTask;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.PageStateCallback;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.exception.ConfigException;
import com.melviza.hsbcpersonalbanking.exception.TaskException;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.ActivityHelper;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.CookieCleaner;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.slf4j.Logger;

/**
 * Main activity for absl module.
 */

public class AbslActivity extends MapActivity 
        implements  LocationListener, PageStateCallback, ActivityCallback {
    /**
     * Lifecycle values reported through getCurrentPage: onStart and onRestart set STARTED, onPause
     * PAUSED, onStop STOPPED and onDestroy DESTROYED.
     */
    public static final int PAGE_STATE_STOPPED = 0;
    
    /**
     * Options menu ids matched in onOptionsItemSelected, where each one turns on exactly one of
     * street view, traffic or satellite and turns off the other two.
     */
    private static final int MENU_STREET_VIEW = 0;
    private static final int MENU_TRAFFIC = 1;
    
    public static final int PAGE_STATE_PAUSED = 2;
    
    public static final int PAGE_STATE_STARTED = 1;
    
    public static final int PAGE_STATE_DESTROYED = -1;

    private static final int MENU_SATELLITE = 2;
  
    /**
     * Dialog ids passed to showDialog and turned into dialogs by onCreateDialog; id 0 is the
     * progress dialog and id 5 is the titled network alert used by showNoNetworkDialog.
     */
    private static final int DIALOG_ADDRESS_NOT_EXIST = 3;
    
    private static final int DIALOG_GEOCODE_ERROR = 3;

    
    private static final int DIALOG_NO_RESULTS = 4;

    
    /**
     * Id whose dialog comes from createNetworkErrorDialog; handleCallback shows it when a handler
     * throws TaskException, and onCreate shows it when setup fails with a task or config
     * exception.
     */
    private static final int DIALOG_NETWORK_ERROR = 6;

    private static final int DIALOG_GENERAL_ERROR = 7;

    private static final int DIALOG_LOCATION_NOT_FOUND = 8;

    
    /**
     * Key into a result's addInfo map; a non-null image name starts a FlagImageTask for the site
     * photo in showAddInfo.
     */
    private static final String KEY_IMAGE_NAME = "imageName";
    
    /**
     * Keys into a result's workHrs map that select the lobby and drive-through hour maps.
     */
    private static final String KEY_LOBBY = "lobby";
    
    private static final String KEY_DRIVE_THRU = "driveThru";
    
    /**
     * Shared id key: it reads config ids, filter type ids, time-table row ids and the notes module
     * id.
     */
    private static final String KEY_ID = "id";
    
    private static final String KEY_DESC = "desc";
    
    /**
     * Location type id that setupFilters preselects in the location filter list.
     */
    private static final String ID_SHOW_ALL_RESULTS = "show-all-results";
    
    private static final String KEY_ROW_DESC = "rowDesc";
    
    private static final String KEY_NAME = "name";
    
    private static final String KEY_VALUE = "value";
    
    private static final String KEY_TYPE = "type";
    
    private static final String KEY_DISPLAY_TYPES = "displayTypes";

    /**
     * Filter config keys: the section description gives the list label text and the section type
     * id picks which list the entry sets up.
     */
    private static final String KEY_SECTION_DESC = "sectionDesc";

    private static final String KEY_SECTION_TYPE_ID = "sectionTypeId";

    /**
     * Section type ids matched in setupFilters; a config entry with any other id sets up no list.
     */
    private static final String SECTION_LOCATION_TYPES = "locationTypes";

    private static final String SECTION_SERVICE_TYPES = "serviceTypes";

    /**
     * Header status code that isResponseOk treats as success; any other code is logged as an
     * error.
     */
    private static final String STATUS_OK = "0000";

    /**
     * Pin ids from the config location-type map, each mapped to a pin drawable in initMarkerIcons;
     * a type with an id outside this set gets no icon, so its results are left off both the map
     * and the list.
     */
    private static final String PIN_RED = "red";

    private static final String PIN_BLUE = "blue";

    private static final String PIN_GREEN = "green";

    private static final String PIN_GOLD = "gold";

    private static final String PIN_PURPLE = "purple";

    private static final String PIN_RED_GREEN = "red-green";

    private static final String PIN_GREEN_GOLD = "green-gold";

    /**
     * Keys of the optional pixel offset for a pin; the JSON values arrive as Double and are cut to
     * int.
     */
    private static final String KEY_DISPLAY_OFFSET = "displayOffset";

    private static final String KEY_X = "x";

    private static final String KEY_Y = "y";
    
    static final Logger logger = new ClassLogger(AbslActivity.class);
    
    /**
     * Static flags, so they are shared by every instance of this activity; handleSearchTaskResult,
     * startLocationWait and searchWithFilters each set one true and the other two false.
     */
    static boolean searchedByAddress = false;
    
    static boolean searchedByLocation = false;
    
    static boolean searchedByFilter = false;
    
    /**
     * Static map from location type key to IntTriple of drawable id, x offset and y offset; it is
     * never cleared, and initMarkerIcons overwrites entries whose keys repeat.
     */
    private static HashMap<String, IntTriple> markerIcons = new HashMap<String, IntTriple>();
    
    /**
     * Keys of the default values map that getTopRightPoint and getBottomLeftPoint read as decimal
     * degrees.
     */
    public static final String KEY_BOTTOM_LEFT_LAT = "bottomLeftLat";
    
    public static final String KEY_BOTTOM_LEFT_LNG = "bottomLeftLng";
    
    public static final String KEY_TOP_RIGHT_LAT = "topRightLat";
    
    public static final String KEY_TOP_RIGHT_LNG = "topRightLng";
    
    /**
     * Keys of a result's addInfo map that showAddInfo shows on the detail page.
     */
    public static final String KEY_LANDMARK = "landmark";
    
    public static final String KEY_CALL_OUT_TEXT = "callOutText";
    
    public static final String KEY_INSTITUTION = "institution";

    /**
     * Task type ids passed to each task and returned to handleCallback to pick a handler;
     * startSearch also cancels running tasks whose ref equals TASK_ENQUIRE.
     */
    public static final int TASK_ENQUIRE = 1;

    public static final int TASK_PREPARE = 2;

    public static final int TASK_GEOCODE = 3;

    public static final int TASK_IMAGE = 4;

    /**
     * Module config loaded in onCreate; when it is null, onCreate skips every setup step after
     * loading.
     */
    public AbslConfig config = null;
    
    /**
     * Info bubble inflated by initBubble and placed on the map at bottom center;
     * showEnquireResults hides it when its anchor point matches none of the new markers.
     */
    public View bubbleView = null;
    
    public HSBCMain app = null;
    
    /**
     * Lifecycle state only; the page shown in the flipper is read from viewFlipper itself.
     */
    private int pageState = PAGE_STATE_STOPPED;
    
    /**
     * Child 0 is the search page, child 1 the filter page and child 2 the detail page; most view
     * lookups here use those indexes.
     */
    ViewFlipper viewFlipper = null;
    
    private AbslLocalisedString abslLocalisedString = null;

    /**
     * Id from the config notes entry, used to find the info url in the regional config and passed
     * to ModuleLauncher when the info link opens.
     */
    private String notesId;
    
    private RegionalConfig regionalConfig = null;
    
    private LocalisedString localisedString = null;
    
    /**
     * Set as soon as the prepare task returns, even when its result code reports failure.
     */
    private boolean prepareDone = false;

    private String statusText = null;

    private Button filterButton = null;

    /**
     * Service type rows from the prepare response; searchWithFilters reads ids from it by the
     * checked positions of serviceFilterAdapter.
     */
    private List<HashMap<String, String>> serviceTypes;

    /**
     * Location type rows from the prepare response; the selected position of locationFilterAdapter
     * indexes into it.
     */
    private List<HashMap<String, String>> locationTypes;

    private String locale;

    /**
     * Filter choices built by searchWithFilters and copied into searchUrlBuilder by
     * buildRequestUrl.
     */
    private String[] selectedServices;

    private String selectedLocationType;
    
    /**
     * Exposed through getResponseCache; this class itself only creates the map and returns it.
     */
    private Map<String, StringBuffer> responseCache = new HashMap<String, StringBuffer>();

    /**
     * Each started task is added here and removed when its handler runs; startSearch scans it to
     * skip a duplicate url and cancel older enquire tasks, and onDestroy cancels everything still
     * listed.
     */
    final List<CallbackTask<?, ?, ?>> runningTasks = new ArrayList<CallbackTask<?, ?, ?>>();

    ImageView clearSearchButton = null;

    /**
     * Controller taken from mapView in setupMap and used by zoomToBounds.
     */
    private MapController mapController = null;

    protected boolean trackUserLocation = false;

    /**
     * Non-null while a location wait is running; startLocationWait returns early while it is set,
     * and cancelLocationTimer clears it.
     */
    private Timer locationTimer = null;

    /**
     * One toast kept and reused, so repeated waits update its text instead of stacking new toasts.
     */
    private Toast waitToast = null;

    /**
     * Results of the last enquire response; showResultAt and showDetailByLocationId look up
     * details in it.
     */
    private List<EnquireReponseResult> results;

    /**
     * Backing list of the SimpleAdapter made in setupResultList; showResultList clears and refills
     * this same object so the adapter sees the change.
     */
    ArrayList<HashMap<String, Object>> listData;

    /**
     * ProgressHandler that gets message 1 before a fetch starts and message 2 when a fetch handler
     * runs.
     */
    Handler handler;

    /**
     * True while the map is the visible child of the map/list flipper; doMapSwitchButtonAction
     * flips it.
     */
    boolean mapShown = true;

    /**
     * Child 0 is the standard map button and child 1 the satellite button; the disabled button
     * marks the map type in use.
     */
    LinearLayout mapTypeButtonGroup;

    IconOverlay searchMarkerOverlay;
    
    /**
     * When true, showEnquireResults puts the own-location overlay back after clearing overlays,
     * and onSelfLocationClick skips the permission prompt.
     */
    boolean locationAllowed = false;

    /**
     * Gates both the start message in startSearch and the end message in handleEnquireTaskResult,
     * so the progress show and hide stay paired.
     */
    private boolean showProgressOnSearch = true;

    /**
     * Localized texts filled by initLabels; they are null until it runs, so views and dialogs
     * built earlier would show no text.
     */
    private String standardLabel = null;

    private String satelliteLabel = null;

    private String filterLabel = null;

    private String waitForLocationMessage = null;

    private String useLocationMessage = null;

    private String allowLabel = null;

    private String dontAllowLabel = null;

    private String locationServicesOffMessage = null;

    private String addressNotExistMessage = null;

    private String noResultsFoundMessage = null;

    private String noResultsFoundLabel = null;

    private String userLocationNotFoundMessage = null;

    private String generalErrorMessage = null;

    protected String networkErrorTitle = null;

    protected String networkErrorMessage = null;

    protected String okLabel = null;

    protected String doneLabel = null;

    protected String infoLoadingLabel = null;

    protected String cancelLabel = null;

    protected String backLabel = null;

    /**
     * Message shown by the progress dialog with id 0.
     */
    protected String progressMessage = null;
    
    public EnhancedMapView mapView = null;

    private ImageView infoButton;

    /**
     * Locale-specific url from the notes module's weburl entry; the info button is shown only when
     * this is non-empty.
     */
    private String infoUrl;

    /**
     * Reread from the module config's isLogonFunc flag each time openInfoLink runs.
     */
    private boolean logonRequired = false;

    private ImageView siteThumbnail;

    private ListView serviceFilterList;

    EditText searchEditText;

    private ListView locationFilterList = null;

    private View addInfoLayout;

    private View addInfoLabel;

    private TextView landmarkView;

    private TextView callOutTextView;

    private TextView institutionView;

    private TextView siteNameView;

    private TextView siteAddressView;

    /**
     * Region default center in microdegrees, set near the end of onCreate; getCurrentPoint returns
     * it when there is no own location yet.
     */
    GeoPoint defaultPoint = null;
    
    /**
     * Adapters made in setupFilters from the prepare response; they stay null until that response
     * arrives, and searchWithFilters does nothing while serviceFilterAdapter is null.
     */
    CheckFilterAdapter serviceFilterAdapter = null;
    
    TypeFilterAdapter locationFilterAdapter = null;
    
    /**
     * Holds the current query: the filters set by buildRequestUrl and the center and bounds
     * written by updateSearchRequest; showEnquireResults also reads its bounds back to zoom when
     * no marker bounds exist.
     */
    UrlBuilder searchUrlBuilder = null;
    
    /**
     * Center of the latest search in microdegrees; it anchors the search marker and the box that
     * updateMapBounds builds while the map is hidden.
     */
    GeoPoint searchPoint = null;
    
    /**
     * Last known own location; showEnquireResults leaves out the search marker when the search
     * point equals it.
     */
    GeoPoint myPoint = null;
    
    /**
     * Starting zoom, also used when a geocode result has a center but no bounds.
     */
    int zoomLevel = 13;

    /**
     * My location overlay.
     */
    MyLocationOverlay myLocationOverlay = null;
    
    /**
     * Listeners built once with this activity and attached to the filter lists and buttons during
     * setup.
     */
    private AdapterView.OnItemClickListener serviceFilterClickListener = new ServiceFilterItemClickListener(this);
    
    private AdapterView.OnItemClickListener locationFilterClickListener = new LocationFilterItemClickListener(this);
    
    private View.OnClickListener clickListener = new ActivityClickListener(this);

    /**
     * Detail page views found again by initDetailViews on every showDetail call.
     */
    private LinearLayout contactTable;

    private LinearLayout serviceTimeTable;

    private TextView serviceHourLabel;

    private LinearLayout driveTimeTable;

    private TextView driveHourLabel;

    private LinearLayout availableServiceTable;

    private TextView availableServiceLabel;

    // half of the visible map span, reused when the map view is hidden
    int halfLatSpan;

    /**
     * Longitude half span in microdegrees, stored together with halfLatSpan in updateMapBounds; a
     * visible span of 20000 stores 10000.
     */
    int halfLngSpan;

    // set once the first location fix has come
    boolean waitingForFix = false;
    
    static {
        // Registers the search pin with zero offset in the static icon map before any instance
        // runs.
        markerIcons.put("searchMarker", new IntTriple(R.drawable.search_marker_icon,
                0, 0));
    }
    
    /**
     * Module labels come from abslLocalisedString and shared ones such as done, ok and back from
     * the regional localisedString; the second and third arguments choose which source getLabel
     * searches. It must run after both sources load and before the buttons and dialogs that show
     * these labels are set up.
     */
    private void initLabels() {
        standardLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "standard", locale);
        satelliteLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "satellite", locale);
        filterLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "filter", locale);
        waitForLocationMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "waitForLocationMessage",
                locale);
        useLocationMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "useLocationMessage", locale);
        allowLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "allow", locale);
        dontAllowLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "dontAllow", locale);
        locationServicesOffMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "locationServicesOffMessage",
                locale);
        addressNotExistMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "addressNotExistMessage",
                locale);
        noResultsFoundMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "noResultsFoundMessage",
                locale);
        noResultsFoundLabel = RegionalConfigUtil.getLabel(this, null, abslLocalisedString, "noResultsFound", locale);
        userLocationNotFoundMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString,
                "userLocationNotFoundMessage", locale);
        generalErrorMessage = RegionalConfigUtil.getLabel(this, null, abslLocalisedString,
                "generalErrorDuringSearchMessage", locale);
        doneLabel = RegionalConfigUtil.getLabel(this, this.localisedString, null, "done", locale);
        networkErrorTitle = RegionalConfigUtil.getLabel(this, this.localisedString, null, "networkError", locale);
        networkErrorMessage = RegionalConfigUtil.getLabel(this, this.localisedString, null, "networkErrorMessage", locale);
        okLabel = RegionalConfigUtil.getLabel(this, this.localisedString, null, "ok", locale);
        infoLoadingLabel = RegionalConfigUtil.getLabel(this, this.localisedString, null, "infoLoading", locale);
        cancelLabel = RegionalConfigUtil.getLabel(this, this.localisedString, null, "cancel", locale);
        backLabel = RegionalConfigUtil.getLabel(this, this.localisedString, null, "back", locale);
    }
    
    /**
     * Reads the isLogonFunc flag from the module config each time before launching; when the
     * module entry is missing, logonRequired keeps its earlier value.
     */
    final void openInfoLink() {
        Map pageConfigMap = CacheKeys.getModule(
                "absl", regionalConfig);
        if (pageConfigMap != null) {
            logonRequired = RegionalConfigUtil.isEnabled(pageConfigMap,
                    "isLogonFunc");
        }
        ModuleLauncher.launch(this,
                infoUrl, logonRequired, notesId);
    }
    
    /**
     * Checks run in order: network first, then whether location updates are on, then whether the
     * user allowed location; only when all three pass does a location wait start, and each failure
     * shows its own dialog.
     */
    final void onSelfLocationClick() {
        boolean available = EntityLoader.isNetworkAvailable(this);
        if (!available) {
            showNoNetworkDialog();
        } else {
            if (myLocationOverlay.isMyLocationEnabled()) {
                if (locationAllowed) {
                    startLocationWait();
                } else {
                    askUseLocation();
                }
            } else {
                showLocationServicesOffDialog(true);
            }
        }
    }

    /**
     * The config's first location-type map links each type key to a list whose first item holds
     * the pin id and an optional displayOffset list. For example, a key k mapped to [{id:"red",
     * displayOffset:[{x:-3.0, y:10.0}]}] stores IntTriple(red_pin, -3, 10) under k.
     */
    private void initMarkerIcons() {
        HashMap markIconsMaps = (HashMap) config
                .getLocationTypeMap().get(0);
        for (Map.Entry eachMarkIcons : (Set<Map.Entry>) markIconsMaps
                .entrySet()) {
            String key = (String) eachMarkIcons.getKey();
            String id = ((HashMap) ((List) eachMarkIcons.getValue()).get(0)).get(KEY_ID).toString();
            // The offset stays 0,0 when the entry has no displayOffset.
            int dx = 0;
            int dy = 0;
            if (((HashMap) ((List) eachMarkIcons.getValue()).get(0)).get(KEY_DISPLAY_OFFSET) != null) {
                HashMap displayOffset = (HashMap) ((List) ((HashMap) ((List) eachMarkIcons
                        .getValue()).get(0)).get(KEY_DISPLAY_OFFSET)).get(0);
                // JSON numbers arrive as Double; intValue cuts toward zero, so -3.7 becomes -3.
                dx = ((Double) displayOffset.get(KEY_X)).intValue();
                dy = ((Double) displayOffset.get(KEY_Y)).intValue();
            }
            // A pin id matching none of these adds no entry, and results of that type are skipped
            // later.
            if (id.equals(PIN_RED)) {
                markerIcons.put(key, new IntTriple(R.drawable.red_pin, dx, dy));
            } else if (id.equals(PIN_BLUE)) {
                markerIcons.put(key, new IntTriple(R.drawable.blue_pin, dx, dy));
            } else if (id.equals(PIN_GREEN)) {
                markerIcons.put(key, new IntTriple(R.drawable.green_pin, dx, dy));
            } else if (id.equals(PIN_GOLD)) {
                markerIcons.put(key, new IntTriple(R.drawable.golden_pin, dx, dy));
            } else if (id.equals(PIN_PURPLE)) {
                markerIcons.put(key, new IntTriple(R.drawable.purple_pin, dx, dy));
            } else if (id.equals(PIN_RED_GREEN)) {
                markerIcons.put(key, new IntTriple(R.drawable.red_green_pin, dx, dy));
            } else if (id.equals(PIN_GREEN_GOLD)) {
                markerIcons.put(key, new IntTriple(R.drawable.green_gold_pin, dx, dy));
            }
        }
    }

    /**
     * Each page header is in its own try block, so bad config for one page only leaves that header
     * unset while the others still get filled.
     */
    private void initHeaders() {
        try {
            AbslConfigSearchPageItem search = (AbslConfigSearchPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getSearch().get(0);
            UrlUtils.sendWebtrends(this, search.getWebtrend());
            List<HashMap<String, String>> titleDesc = search.getTitleDesc();
            if (titleDesc != null) {
                // The first titleDesc entry maps locale codes to text; a locale that is missing
                // gives a null title.
                String header = titleDesc.get(0).get(locale);
                View searchHeader = viewFlipper.getChildAt(0).findViewById(R.id.header_bar);
                ((TextView) searchHeader.findViewById(R.id.title)).setText(header);
                String suffix = RegionalConfigUtil.getLabel(app, this.localisedString, null,
                        "pageHeading", locale);
                ((TextView) searchHeader.findViewById(R.id.title))
                        .setContentDescription(header + "," + suffix);
                Button back = (Button) searchHeader.findViewById(R.id.backbutton);
                back.setText(this.backLabel);
                back.setOnClickListener(this.clickListener);
                DensityUtil.adjustHeaderBar(this, searchHeader, R.id.title, R.id.backbutton,
                        R.id.list_switch_btn);
            }
            List<HashMap<String, String>> searchPlaceholder = search
                    .getSearchPlaceholder();
            if (searchPlaceholder != null) {
                String hint = searchPlaceholder.get(0).get(locale);
                // In right-to-left mode the search box text is aligned right.
                if (app.isRightToLeft()) {
                    ((EditText) viewFlipper.getChildAt(0).findViewById(R.id.search_edit_box))
                            .setGravity(Gravity.RIGHT
                                    | Gravity.CENTER_VERTICAL);
                }

                ((EditText) viewFlipper.getChildAt(0).findViewById(R.id.search_edit_box))
                        .setHint(hint);
            }

        } catch (Exception exp) {
            logger.error("Get search header config error", exp);
        }

        try {
            AbslConfigfFilterPageItem filter = (AbslConfigfFilterPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getFilter().get(0);
            // The filter page title comes from the first titleDesc entry for the current locale.
            String header = (String) ((HashMap) filter.getTitleDesc().get(0)).get(locale);

            View filterHeader = viewFlipper.getChildAt(1).findViewById(R.id.header_bar);
            ((TextView) filterHeader.findViewById(R.id.title)).setText(header);
            Button cancel = (Button) filterHeader.findViewById(R.id.cancel_button);
            cancel.setText(this.cancelLabel);
            cancel.setOnClickListener(this.clickListener);

            DensityUtil.adjustHeaderBar(this, filterHeader, R.id.title, R.id.cancel_button,
                    R.id.filter_done_btn);

        } catch (Exception exp) {
            logger.error("Get filter header config error", exp);
        }

        try {
            AbslConfigDetailPageItem detail = (AbslConfigDetailPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getDetail().get(0);
            // The detail page title comes from its own config entry, with the same locale lookup.
            String header = (String) ((HashMap) detail.getTitleDesc().get(0)).get(locale);

            View detailHeader = viewFlipper.getChildAt(2).findViewById(R.id.header_bar);
            ((TextView) detailHeader.findViewById(R.id.title)).setText(header);
            Button back = (Button) detailHeader.findViewById(R.id.backbutton);
            back.setText(this.backLabel);
            back.setOnClickListener(this.clickListener);

            DensityUtil.adjustHeaderBar(this, detailHeader, R.id.title,
                    R.id.backbutton, null);

        } catch (Exception exp) {
            logger.error("Get detail header config error", exp);
        }
    }

    /**
     * The button starts hidden and is shown only when a notes id exists, its module config has a
     * weburl list, and the first entry holds a non-empty url for the locale; the click listener is
     * attached either way.
     */
    private void initInfoButton() {
        this.infoButton = (ImageView) this.findViewById(R.id.iv_i);
        String titleName = RegionalConfigUtil.getLabel(app, this.localisedString, null,
                "informationButtonTitle", locale);
        this.infoButton.setContentDescription(titleName);
        this.infoButton.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(this.notesId)) {
            Map configTabMap = CacheKeys
                    .getModule(this.notesId, regionalConfig);
            if (null != configTabMap) {
                List list = (List) configTabMap.get("weburl");
                if (null != list) {
                    HashMap url = (HashMap) list.get(0);
                    if (null != url) {
                        this.infoUrl = (String) url.get(locale);
                        if (!StringUtils.isEmpty(this.infoUrl)) {
                            this.infoButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        infoButton.setOnClickListener(clickListener);
    }

    /**
     * The right-to-left layout is picked for RTL locales; the bubble is added with no geographic
     * point and hidden until a marker tap places and shows it.
     */
    private void initBubble() {
        int layoutId = R.layout.absl_bubble;
        if (app.isRightToLeft()) {
            layoutId = R.layout.absl_bubble_r;
        }
        this.bubbleView = super.getLayoutInflater().inflate(layoutId, null);
        this.mapView.addView(this.bubbleView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
        this.bubbleView.setVisibility(View.GONE);

        this.bubbleView.setOnClickListener(new BubbleClickListener(this));
    }

    /**
     * Config type 1 turns on satellite; any other value, including 0, gives the standard map. The
     * disabled button marks the active type.
     */
    private void initMapType() {
        int defaultType = config.getDefaultMapType();
        String label = RegionalConfigUtil.getLabel(app, this.localisedString, null,
                "itemIndicatorText", locale);
        String standard = "";
        String satellite = "";
        if (!"".equals(label) && label != null) {
            // The indicator label is a format pattern filled with the button position, so a label
            // "item %d" gives "item 1" and "item 2" for the two descriptions.
            standard = String.format(label, 1);
            satellite = String.format(label, 2);
            mapTypeButtonGroup.getChildAt(0).setContentDescription(standardLabel + "," + standard);
            mapTypeButtonGroup.getChildAt(1).setContentDescription(satelliteLabel + "," + satellite);
        }

        switch (defaultType) {
        case 0:
            this.mapView.setSatellite(false);
            mapTypeButtonGroup.getChildAt(0).setEnabled(false);
            mapTypeButtonGroup.getChildAt(1).setEnabled(true);
            break;

        case 1:
            this.mapView.setSatellite(true);
            mapTypeButtonGroup.getChildAt(0).setEnabled(true);
            mapTypeButtonGroup.getChildAt(1).setEnabled(false);
            break;

        default:
            this.mapView.setSatellite(false);
            mapTypeButtonGroup.getChildAt(0).setEnabled(false);
            mapTypeButtonGroup.getChildAt(1).setEnabled(true);
            break;
        }
    }

    /**
     * Looks up the detail views again on each call and collapses the photo area to zero height
     * with its label hidden, so a new result shows no photo until handleFlagImageResult opens the
     * area again.
     */
    private void initDetailViews() {
        View detailPage = viewFlipper.getChildAt(2);

        View spLayout = detailPage.findViewById(R.id.site_photo_layout);
        View spLable = detailPage.findViewById(R.id.site_photo_lable);
        this.siteNameView = (TextView) detailPage.findViewById(R.id.site_name);

        this.siteAddressView = (TextView) detailPage.findViewById(R.id.site_address);

        this.contactTable = (LinearLayout) detailPage.findViewById(R.id.contact_table);

        this.siteThumbnail = (ImageView) detailPage.findViewById(R.id.site_thumbnail);

        this.serviceTimeTable = (LinearLayout) detailPage.findViewById(R.id.service_time_table);
        this.serviceHourLabel = (TextView) detailPage.findViewById(R.id.service_hour_lable);
        this.driveTimeTable = (LinearLayout) detailPage.findViewById(R.id.drive_time_table);
        this.driveHourLabel = (TextView) detailPage.findViewById(R.id.drive_hour_lable);

        this.availableServiceTable = (LinearLayout) detailPage.findViewById(R.id.available_service_table);
        this.availableServiceLabel = (TextView) detailPage.findViewById(R.id.available_service_lable);

        spLayout.setVisibility(View.INVISIBLE);
        android.view.ViewGroup.LayoutParams sl = spLayout.getLayoutParams();
        sl.height = 0;
        spLable.setVisibility(View.GONE);

        this.addInfoLayout = detailPage.findViewById(R.id.addinfo_layout);
        this.addInfoLabel = detailPage.findViewById(R.id.addinfo_lable);
        this.landmarkView = (TextView) addInfoLayout.findViewById(R.id.landmark);
        this.callOutTextView = (TextView) addInfoLayout.findViewById(R.id.callOutText);
        // The institution view is looked up from the whole activity, not from addInfoLayout.
        this.institutionView = (TextView) findViewById(R.id.institution);
    }

    /**
     * Touching outside the dialog does not close it, so the user must press OK, which runs
     * NetworkErrorDialogListener.
     */
    private Dialog createNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.networkErrorTitle).setMessage(this.networkErrorMessage);
        builder.setPositiveButton(okLabel, new NetworkErrorDialogListener(this));
        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    /**
     * Sets the list height to fit all of its rows, as measured by DensityUtil for this adapter; if
     * measuring fails, the list keeps its current height and the error is only logged.
     */
    private void resizeListToContent(BaseAdapter adapter, ListView list) {
        try {
            int listViewHeight = DensityUtil.measureListHeight(adapter, list, false);
            DensityUtil.setListHeight(list, listViewHeight);
        } catch (Exception exp) {
            logger.error("-------Unable To reheight the list", exp);
        }
    }

    /**
     * Hides both filter lists and their labels first, then for each configured section shows its
     * list only when the prepare response has rows for it. Each section has its own try block, so
     * a bad section leaves the other one working.
     */
    private void setupFilters(ABSLPrepareResponse response) {
        try {
            AbslConfigfFilterPageItem filter = (AbslConfigfFilterPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getFilter().get(0);
            List filterList = filter.getFilterList();

            int size = filterList.size();

            TextView location_filter_lable = (TextView) viewFlipper.getChildAt(1)
                    .findViewById(R.id.location_filter_lable);
            locationFilterList = (ListView) viewFlipper.getChildAt(1).findViewById(R.id.absl_location_filter);

            TextView filter_lable = (TextView) viewFlipper.getChildAt(1)
                    .findViewById(R.id.filter_lable);
            serviceFilterList = (ListView) viewFlipper.getChildAt(1).findViewById(R.id.absl_filter_listview);

            locationFilterList.setVisibility(View.GONE);
            serviceFilterList.setVisibility(View.GONE);
            location_filter_lable.setVisibility(View.GONE);
            filter_lable.setVisibility(View.GONE);

            for (int i = 0; i < size; i++) {
                try {
                    if (app.isRightToLeft()) {
                        location_filter_lable.setGravity(Gravity.RIGHT);
                        filter_lable.setGravity(Gravity.RIGHT);
                    }

                    if (SECTION_LOCATION_TYPES.equals(((HashMap) filterList.get(i)).get(KEY_SECTION_TYPE_ID))) {
                        locationTypes = response.getBody()
                                .getLocationTypes();
                        if (null != locationTypes && locationTypes.size() > 0) {
                            location_filter_lable.setVisibility(View.VISIBLE);
                            locationFilterList.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created and attached even when the type list is empty or
                        // null, so filter code later finds a non-null adapter.
                        locationFilterAdapter = new TypeFilterAdapter(this,
                                locationTypes);
                        locationFilterAdapter.setRightToLeft(app.isRightToLeft());
                        locationFilterList.setAdapter(locationFilterAdapter);
                        locationFilterList.setOnItemClickListener(locationFilterClickListener);
                        locationFilterAdapter.notifyDataSetChanged();
                        resizeListToContent(locationFilterAdapter, locationFilterList);
                        Object sectionDesc = ((HashMap) filterList.get(i))
                                .get(KEY_SECTION_DESC);
                        location_filter_lable.setText(AbslConfigHelper
                                .getJsonString(sectionDesc, locale));

                        // If several rows carry the show-all id, the last one found ends up
                        // selected.
                        if (locationTypes != null) {
                            int count = locationTypes.size();
                            for (int index = 0; index < count; index++) {
                                if (ID_SHOW_ALL_RESULTS.equalsIgnoreCase(locationTypes.get(index).get(KEY_ID))) {
                                    locationFilterAdapter.setSelectedPosition(index);
                                }
                            }
                        }

                    } else if (SECTION_SERVICE_TYPES.equals(((HashMap) filterList.get(i)).get(KEY_SECTION_TYPE_ID))) {
                        serviceTypes = response.getBody()
                                .getServiceTypes();

                        if (null != serviceTypes && serviceTypes.size() > 0) {
                            filter_lable.setVisibility(View.VISIBLE);
                            serviceFilterList.setVisibility(View.VISIBLE);
                        }
                        serviceFilterAdapter = new CheckFilterAdapter(this,
                                serviceTypes);
                        serviceFilterAdapter.setRightToLeft(app.isRightToLeft());
                        serviceFilterList.setAdapter(serviceFilterAdapter);
                        serviceFilterList.setOnItemClickListener(serviceFilterClickListener);
                        resizeListToContent(serviceFilterAdapter, serviceFilterList);
                        Object sectionDesc = ((HashMap) filterList.get(i))
                                .get(KEY_SECTION_DESC);
                        filter_lable.setText(AbslConfigHelper
                                .getJsonString(sectionDesc, locale));
                    }
                } catch (Exception exp) {
                    logger.error("--------Unable to init the {} filter list",
                            ((HashMap) filterList.get(i)).get(KEY_SECTION_TYPE_ID));
                }
            }
        } catch (Exception exp) {
            logger.error("--------Unable to get the filter list config");
        }
    }

    /**
     * Returns true only for a non-null header whose status is the success code; for any other code
     * it logs each key and value of the error maps, and a null header returns false without
     * logging.
     */
    private boolean isResponseOk(ResponseHeader header) {
        boolean ok = false;
        if (header != null && !STATUS_OK.equals(header.getStatusCode())) {
            List<HashMap<String, String>> errors = header.getErrorMsg();
            if (errors != null) {
                for (HashMap<String, String> eachError : errors) {
                    Set<Map.Entry<String, String>> errorSet = eachError.entrySet();
                    for (Map.Entry<String, String> err : errorSet) {
                        logger.error(err.getKey() + " " + err.getValue());
                    }
                }
            }
        } else if (header != null && STATUS_OK.equals(header.getStatusCode())) {
            ok = true;
        }
        return ok;
    }

    /**
     * Linear scan over the configured contact types; a null list or null type gives false, and
     * null entries are skipped.
     */
    public static boolean hasContactType(List<ABSLContact> contactTypes, String type) {
        if (contactTypes != null && type != null) {
            for (int i = 0; i < contactTypes.size(); i++) {
                ABSLContact contact = (ABSLContact) contactTypes.get(i);
                if (contact != null) {
                    if (type.equals(contact.getType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the static map itself, so changes made by a caller show up in every later marker
     * lookup.
     */
    public static HashMap<String, IntTriple> getMarkerIcons() {
        return markerIcons;
    }

    /**
     * With an image name, the photo loads in the background and handleFlagImageResult shows it;
     * without one, a 60dp placeholder icon fills the thumbnail. The extra-info block appears when
     * either the landmark or the callout text is non-empty, and the institution line is shown or
     * hidden on its own. A null addInfo map changes nothing here.
     */
    private void showAddInfo(EnquireReponseResult result) {
        HashMap<String, String> addInfo = result.getAddInfo();
        if (null != addInfo) {
            String imageName = addInfo.get(KEY_IMAGE_NAME);

            if (null != imageName) {
                FlagImageTask task = new FlagImageTask(this, this, TASK_IMAGE);
                task.execute(imageName);
                this.runningTasks.add(task);
            } else {
                int size = DensityUtil.dpToPx(this, 60.0F);
                this.siteThumbnail.getLayoutParams().height = size;
                this.siteThumbnail.getLayoutParams().width = size;

                this.siteThumbnail.setBackgroundResource(R.drawable.map_detail_page_icon);
            }

            String landmark = addInfo.get(KEY_LANDMARK);
            String calloutText = addInfo.get(KEY_CALL_OUT_TEXT);
            String institution = addInfo.get(KEY_INSTITUTION);
            logger.debug("============show special note{}/{}", landmark, calloutText);

            if (StringUtils.isEmpty(landmark) && StringUtils.isEmpty(calloutText)) {
                this.addInfoLayout.setVisibility(View.GONE);
                this.addInfoLabel.setVisibility(View.GONE);
            } else {
                this.addInfoLabel.setVisibility(View.VISIBLE);
                this.addInfoLayout.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(landmark)) {
                    this.landmarkView.setText(landmark);
                    this.landmarkView.setVisibility(View.VISIBLE);
                } else {
                    this.landmarkView.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(calloutText)) {
                    this.callOutTextView.setText(calloutText);
                    this.callOutTextView.setVisibility(View.VISIBLE);
                } else {
                    this.callOutTextView.setVisibility(View.GONE);
                }
            }
            if (!StringUtils.isEmpty(institution)) {
                this.institutionView.setText(institution);
                this.institutionView.setVisibility(View.VISIBLE);
            } else {
                this.institutionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the clickable flag of the first contact type that matches; no match, a null list or
     * a null type gives false.
     */
    public static boolean isContactClickable(List<ABSLContact> contactTypes, String type) {
        if (contactTypes != null && type != null) {
            for (int i = 0; i < contactTypes.size(); i++) {
                ABSLContact contact = (ABSLContact) contactTypes.get(i);
                if (contact != null) {
                    if (type.equals(contact.getType())) {
                        return contact.isClickAble();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds a row only for contact types listed in the config display types and makes values of
     * clickable types into links. The table becomes visible only after at least one row is added,
     * since showDetail hides it first.
     */
    private void showContacts(EnquireReponseResult result) {
        try {
            boolean hasContacts = false;
            List<HashMap<String, String>> contacts = result.getContacts();
            if (contacts != null) {
                int layoutId = R.layout.absl_contact_table_row;

                if (app.isRightToLeft()) {
                    layoutId = R.layout.absl_contact_table_row_r;
                }

                for (int i = 0; i < contacts.size(); i++) {

                    View contactRow = LinearLayout.inflate(this,
                            layoutId, null);

                    String type = contacts.get(i).get(KEY_TYPE);
                    // getContactTypes reads the config again for each row; a config error makes it
                    // return null, so no row is added.
                    if (hasContactType(getContactTypes(config), type)) {
                        TextView key = (TextView) contactRow.findViewById(R.id.key);
                        key.setText(contacts.get(i).get(KEY_NAME));
                        TextView value = (TextView) contactRow
                                .findViewById(R.id.value);
                        value.setText(contacts.get(i).get(KEY_VALUE));
                        if (isContactClickable(getContactTypes(config), type)) {
                            Linkify.addLinks(value, Linkify.ALL);
                        }
                        contactTable.addView(contactRow);
                        hasContacts = true;
                    }

                }
                if (hasContacts) {
                    contactTable.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exp) {
            logger.error("Update contacts failed", exp);
        }
    }

    /**
     * Rows in serviceTimeTable were built by addServiceTimeRows with a time-table id as their tag;
     * a row is shown only when the cleaned lobby map has a non-empty time for that tag. For
     * example, {mon:"9-5", sun:""} is cleaned to {mon:"9-5"}, so the mon row shows and the sun row
     * is hidden.
     */
    private void showServiceHours(EnquireReponseResult result) {
        try {
            if (result.getWorkHrs() != null) {
                HashMap<String, String> lobbyHours = removeEmptyValues((HashMap) result
                        .getWorkHrs().get(KEY_LOBBY));
                if (null != lobbyHours && lobbyHours.size() > 0) {
                    for (int i = 0; i < serviceTimeTable.getChildCount(); i++) {
                        View targetRow = serviceTimeTable.getChildAt(i);
                        // A row whose tag is null throws here; the catch logs it and leaves the
                        // rest of the table as it is.
                        String time = lobbyHours.get(targetRow.getTag().toString());
                        if (null != time && time.length() > 0) {
                            TextView value = (TextView) targetRow
                                    .findViewById(R.id.value);
                            value.setText(lobbyHours.get(targetRow.getTag().toString()));
                            targetRow.setVisibility(View.VISIBLE);
                        } else {
                            targetRow.setVisibility(View.GONE);
                        }

                    }
                    serviceTimeTable.setVisibility(View.VISIBLE);
                    serviceHourLabel.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception exp) {
            logger.error("Update service hour failed", exp);
        }
    }

    /**
     * Same matching of row tags as the lobby table, using the driveThru map; the table and its
     * label appear only when at least one non-empty time remains.
     */
    private void showDriveThruHours(EnquireReponseResult result) {
        try {
            if (result.getWorkHrs() != null) {

                HashMap<String, String> driveHours = removeEmptyValues((HashMap) result
                        .getWorkHrs().get(KEY_DRIVE_THRU));
                if (null != driveHours && driveHours.size() > 0) {

                    for (int i = 0; i < driveTimeTable.getChildCount(); i++) {
                        View targetRow = driveTimeTable.getChildAt(i);
                        String time = driveHours.get(targetRow.getTag().toString());

                        if (null != time && time.length() > 0) {
                            TextView value = (TextView) targetRow
                                    .findViewById(R.id.value);
                            value.setText(time);
                            targetRow.setVisibility(View.VISIBLE);
                        } else {
                            targetRow.setVisibility(View.GONE);
                        }
                    }
                    driveTimeTable.setVisibility(View.VISIBLE);
                    driveHourLabel.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception exp) {
            logger.error("Update drive though hour failed", exp);
        }
    }

    /**
     * Adds one single-line row per service name, and shows the table and its label only when the
     * list is non-empty; showDetail clears the old rows first.
     */
    private void showAvailableServices(EnquireReponseResult result) {
        try {

            List<String> services = result.getServices();

            int layoutId = R.layout.absl_table_row_single_line;

            if (app.isRightToLeft()) {
                layoutId = R.layout.absl_table_row_single_line_r;
            }

            if (null != services && services.size() > 0) {
                int size = services.size();
                for (int i = 0; i < size; i++) {
                    LinearLayout tablerow = (LinearLayout) LinearLayout.inflate(
                            this, layoutId, null);
                    TextView key = (TextView) tablerow.findViewById(R.id.key);

                    key.setText(services.get(i));
                    availableServiceTable.addView(tablerow);
                }
                availableServiceTable.setVisibility(View.VISIBLE);
                availableServiceLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception exp) {
            logger.error("Update available service failed", exp);
        }
    }

    /**
     * The message template gets the app name filled in; an empty template leaves the dialog with
     * no message. Allow and deny are handled by the two listeners.
     */
    public void askUseLocation() {
        String message = null;
        if (!StringUtils.isEmpty(useLocationMessage)) {
            message = String.format(useLocationMessage, getString(R.string.app_name));
        }
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(allowLabel,
                new UseLocationAllowListener(this)).setNegativeButton(dontAllowLabel,
                new UseLocationDenyListener(this)).show();
    }

    /**
     * Prefers the overlay's current location and stores it in myPoint; when there is none it
     * returns defaultPoint, which is null until onCreate sets it.
     */
    public GeoPoint getCurrentPoint() {
        GeoPoint currentGeoPoint = myLocationOverlay.getMyLocation();
        if (currentGeoPoint != null) {
            this.myPoint = currentGeoPoint;
            logger.debug("current location is {}", this.myPoint.getLatitudeE6());
            return this.myPoint;
        } else {
            return this.defaultPoint;
        }
    }

    /**
     * Converts the config's cLat and cLng decimal strings into microdegrees, so "51.5" becomes
     * 51500000. A missing or malformed value becomes a ConfigException, a null defaults map
     * returns null, and a null config throws straight away.
     */
    public GeoPoint getRegionDefaultPoint() throws ConfigException {
        if (this.config == null) {
            throw new ConfigException("absl config can not be null");
        }
        GeoPoint defalt = null;
        try {
            HashMap<String, String> absldefalt = (HashMap) ((AbslConfigDataUrl) config
                    .getSearchData().get(0)).getDefaultValues().get(0);
            if (absldefalt != null) {
                String cLat = absldefalt.get("cLat");
                String cLng = absldefalt.get("cLng");
                defalt = new GeoPoint((int) (Double.parseDouble(cLat) * 1E06),
                        (int) (Double.parseDouble(cLng) * 1E06));
            }
        } catch (Exception exp) {
            logger.error("getRegionDefaultLocation error", exp);
            throw new ConfigException(exp);
        }
        return defalt;
    }

    /**
     * Clears stored cookies; handleCallback calls it before showing the general error dialog.
     */
    public void releaseResources() {
        CookieCleaner cookieCleaner = CookieCleaner.getInstance(this);
        cookieCleaner.clean();
    }

    /**
     * Id 5 is mapped in onCreateDialog to an alert that uses the network error title and message.
     */
    public void showNoNetworkDialog() {
        showDialog(5);
    }

    /**
     * The filter page's done button shares the activity click listener with the other header
     * buttons.
     */
    public void setupFilterDoneButton() {
        Button doneButton = (Button) viewFlipper.getChildAt(1).findViewById(
                R.id.filter_done_btn);
        doneButton.setText(this.doneLabel);
        doneButton.setOnClickListener(clickListener);
    }

    /**
     * Clears both image views before recycling the photo bitmap so neither view draws a recycled
     * bitmap. A drawable that is not a BitmapDrawable makes the cast throw, and that is logged;
     * Errors are caught and logged as well.
     */
    public void releaseDetailImage() {
        try {
            View mapPage = viewFlipper.getChildAt(2);
            ImageView siteImage = (ImageView) mapPage
                    .findViewById(R.id.site_photo);
            if (siteImage != null) {

                if (siteImage.getDrawable() != null) {
                    Bitmap appIcon = ((BitmapDrawable) siteImage.getDrawable()).getBitmap();
                    if (appIcon != null && !appIcon.isRecycled()) {
                        siteImage.setImageBitmap(null);
                        siteThumbnail.setImageBitmap(null);
                        siteThumbnail.setBackgroundResource(0);
                        appIcon.recycle();
                    }
                }
            }
        } catch (Exception exp) {
            logger.error("releaseDetailPageImage exception", exp);
        } catch (Error err) {
            logger.error("releaseDetailPageImage error", err);
        }
    }

    /**
     * Progress dialog id 0, shown inside a lock on the activity that hideProgress also takes.
     */
    public void showProgress() {
        synchronized (this) {
            try {
                showDialog(0);
            } catch (Exception exp) {
                logger.error("showProgressDialog error", exp);
            }
        }

    }

    /**
     * dismissDialog throws IllegalArgumentException when no dialog with that id was ever shown;
     * that is caught and logged.
     */
    public void hideProgress() {
        synchronized (this) {
            try {
            	dismissDialog(0);
            } catch (Exception exp) {
                logger.error("hideProgressDialog error");
            }
        }
    }

    /**
     * PageStateCallback hooks: header and footer refreshes do nothing, and a content refresh
     * closes this activity.
     */
    @Override
    public void refreshHeader() {

    }

    @Override
    public void refreshFooter() {

    }

    @Override
    public void refreshContent() {
        finish();
    }

    /**
     * Reports the lifecycle state, not which flipper page is showing.
     */
    @Override
    public int getCurrentPage() {
        return pageState;
    }
    
    /**
     * Changes the given map in place and returns that same map: it removes entries whose value is
     * an empty string, along with any null key, and keeps entries whose value is null. For
     * example, {a:"9-5", b:"", c:null} becomes {a:"9-5", c:null}. A null map throws, and the
     * callers' try blocks catch that.
     */
    public HashMap<String, String> removeEmptyValues(HashMap<String, String> lobbyHours) {
        Iterator<String> keySetIterator = lobbyHours.keySet().iterator();
        while (keySetIterator.hasNext()) {
            String key = keySetIterator.next();
            String value = key != null ? lobbyHours.get(key) : "";
            if (value != null && value.length() == 0) {
                keySetIterator.remove();
            }

        }
        return lobbyHours;
    }
    
    /**
     * Follows the first item at each level, from page items to detail to section items to
     * contacts, and takes its displayTypes list. Any failure along that path is logged and returns
     * null.
     */
    public List<ABSLContact> getContactTypes(AbslConfig config) {
        try {
            AbslConfigDetailPageSectionItem item = (AbslConfigDetailPageSectionItem) ((AbslConfigDetailPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getDetail().get(0)).getSectionItems()
                    .get(0);
            if (item != null && item.getContacts() != null) {
                List<ABSLContact> details = (List) ((HashMap) item.getContacts().get(0)).get(KEY_DISPLAY_TYPES);
                return details;
            }
        } catch (Exception e) {
            logger.error("Get display type error", e);
        }
        return null;
    }
    
    public Map<String, StringBuffer> getResponseCache() {
        return responseCache;
    }
    
    /**
     * position indexes results directly.
     */
    public void showResultAt(int position) {
        showDetail(results.get(position));
    }
    
    /**
     * Inserting at index 1 keeps the first and last buttons at the ends of the group.
     */
    public void addMiddleButton(LinearLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(AbslActivity.this);
        Button middleButton = (Button) inflater
                .inflate(R.layout.absl_middle_button, null);
        layout.addView(middleButton, 1);
    }

    /**
     * Adds middle buttons until there are as many buttons as labels, so 2 labels on a 2-button
     * group add none and 3 labels add one. The first button is disabled to mark it active. Each
     * description is the gpsMode pattern filled with that button's label.
     */
    public void setButtonLabels(LinearLayout layout, String[] labels) {
        // get existing button count
        int btnCount = layout.getChildCount();
        while (labels.length > btnCount) {
            addMiddleButton(layout);
            btnCount++;
        }
        layout.getChildAt(0).setEnabled(false);

        int i = 0;
        for (i = 0; i < btnCount; i++) {
            Button button = (Button) layout.getChildAt(i);
            button.setText(labels[i]);
            String satelliteDescription = RegionalConfigUtil.getLabel(this.app, this.localisedString, null,"gpsMode", locale);
            if (satelliteDescription != null && !satelliteDescription.equals("")) {
                button.setContentDescription(String.format(satelliteDescription, labels[i]));
            }

        }
    }
    
    /**
     * Slide-right animations, used when going back from the detail page or back to the map.
     */
    public void setPushRightAnimation(ViewFlipper flipper) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_right_out));
    }

    /**
     * Clears the in animation so only the page leaving animates downward, over animateTime
     * milliseconds.
     */
    public void setTopBottomAnimation(ViewFlipper flipper, long animateTime) {

        flipper.setInAnimation(null);
        Animation animation = AnimationUtils
                .loadAnimation(this, R.anim.out_topbottom);
        animation.setDuration(animateTime);
        flipper.setOutAnimation(animation);

    }

    /**
     * Stores the new center and pans the map to it; animateToPoint also starts a search when the
     * map is hidden.
     */
    public void setSearchPoint(GeoPoint searchPoint) {
        this.searchPoint = searchPoint;
        animateToPoint(searchPoint);
    }

    /**
     * Spans are in microdegrees, so corners at (22300000, 114200000) and (22200000, 114100000) ask
     * zoomToSpan for 100000 by 100000, a 0.1 degree box.
     */
    public void zoomToBounds(GeoPoint center, GeoPoint topRight, GeoPoint bottomLeft) {
        mapController.setCenter(center);
        int latSpan = topRight.getLatitudeE6() - bottomLeft.getLatitudeE6();
        int lngSpan = topRight.getLongitudeE6() - bottomLeft.getLongitudeE6();
        mapController.zoomToSpan(latSpan, lngSpan);
        mapView.getZoomLevel();
    }

    /**
     * Result codes: 0 is success, 3 no network, 4 unknown address and 5 an unreadable geocode
     * reply; any other code does nothing. Message 2 is sent first so the progress ends even when
     * the task is null.
     */
    public void handleSearchTaskResult(GeocodeTask task) throws TaskException {
        this.handler.sendEmptyMessage(2);
        if (task == null) {
            throw new TaskException("Task can not be null");
        }
        runningTasks.remove(task);
        int resultCode = task.getResultCode();
        if (resultCode == 0) {
            MapBounds bounds = (MapBounds) task.getResult();
            if (bounds != null) {
                GeoPoint boundsGeoPoint = bounds.getCenter();
                this.searchPoint = boundsGeoPoint;
                // With both corners, the map zooms to the box and a search for those bounds starts
                // at once; with only a center, it zooms to the fixed level and pans there instead.
                if (bounds.getBottomLeft() != null && bounds.getTopRight() != null) {
                    zoomToBounds(boundsGeoPoint, bounds.getTopRight(), bounds.getBottomLeft());
                    updateSearchRequest(boundsGeoPoint, bounds.getBottomLeft(), bounds.getTopRight());
                } else {
                    this.mapView.getController().setZoom(zoomLevel);
                    animateToPoint(boundsGeoPoint);
                }
                searchedByAddress = true;
                searchedByFilter = false;
                searchedByLocation = false;
            } else {
                showDialog(DIALOG_ADDRESS_NOT_EXIST);
            }
        } else if (resultCode == 3) {
            showNoNetworkDialog();
        } else if (resultCode == 4) {
            showDialog(DIALOG_ADDRESS_NOT_EXIST);
        } else if (resultCode == 5) {
            logger.debug("json data parse error, maybe google has changed format");
            showDialog(DIALOG_GENERAL_ERROR);
        }
    }

    /**
     * Message 2 ends the progress shown in startSearch; any failure after that throws a plain
     * Exception, which handleCallback answers with the general error dialog and a cookie clear.
     */
    public void handleEnquireTaskResult(CachedFetchTask task) throws Exception {
        if (showProgressOnSearch) {
            this.handler.sendEmptyMessage(2);
        }
        if (task == null) {
            throw new TaskException("Task can not be null");
        }
        runningTasks.remove(task);
        int resultCode = task.getResultCode();
        if (resultCode != 0) {
            throw new Exception("Task faild");
        }
        StringBuffer response = (StringBuffer) task.getResult();
        if (response == null) {
            throw new Exception("Can not get response");
        }
        String jsonString = response.toString();
        ABSLEnquireResponse enquireResponse = (ABSLEnquireResponse) JsonUtil
                .getObjectFromJson(jsonString, ABSLEnquireResponse.class);
        if (enquireResponse == null || !isResponseOk(enquireResponse.getHeader())) {
            throw new Exception("---Unable To Parse The ABSL Enquire---");
        }

        showEnquireResults(enquireResponse);
        // A search started from the filter page returns to the search page with a downward exit
        // animation once the results are drawn.
        if (1 == viewFlipper.getDisplayedChild()) {
            animateTopBottomOut(viewFlipper);
            viewFlipper.setDisplayedChild(0);
            UrlUtils.sendWebtrends(
                    this,
                    ((AbslConfigSearchPageItem) ((AbslConfigPageItem) config.getPageItems().get(0)).getSearch().get(0))
                            .getWebtrend());
        }
    }

    /**
     * Non-zero result codes and null bitmaps are ignored, which keeps the photo area collapsed.
     */
    public void handleFlagImageResult(FlagImageTask task) {
        if (task != null) {
            runningTasks.remove(task);
            int resultCode = task.getResultCode();
            if (resultCode == 0) {
                Bitmap flag = (Bitmap) task.getResult();
                ImageView flagImage = (ImageView) viewFlipper.getChildAt(2).findViewById(
                        R.id.site_photo);
                if (flag != null) {
                    // Keeps the bitmap's aspect ratio at the view's width: a 300px view with a
                    // 600x400 bitmap gets 300*400/600 = 200px. A view not yet laid out has width 0
                    // and gets height 0.
                    int height = (int) ((float) flagImage.getWidth()
                            * flag.getHeight() / flag.getWidth());
                    flagImage.getLayoutParams().height = height;
                    View flayout = viewFlipper.getChildAt(2).findViewById(
                            R.id.site_photo_layout);
                    View flable = viewFlipper.getChildAt(2).findViewById(R.id.site_photo_lable);
                    flayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    flayout.setVisibility(View.VISIBLE);
                    flable.setVisibility(View.VISIBLE);
                    flagImage.setImageBitmap(flag);

                    int size = DensityUtil.dpToPx(this, 60.0F);
                    // The thumbnail gets the same bitmap scaled into a 60dp square.
                    DensityUtil.scaleToView(flag, siteThumbnail, size, size);
                }
            }
        }
    }

    /**
     * Rebuilds every overlay from scratch: the own-location overlay when allowed, the search
     * marker, then one marker per usable result. Coordinates are parsed from the address strings,
     * so a malformed one throws and reaches handleCallback's general error.
     */
    public void showEnquireResults(ABSLEnquireResponse enquireResponse) throws ConfigException {
        if (enquireResponse == null || enquireResponse.getBody() == null) {
            return;
        }
        List<Overlay> mapOverlays = this.mapView.getOverlays();
        if (mapOverlays.size() > 0) {
            mapOverlays.clear();
            this.mapView.invalidate();
        }
        if (locationAllowed) {
            mapOverlays.add(myLocationOverlay);
        }
        // With no search point, the marker goes on the region default; getRegionDefaultPoint can
        // throw ConfigException here.
        if (this.searchPoint != null) {
            if (!this.searchPoint.equals(this.myPoint)) {
                addSearchMarker(mapOverlays, this.searchPoint);
            }
        } else {
            logger.debug("search point is null use default point");
            addSearchMarker(mapOverlays, getRegionDefaultPoint());
        }

        this.results = enquireResponse.getBody().getResults();
        if (this.results != null) {
            HashMap<GeoPoint, Void> checkMap = new HashMap<GeoPoint, Void>();
            List<HashMap<String, Object>> mapItems = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < this.results.size(); i++) {
                EnquireReponseResult branchResult = this.results.get(i);
                String type = branchResult != null ? branchResult.getType() : null;
                // A result gets a marker only when it has a name, a type with a known icon and a
                // location id; empty names are also skipped just below.
                if (branchResult != null && branchResult.getName() != null
                        && type != null && markerIcons.get(type) != null
                        && branchResult.getLocationId() != null) {
                    EnquireReponseResultAddress branchAddress = branchResult
                            .getAddress();
                    String markerName = branchResult.getName();
                    if (StringUtils.isEmpty(markerName)) {
                        logger.debug("this location have no name so not display");
                        continue;
                    }
                    double lat = Double.parseDouble(branchAddress.getLat());
                    double lng = Double.parseDouble(branchAddress.getLng());
                    GeoPoint branchPoint = new GeoPoint(
                            (int) (lat * 1E06),
                            (int) (1E06 * lng));
                    // Marker points are collected so the bubble can be hidden when its anchor
                    // point is not among them.
                    checkMap.put(branchPoint, null);
                    Integer resOurceId = markerIcons.get(type).getFirst();
                    if (resOurceId != null) {
                        Drawable markerBody = getResources().getDrawable(
                                resOurceId.intValue());
                        MarkerItem markerItem = new MarkerItem(branchPoint, "",
                                markerName, resOurceId);
                        markerItem.setMarker(markerBody);
                        markerItem.setOffset(markerIcons.get(type).getSecond(),
                                markerIcons.get(type).getThird());
                        HashMap<String, Object> markerHashMap = new HashMap<String, Object>();
                        markerHashMap.put("item", markerItem);
                        markerHashMap.put("locationID", branchResult.getLocationId());
                        mapItems.add(markerHashMap);
                    } else {
                        logger.error("resourceId error");
                    }
                }
            }
            MapView.LayoutParams mlayoutParams = (MapView.LayoutParams) bubbleView.getLayoutParams();
            if (!checkMap.containsKey(mlayoutParams.point)) {
                bubbleView.setVisibility(View.GONE);
            }
            checkMap.clear();
            MarkerOverlay maps = new MarkerOverlay(mapItems, null, this);
            mapOverlays.add(maps);

            // The no-results dialog shows only for address or filter searches, so an empty result
            // from a location or pan search stays silent.
            if (mapItems.size() == 0 && (searchedByAddress || searchedByFilter)) {
                showDialog(DIALOG_NO_RESULTS);
            }

            // Only address and location searches zoom; filter and pan searches keep the current
            // view.
            if (searchedByAddress || searchedByLocation) {
                MapBounds mbounds = maps.computeBounds(mapItems, this.searchPoint, 0.1f);
                // The check uses the raw result count, not the marker count; when it fails, the
                // zoom falls back to the center and bounds stored in searchUrlBuilder.
                if (mbounds != null && this.results.size() > 0) {
                    zoomToBounds(mbounds.getCenter(), mbounds.getTopRight(), mbounds.getBottomLeft());
                } else {
                    GeoPoint center = new GeoPoint(
                            (int) (Double.parseDouble(searchUrlBuilder.getCenterLat()) * 1E06),
                            (int) (Double.parseDouble(searchUrlBuilder.getCenterLng()) * 1E06));
                    GeoPoint bottomLeft = new GeoPoint(
                            (int) (Double.parseDouble(searchUrlBuilder.getBottomLeftLat()) * 1E06),
                            (int) (Double.parseDouble(searchUrlBuilder.getBottomLeftLng()) * 1E06));
                    GeoPoint topRight = new GeoPoint(
                            (int) (Double.parseDouble(searchUrlBuilder.getTopRightLat()) * 1E06),
                            (int) (Double.parseDouble(searchUrlBuilder.getTopRightLng()) * 1E06));
                    zoomToBounds(center, topRight, bottomLeft);
                }
            }
            this.mapView.invalidate();
            showResultList(this.results);
        }
    }

    /**
     * Builds one row per timeTableDesc entry, taken from the first serviceHours item, with a
     * localized label and the entry id as its tag. Both the lobby and drive-through tables get the
     * same rows, and showServiceHours and showDriveThruHours later fill them by tag. Any failure
     * hides the table and its label.
     */
    public void addServiceTimeRows(AbslConfigDetailPageSectionItem sectionItem,
            LinearLayout table, TextView basicLable) {
        try {
            int layoutId = R.layout.absl_table_row;
            if (this.app.isRightToLeft()) {
                layoutId = R.layout.absl_table_row_r;
            }
            List timeTableDescs = ((AbslConfigDetailPageServiceHours) sectionItem.getServiceHours()
                    .get(0)).getTimeTableDesc();
            for (int i = 0; i < timeTableDescs.size(); i++) {
                View tablerow = LinearLayout.inflate(this,
                        layoutId, null);
                String rowLable = AbslConfigHelper.getJsonString(((HashMap) timeTableDescs.get(i)).get(KEY_DESC), locale);
                TextView key = (TextView) tablerow.findViewById(R.id.key);
                key.setText(rowLable);
                tablerow.setTag(((HashMap) timeTableDescs.get(i)).get(KEY_ID));
                table.addView(tablerow);
            }
        } catch (Exception exp) {
            table.setVisibility(View.GONE);
            basicLable.setVisibility(View.GONE);
            logger.error("Init Time Table in Detail Page Error", exp);
        }
    }

    /**
     * Detail views are reused across results, so every section is reset before it is filled: rows
     * added per result are removed, while the fixed time-table rows only have their visibility
     * changed.
     */
    public void showDetail(EnquireReponseResult result) {
        initDetailViews();
        UrlUtils.sendWebtrends(this, ((AbslConfigDetailPageItem) ((AbslConfigPageItem) config.getPageItems().get(0))
                .getDetail().get(0)).getWebtrend());
        this.addInfoLayout.setVisibility(View.GONE);
        this.addInfoLabel.setVisibility(View.GONE);

        showAddInfo(result);

        // set site name
        this.siteNameView.setText(result.getName());

        // A null address throws here.
        this.siteAddressView.setText(result.getAddress().toString());

        this.contactTable.removeAllViews();
        this.contactTable.setVisibility(View.GONE);
        showContacts(result);
        this.serviceTimeTable.setVisibility(View.GONE);
        this.serviceHourLabel.setVisibility(View.GONE);
        showServiceHours(result);
        this.driveTimeTable.setVisibility(View.GONE);
        this.driveHourLabel.setVisibility(View.GONE);
        showDriveThruHours(result);
        this.availableServiceTable.removeAllViews();
        this.availableServiceTable.setVisibility(View.GONE);
        this.availableServiceLabel.setVisibility(View.GONE);
        showAvailableServices(result);
    }
    
    /**
     * Shows the detail of the result with the given location id.
     * @param id the location id
     */
    public void showDetailByLocationId(String id) {
        // Every result with a matching id is shown in turn, so with duplicate ids the last one
        // wins; an empty id shows nothing.
        int resultsSize = results.size();
        for (int i = 0; i < resultsSize; i++) {
            EnquireReponseResult result = results.get(i);
            if (result != null && !StringUtils.isEmpty(id)) {
                if (id.equals(result.getLocationId())) {
                    showDetail(result);
                }
            }
        }
    }

    /**
     * Applies the same filters as the map markers except the empty-name check, so a non-null empty
     * name still gets a list row. The distance, when present, is appended to the address, for
     * example "1 Main St - 0.5km".
     */
    public void showResultList(List<EnquireReponseResult> branchs) {
        int bsize = branchs.size();
        listData.clear();
        for (int i = 0; i < bsize; i++) {
            EnquireReponseResult currentResult = branchs.get(i);
            if (currentResult == null) {
                continue;
            }
            if (currentResult.getName() == null) {
                continue;
            }
            if (markerIcons.get(currentResult.getType()) == null) {
                continue;
            }
            if (currentResult.getLocationId() == null) {
                continue;
            }
            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            Integer resOurceId = markerIcons.get(currentResult.getType()).getFirst();
            itemMap.put("locationID", currentResult.getLocationId());
            itemMap.put("img", resOurceId);
            itemMap.put("name", currentResult.getName());
            String distance = currentResult.getDistance();
            if (distance != null) {
                itemMap.put("address", currentResult.getAddress() + " - "
                        + distance);
            } else {
                itemMap.put("address", currentResult.getAddress());
            }
            listData.add(itemMap);
        }

        ListView list = (ListView) findViewById(R.id.absl_list);
        View appendView = findViewById(R.id.absl_list_append_view);
        TextView appendText = (TextView) findViewById(R.id.append_text);
        // An empty list shows the no-results footer inside the list area.
        if (listData.size() < 1) {
            appendText.setText(noResultsFoundLabel);
            appendView.setVisibility(View.VISIBLE);
        } else {
            appendView.setVisibility(View.GONE);
        }
        SimpleAdapter adapter = (SimpleAdapter) list.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Nothing is added after a location search, since the own-location overlay already marks that
     * spot; each call replaces the stored overlay.
     */
    public void addSearchMarker(List<Overlay> list, GeoPoint sPoint) {
        if (!searchedByLocation) {
            Bitmap mapSearch = BitmapFactory.decodeResource(getResources(),
                    R.drawable.search_marker_icon);
            this.searchMarkerOverlay = new IconOverlay(sPoint, mapSearch);
            list.add(this.searchMarkerOverlay);
        }
    }

    /**
     * The flag is passed on to LocationSettingsListener; onSelfLocationClick passes true and
     * requestLocation passes false.
     */
    public void showLocationServicesOffDialog(boolean registListenerLater) {
        new AlertDialog.Builder(this).setMessage(locationServicesOffMessage).setPositiveButton(okLabel,
                new LocationSettingsListener(this, registListenerLater)).show();
    }

    /**
     * The context argument is ignored; the answer comes from the location overlay.
     */
    public boolean isLocationEnabled(Context arg0) {
        return myLocationOverlay.isMyLocationEnabled();
    }

    /**
     * Returns true for every pair of points.
     */
    public boolean isPointAllowed(GeoPoint center, GeoPoint location) {
        return true;
    }

    /**
     * Converts decimal degree strings to microdegrees; a missing key makes parseDouble throw, and
     * setupMap catches that.
     */
    public GeoPoint getTopRightPoint(HashMap<String, String> overlays) {
        Double lat = Double.parseDouble(overlays.get(KEY_TOP_RIGHT_LAT));
        Double lng = Double.parseDouble(overlays.get(KEY_TOP_RIGHT_LNG));
        if (lat != null && lng != null) {
            return new GeoPoint((int) (lat * 1E06),
                    (int) (lng * 1E06));
        }
        return null;
    }

    /**
     * Slide-left animations, used when opening the detail page or switching to the list.
     */
    public void setPushLeftAnimation(ViewFlipper flipper) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.push_left_out));
    }

    /**
     * Stores the own location and pans there; when the map is hidden this also starts a search.
     */
    public void setMyPoint(GeoPoint geopoint) {
        this.myPoint = geopoint;
        animateToPoint(geopoint);
    }

    /**
     * Writes the search point, not the center argument, as the new center, then treats the second
     * argument as the bottom-left corner and the third as the top-right; callers pass them in that
     * order. Microdegrees are turned back into decimal strings, so 51500000 becomes "51.5".
     * Nothing happens without both a builder and a search point.
     */
    public void updateSearchRequest(GeoPoint center, GeoPoint topLeft,
            GeoPoint bottomRight) {
        if (this.searchUrlBuilder != null) {
            if (this.searchPoint != null) {
                this.searchUrlBuilder.setCenterLat(String.valueOf(this.searchPoint.getLatitudeE6()
                        / 1E06));
                this.searchUrlBuilder.setCenterLng(String.valueOf(this.searchPoint.getLongitudeE6()
                        / 1E06));
                this.searchUrlBuilder.setBottomLeftLat(String.valueOf(topLeft.getLatitudeE6()
                        / 1E06));
                this.searchUrlBuilder.setBottomLeftLng(String.valueOf(topLeft.getLongitudeE6()
                        / 1E06));
                this.searchUrlBuilder.setTopRightLat(String.valueOf(bottomRight.getLatitudeE6()
                        / 1E06));
                this.searchUrlBuilder.setTopRightLng(String.valueOf(bottomRight.getLongitudeE6()
                        / 1E06));
                startSearch(this.searchUrlBuilder.buildUrl());
            }
        }
    }


    /**
     * Message 2 ends the progress started by startPrepareTask. The filter button is enabled once
     * the code is 0, before the body is checked, and every failure is rethrown as TaskException so
     * handleCallback shows the network dialog. Only a good response builds the filters and then
     * asks for location.
     */
    public void handlePrepareTaskResult(CachedFetchTask task) throws TaskException {
        this.handler.sendEmptyMessage(2);
        try {
            if (task == null) {
                throw new Exception("Task can not be null");
            }
            runningTasks.remove(task);
            int resultCode = task.getResultCode();
            prepareDone = true;
            if (resultCode != 0) {
                logger.error("ask failed");
                throw new TaskException("---Task failed---");
            }
            filterButton.setEnabled(true);
            StringBuffer response = (StringBuffer) task.getResult();
            if (response == null) {
                logger.error("Unable get response");
                throw new TaskException("---Unable get response---");
            }
            String jsonString = response.toString();
            ABSLPrepareResponse enquireResponse = (ABSLPrepareResponse) JsonUtil
                    .getObjectFromJson(jsonString, ABSLPrepareResponse.class);
            if (enquireResponse == null
                    || !isResponseOk(enquireResponse.getHeader())) {
                logger.error("Unable To Parse The Prepare Config");
                throw new Exception("---Unable To Parse The Prepare Config---");
            }

            setupFilters(enquireResponse);

            requestLocation();

        } catch (Exception exp) {
            exp.getMessage();
            throw new TaskException(exp.getMessage());
        }
    }

    /**
     * Stops if the same url is already being fetched; otherwise it cancels running enquire tasks
     * met in the list before the new task starts. A match returns at once, even after earlier
     * tasks in the list were cancelled.
     */
    public void startSearch(String searchStr) {
        boolean available = EntityLoader.isNetworkAvailable(this);
        if (!available) {
            showNoNetworkDialog();
        } else {
            if (runningTasks.size() > 0) {
                for (CallbackTask<?, ?, ?> eachTask : runningTasks) {
                    if (eachTask instanceof CachedFetchTask && searchStr != null
                            && searchStr.equals(((CachedFetchTask) eachTask).getUrl())) {
                        logger.debug("request url is under running");
                        return;
                    }

                    int taskType = eachTask.getRef();
                    if (TASK_ENQUIRE == taskType) {
                        logger.debug("cancal enquire task before execute new task");
                        eachTask.cancel(true);
                    }
                }
            }
            if (showProgressOnSearch) {
                this.handler.sendEmptyMessage(1);
            }
            CachedFetchTask task = new CachedFetchTask(this, this,
                    TASK_ENQUIRE, searchStr, "0");
            task.execute();
            runningTasks.add(task);
        }
    }

    /**
     * Same conversion as getTopRightPoint, for the bottom-left keys.
     */
    public GeoPoint getBottomLeftPoint(HashMap<String, String> overlays) {
        Double lat = Double.parseDouble(overlays.get(KEY_BOTTOM_LEFT_LAT));
        Double lng = Double.parseDouble(overlays.get(KEY_BOTTOM_LEFT_LNG));
        if (lat != null && lng != null) {
            return new GeoPoint((int) (lat * 1E06),
                    (int) (lng * 1E06));
        }
        return null;
    }

    /**
     * Bottom-to-top animations used when the filter page opens.
     */
    public void setBottomTopAnimation(ViewFlipper flipper) {
        flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.in_bottomtop));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.out_bottomtop));
    }

    /**
     * When the map is hidden behind the list, the new bounds come from the stored half spans and a
     * search starts at once; when it is visible, only the animation runs, with
     * MapAnimationCallback called when it ends.
     */
    public void animateToPoint(GeoPoint animateToPoint) {
        this.mapView.getController().animateTo(animateToPoint, new MapAnimationCallback(this));
        if (this.mapView.getVisibility() == View.GONE) {
            updateMapBounds();
        }

    }

    /**
     * Switches to the detail page and scrolls it to the top before filling it, so a new result
     * never opens scrolled down from the last one.
     */
    public void showDetailPage(String locationId) {
        setPushLeftAnimation(viewFlipper);
        viewFlipper.setDisplayedChild(2);
        ScrollView detailScrollView = (ScrollView) viewFlipper.getChildAt(2)
                .findViewById(R.id.detail_scroll_view);
        detailScrollView.fullScroll(View.FOCUS_UP);

        showDetailByLocationId(locationId);
    }

    /**
     * From the filter or detail page it returns to the search page; from the search page it closes
     * the activity with a slide transition. It returns true to consume the key, or false if
     * anything throws.
     */
    public boolean handleBackPress() {
        try {
            ViewFlipper mainFliper = (ViewFlipper) this
                    .findViewById(R.id.absl_ViewFliper);
            if (1 == mainFliper.getDisplayedChild()) {
                animateTopBottomOut(mainFliper);
                mainFliper.setDisplayedChild(0);
                UrlUtils.sendWebtrends(this, ((AbslConfigSearchPageItem) ((AbslConfigPageItem) config.getPageItems().get(0))
                        .getSearch().get(0)).getWebtrend());
            } else if (2 == mainFliper.getDisplayedChild()) {
                setPushRightAnimation(mainFliper);
                mainFliper.setDisplayedChild(0);
                UrlUtils.sendWebtrends(this, ((AbslConfigSearchPageItem) ((AbslConfigPageItem) config.getPageItems().get(0))
                        .getSearch().get(0)).getWebtrend());
                // The photo bitmap is recycled when leaving the detail page.
                releaseDetailImage();
            } else if (mainFliper.getDisplayedChild() == 0) {
                finish();
                overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
            }
            return true;
        } catch (Exception e) {
            logger.error("doBackButtonAction error", e);
            return false;
        }
    }

    /**
     * Checked service ids are collected in the order the adapter's set returns them, and the
     * location type comes from the selected row. Nothing is sent until the prepare response has
     * created the service adapter.
     */
    public void searchWithFilters() {
        boolean available = EntityLoader.isNetworkAvailable(this);
        if (!available) {
            showNoNetworkDialog();
        } else {
            searchedByFilter = true;
            searchedByAddress = false;
            searchedByLocation = false;
            if (null != serviceFilterAdapter) {
                Iterator<Integer> iterator = serviceFilterAdapter.getCheckedPositions().iterator();
                selectedServices = new String[serviceFilterAdapter.getCheckedPositions().size()];
                int count = 0;
                while (iterator.hasNext()) {
                    Integer index = iterator.next();
                    selectedServices[count] = serviceTypes.get(index).get(KEY_ID);
                    count++;
                }
                selectedLocationType = locationTypes.get(locationFilterAdapter.getSelectedPosition()).get(
                       KEY_ID);
                startSearch(buildRequestUrl());
            }
        }

    }

    /**
     * A fixed 500 ms downward exit used when leaving the filter page.
     */
    public void animateTopBottomOut(ViewFlipper flipper) {
        long delayTime = 500;
        setTopBottomAnimation(flipper, delayTime);
    }

    /**
     * Switches the inner flipper between map and list and swaps the button background and
     * description to match. The map type buttons are hidden in list mode and shown again with the
     * map.
     */
    public void doMapSwitchButtonAction(View view) {
        this.searchEditText.clearFocus();
        ViewFlipper listMapFliper = (ViewFlipper) findViewById(R.id.absl_map_list_fliper);
        if (mapShown) {
            setPushLeftAnimation(listMapFliper);
            listMapFliper.showNext();
            view.setBackgroundResource(R.drawable.map_btn_bg);
           ((Button) findViewById(R.id.list_switch_btn)).setContentDescription(RegionalConfigUtil.getLabel(app, this.localisedString, null,"mapViewText", locale));
            View buttonGroupLayout = findViewById(R.id.satellite_button_group);
            buttonGroupLayout.setVisibility(View.GONE);
            mapShown = false;
        } else {
            UrlUtils.sendWebtrends(this, ((AbslConfigSearchPageItem) ((AbslConfigPageItem) config.getPageItems().get(0))
                    .getSearch().get(0)).getWebtrend());
            setPushRightAnimation(listMapFliper);
            listMapFliper.showPrevious();
            view.setBackgroundResource(R.drawable.list_bt_bg);
            ((Button) findViewById(R.id.list_switch_btn)).setContentDescription(RegionalConfigUtil.getLabel(app, this.localisedString, null,"switchATM", locale));
            View buttonGroupLayout = findViewById(R.id.satellite_button_group);
            buttonGroupLayout.setVisibility(View.VISIBLE);
            mapShown = true;
        }

    }

    /**
     * Hides the tapped mask and drops focus from the search box.
     */
    public void doMaskClickAction(View view) {
        view.setVisibility(View.INVISIBLE);
        this.searchEditText.clearFocus();
    }

    /**
     * Opens the filter page from below and scrolls it to the top.
     */
    public void showFilterPage() {
        setBottomTopAnimation(viewFlipper);
        UrlUtils.sendWebtrends(this, ((AbslConfigfFilterPageItem) ((AbslConfigPageItem) config.getPageItems().get(0))
                .getFilter().get(0)).getWebtrend());
        viewFlipper.setDisplayedChild(1);
        ScrollView filterScrollView = (ScrollView) viewFlipper.getChildAt(1)
                .findViewById(R.id.filter_scroll_view);
        filterScrollView.fullScroll(View.FOCUS_UP);
        
    }

    /**
     * Must run before startPrepareTask, which sends a message through this handler.
     */
    public void createHandler() {
        this.handler = new ProgressHandler(this);
    }

    /**
     * Base url comes from the search dataurl for the locale, and event, country, center and
     * location type from the defaults. No bounds are set here; updateSearchRequest adds them
     * later.
     */
    public UrlBuilder buildSearchRequest() {
        if (this.config != null) {
            HashMap<String, String> searchUrlMap = (HashMap) ((AbslConfigDataUrl) config
                    .getSearchData().get(0)).getDataurl().get(0);
            HashMap<String, String> searchConfigMap = (HashMap) ((AbslConfigDataUrl) config
                    .getSearchData().get(0)).getDefaultValues().get(0);
            if (searchConfigMap != null && searchUrlMap != null) {
                UrlBuilder builder = new UrlBuilder();
                builder.setBaseUrl(searchUrlMap.get(locale));
                builder.setEvent(searchConfigMap.get("event"));
                builder.setCountry(searchConfigMap.get("country"));
                builder.setCenterLat(searchConfigMap.get("cLat"));
                builder.setCenterLng(searchConfigMap.get("cLng"));
                builder.setLocale(locale);
                builder.setLocationType(searchConfigMap.get("location_type"));
                builder.setVersion("");
                builder.setJson("");
                return builder;
            }
        }
        return null;
    }

    /**
     * The first view fits the configured default box; if that config fails, the map stays at the
     * fixed zoom level. The location overlay is created here but added to the map only in
     * showEnquireResults, and onResume turns its updates on. The bubble and info button need the
     * map and config in place.
     */
    public void setupMap() {
        this.mapView = (EnhancedMapView) this.findViewById(R.id.mapView);
        this.mapView.setClickable(true);
        this.mapView.setEnabled(true);
        this.mapView.setStreetView(false);
        this.mapView.setTraffic(false);
        this.mapView.setSatellite(false);
        this.mapView.setBuiltInZoomControls(true);
        mapController = this.mapView.getController();
        mapController.setZoom(zoomLevel);
        try {
            HashMap<String, String> absldefalt = (HashMap) ((AbslConfigDataUrl) config
                    .getSearchData().get(0)).getDefaultValues().get(0);
            zoomToBounds(getRegionDefaultPoint(), getTopRightPoint(absldefalt),
                    getBottomLeftPoint(absldefalt));
        } catch (Exception exp) {
            logger.error("==================================Unable to set the defalt Value", exp);
        }
        this.mapView.setOnZoomChangeListener(new MapZoomChangeListener(this));
        this.mapView.setOnPanChangeListener(new MapPanChangeListener(this));

        myLocationOverlay = new MyLocationOverlay(this, this.mapView);

        initBubble();
        initInfoButton();

    }

    /**
     * Empty hook.
     */
    public void onLocationFound() {
    }

    /**
     * A TaskException from any handler shows the network dialog; any other exception clears
     * cookies and shows the general error. Unknown task types are ignored.
     */
    @Override
    public void handleCallback(CallbackTask task, int taskType) {
        try {
            switch (taskType) {
            case TASK_ENQUIRE:
                handleEnquireTaskResult((CachedFetchTask) task);
                break;

            case TASK_PREPARE:
                handlePrepareTaskResult((CachedFetchTask) task);
                break;

            case TASK_GEOCODE:
                handleSearchTaskResult((GeocodeTask) task);
                break;
            case TASK_IMAGE:
                handleFlagImageResult((FlagImageTask) task);
                break;
            default:
                break;
            }
        } catch (TaskException exp) {
            showDialog(DIALOG_NETWORK_ERROR);
        } catch (Exception exp) {
            logger.error("handle callback error", exp);
            releaseResources();
            showDialog(DIALOG_GENERAL_ERROR);
        }
    }

    /**
     * MapActivity requires this answer; no route is shown here.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * With the map visible, the corners come from the projection and the half spans are stored: a
     * top of 22300000 and a bottom of 22200000 give a half lat span of 50000. With it hidden, a
     * box of the stored half spans is built around searchPoint, which must not be null. If the map
     * was never measured, the spans are 0 and the box is a single point.
     */
    public void updateMapBounds() {
        GeoPoint bottomLeft = null;
        GeoPoint topRight = null;
        if (this.mapView.getVisibility() == View.VISIBLE) {
            Projection p = this.mapView.getProjection();
            bottomLeft = p.fromPixels(this.mapView.getLeft(), this.mapView.getBottom());
            topRight = p.fromPixels(this.mapView.getRight(), this.mapView.getTop());

            halfLatSpan = Math.abs((topRight.getLatitudeE6() - bottomLeft.getLatitudeE6())) / 2;
            halfLngSpan = Math.abs((topRight.getLongitudeE6() - bottomLeft.getLongitudeE6())) / 2;
        } else { // calculate bounds when map view invisible
            GeoPoint center = this.searchPoint;
            int centerLat = center.getLatitudeE6();
            int centerLng = center.getLongitudeE6();

            bottomLeft = new GeoPoint(centerLat - halfLatSpan, centerLng - halfLngSpan);
            topRight = new GeoPoint(centerLat + halfLatSpan, centerLng + halfLngSpan);
        }

        updateSearchRequest(searchPoint, bottomLeft, topRight);
    }
    
    /**
     * Runs after the prepare response: it asks permission with a dialog that cannot be dismissed
     * by touching outside, or reports that location updates are off.
     */
    public void requestLocation() {
        if (myLocationOverlay.isMyLocationEnabled()) {
            askUseLocationNoCancel();
        } else {
            showLocationServicesOffDialog(false);
        }
    }
    
    /**
     * handlePrepareTaskResult enables this button, so it has to be set up before that response
     * arrives.
     */
    public void setupMapFilterButton() {
        filterButton = (Button) this.findViewById(R.id.map_filter_btn);
        filterButton.setText(filterLabel);
        filterButton.setOnClickListener(clickListener);
    }
    
    public void setupSelfLocationButton() {
        Button selfLocation = (Button) findViewById(R.id.self_location_btn);
        String satelliteDescription =RegionalConfigUtil.getLabel(app, localisedString, null,
                "myLocationMessage", locale);
        selfLocation.setContentDescription(satelliteDescription);
        selfLocation.setOnClickListener(clickListener);
    }
    
    /**
     * The search mode flags change before the running-wait check, so a second tap during a wait
     * still switches the mode. If the first location reading has not arrived within 10 seconds,
     * the timeout task runs.
     */
    public void startLocationWait() {
        searchedByLocation = true;
        searchedByAddress = false;
        searchedByFilter = false;
        trackUserLocation = false;
        if (null != locationTimer) {
            logger.debug("location task still in progress");
            return;
        }
        if (!StringUtils.isEmpty(waitForLocationMessage)) {
            showWaitToast();
        }
        locationTimer = new Timer();
        LocationTimeoutTask timer = new LocationTimeoutTask(this);
        this.locationTimer.schedule(timer, 10000L);
        this.myLocationOverlay.runOnFirstFix(new FirstFixTask(this));
    }
    
    /**
     * Reuses one toast and resets its text and length each time.
     */
    public void showWaitToast() {
        if (waitToast == null) {
            this.waitToast = Toast.makeText(AbslActivity.this, waitForLocationMessage, Toast.LENGTH_SHORT);
        } else {
            this.waitToast.setText(waitForLocationMessage);
            this.waitToast.setDuration(Toast.LENGTH_SHORT);
        }
        this.waitToast.show();
    }
    
    /**
     * Setup order matters: labels before the views that show them, the handler before the prepare
     * task, and the map and type buttons before initMapType. If the device is offline,
     * startPrepareTask throws, the network dialog shows, and the later steps, including
     * defaultPoint and searchUrlBuilder, are skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            app = (HSBCMain) getApplication();
            // The activity is registered under its hash code and removed by the same key in
            // onDestroy.
            app.getActivityMap().put(String.valueOf(hashCode()), this);
            ActivityHelper.initActivity(this);

            pageState = PAGE_STATE_STARTED;
            // Must come before setContentView, as Android requires for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // One of four layouts, chosen by text direction and landscape mode.
            if (!app.isRightToLeft()) {
                if (HSBCActivity.isLandscapeMode()) {
                    setContentView(R.layout.absl_main_new);
                } else {
                    setContentView(R.layout.absl_main);
                }
            } else {
                if (HSBCActivity.isLandscapeMode()) {
                    setContentView(R.layout.absl_main_r_new);
                } else {
                    setContentView(R.layout.absl_main_r);
                }
            }
            viewFlipper = (ViewFlipper) findViewById(R.id.absl_ViewFliper);

            View maskView = findViewById(R.id.mask_view);
            maskView.setVisibility(View.INVISIBLE);
            maskView.setOnClickListener(clickListener);
            locale = EntityLoader.getSavedLocale(this);
            // Falls back to English when no locale is saved.
            if (StringUtils.isEmpty(locale)) {
                locale = "en";
            }
            config = AbslConfigHelper.loadConfig(app);
            if (this.config == null) {
                logger.error("Unable Parse ABSL Config");
                logger.error("Init ABSL Failed");
            } else {
                if (config != null) {
                    if (config.getLocalisedString() != null) {
                        this.abslLocalisedString = (AbslLocalisedString) config.getLocalisedString().get(0);
                    }

                    if (config.getAbslNotes() != null
                            && config.getAbslNotes().get(0) != null) {
                        this.notesId = (String) ((HashMap) config.getAbslNotes().get(0)).get(KEY_ID);
                    }
                }
                this.regionalConfig = app.getRegionalConfig();

                if (this.regionalConfig == null) {
                    logger.error("Unable Parse Regional Config");
                } else {
                    if (this.regionalConfig != null && this.regionalConfig.getLocalisedString() != null) {
                        this.localisedString = (LocalisedString) this.regionalConfig.getLocalisedString().get(0);
                    }
                    initLabels();
                    createHandler();
                    initMarkerIcons();
                    initHeaders();
                    setupSatelliteButtons();
                    setupMapFilterButton();
                    setupFilterDoneButton();
                    setupSelfLocationButton();
                    setupListSwitch();
                    setupResultList();
                    setupDetailPage();
                    setupSearchBox();
                    setupMap();
                    startPrepareTask();
                    initMapType();
                    this.defaultPoint = getRegionDefaultPoint();
                    this.searchUrlBuilder = buildSearchRequest();
                    logger.debug("==============on create=================");
                    UrlUtils.sendWebtrends(this, config.getWebtrend());
                }
            }
        } catch (TaskException exp) {
            logger.error("init ABSL error", exp);
            showDialog(DIALOG_NETWORK_ERROR);
        } catch (ConfigException exp) {
            logger.error("init ABSL error", exp);
            showDialog(DIALOG_NETWORK_ERROR);
        } catch (Exception exp) {
            logger.error("init ABSL error", exp);
        }
    }

    /**
     * Id 0 is progress, 5 the titled network alert and 6 the network dialog with its own listener;
     * any other id is handed to the platform.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
        case 0:
            result = ModuleLauncher.createProgressDialog(this, progressMessage);
            break;

        case DIALOG_ADDRESS_NOT_EXIST:
            result = ModuleLauncher.createAlertDialog(this, null, addressNotExistMessage,
                    okLabel);
            break;
        case DIALOG_NO_RESULTS:
            result = ModuleLauncher.createAlertDialog(this, null, noResultsFoundMessage,
                    okLabel);
            break;
        case 5:
            result = ModuleLauncher.createAlertDialog(this,
                    networkErrorTitle, networkErrorMessage, okLabel);
            break;

        case DIALOG_NETWORK_ERROR:
            result = createNetworkErrorDialog();
            break;

        case DIALOG_GENERAL_ERROR:
            result = ModuleLauncher.createAlertDialog(this, null, generalErrorMessage,
                    okLabel);
            break;
        case DIALOG_LOCATION_NOT_FOUND:
            result = ModuleLauncher.createAlertDialog(this, null, userLocationNotFoundMessage,
                    okLabel);
            break;
        default:
            logger.debug("show default dialog:{}", id);
            result = super.onCreateDialog(id);
            break;
        }
        return result;
    }

    /**
     * Stops the location timer and toast, cancels every tracked task, recycles the photo and
     * unregisters from the app's activity map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLocationTimer();
        cancelToast();
        for (CallbackTask<?, ?, ?> eachTask : runningTasks) {
            logger.debug("cancal take");
            eachTask.cancel(true);
        }
        releaseDetailImage();
        app.getActivityMap().remove(String.valueOf(hashCode()));
        pageState = PAGE_STATE_DESTROYED;
    }

    /**
     * The back key is routed through handleBackPress, which switches flipper pages instead of
     * always closing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackPress();
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Only logs the altitude.
     */
    @Override
    public void onLocationChanged(Location location) {
        logger.debug("location change" + location.getAltitude());
    }

    /**
     * Returns true for every item, including unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case MENU_STREET_VIEW:
            this.mapView.setStreetView(true);
            this.mapView.setTraffic(false);
            this.mapView.setSatellite(false);
            break;
        case MENU_TRAFFIC:
            this.mapView.setStreetView(false);
            this.mapView.setTraffic(true);
            this.mapView.setSatellite(false);
            break;
        case MENU_SATELLITE:
            this.mapView.setStreetView(false);
            this.mapView.setTraffic(false);
            this.mapView.setSatellite(true);
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Location updates are off while paused; onResume turns them back on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
        } catch (Exception exp) {
            logger.error("On pause error", exp);
        }
        pageState = PAGE_STATE_PAUSED;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Marks the page started and lets the application check whether it is running in the
     * background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageState = PAGE_STATE_STARTED;
        app.checkRunInBackground();
    }

    /**
     * Closes the activity when the restored app has no regional config, since nothing here can be
     * built without it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (app == null || app.getRegionalConfig() == null) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (myLocationOverlay != null) {
                myLocationOverlay.enableMyLocation();
            }
        } catch (Exception exp) {
            logger.error("On resume error", exp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageState = PAGE_STATE_STARTED;
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Marks the page stopped and lets the application check its background state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pageState = PAGE_STATE_STOPPED;
        app.checkRunInBackground();
    }
    
    public void cancelToast() {
        if (waitToast != null) {
            waitToast.cancel();
        }
    }
    
    /**
     * Cancels the timer and clears the field so startLocationWait can start a new wait.
     */
    public void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }
    
    /**
     * Changes the shared builder, so the filters also stay in place for later pan and address
     * searches.
     */
    public String buildRequestUrl() {
        this.searchUrlBuilder.setLocationType(selectedLocationType);
        this.searchUrlBuilder.setServices(selectedServices);
        return this.searchUrlBuilder.buildUrl();
    }
    
    /**
     * The list switch button starts with the switch-to-list description; doMapSwitchButtonAction
     * swaps it.
     */
    public void setupListSwitch() {
        Button listSwitch = (Button) findViewById(R.id.list_switch_btn);
        listSwitch.setContentDescription(RegionalConfigUtil.getLabel(app, localisedString, null,
                "switchATM", locale));
        listSwitch.setOnClickListener(clickListener);
    }
    
    /**
     * Search box behaviour lives in separate listeners for typing, key presses, focus and the
     * clear button.
     */
    public void setupSearchBox() {
        searchEditText = (EditText) findViewById(R.id.search_edit_box);
        
        clearSearchButton = (ImageView) findViewById(R.id.cancel_in_edit);
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));

        this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
    }
    
    /**
     * Hides the soft keyboard only while the input method is active.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    
    /**
     * Offline, it throws TaskException before any task starts; config errors become
     * ConfigException. The url is built from the first prepare data entry: its dataurl for the
     * locale plus the event, country, ver and json defaults. Message 1 shows progress before the
     * task runs.
     */
    public void startPrepareTask() throws TaskException, ConfigException {
        boolean available = EntityLoader.isNetworkAvailable(this);
        if (!available) {
            throw new TaskException("device not online");
        } else {
            try {
                SimpleUrlBuilder prepareUrlBuilder = new SimpleUrlBuilder();
                AbslConfigDataUrl dataUrlConf = (AbslConfigDataUrl) config
                        .getPrepareData().get(0);
                HashMap<String, String> defaltValues = (HashMap) dataUrlConf
                        .getDefaultValues().get(0);

                String serviceUrl = (String) ((HashMap) dataUrlConf
                        .getDataurl().get(0)).get(locale);
                prepareUrlBuilder.setBaseUrl(serviceUrl);
                prepareUrlBuilder.setEvent(defaltValues.get("event"));
                prepareUrlBuilder.setCountry(defaltValues.get("country"));
                prepareUrlBuilder.setVersion(defaltValues.get("ver"));
                prepareUrlBuilder.setJson(defaltValues.get("json"));
                prepareUrlBuilder.setLocale(locale);

                this.handler.sendEmptyMessage(1);
                CachedFetchTask task = new CachedFetchTask(
                        this, this, TASK_PREPARE,
                        prepareUrlBuilder.buildUrl(), "0");
                task.execute();
                logger.debug("Start download task :{}", serviceUrl);
                runningTasks.add(task);
            } catch (Exception exp) {
                logger.error("-----Unable Get Prepare Data Config", exp);
                throw new ConfigException(exp);
            }
        }
    }
    
    /**
     * Labels are applied only when both texts are non-empty; the standard and satellite listeners
     * are attached either way.
     */
    public void setupSatelliteButtons() {
        mapTypeButtonGroup = (LinearLayout) findViewById(R.id.satellite_button_group);
        if (!StringUtils.isEmpty(standardLabel)
                && !StringUtils.isEmpty(satelliteLabel)) {
            String[] labels = { standardLabel, satelliteLabel };
            setButtonLabels(mapTypeButtonGroup, labels);
        }

        Button streetButton = (Button) mapTypeButtonGroup.getChildAt(0);
        streetButton.setOnClickListener(new StandardMapClickListener(this));

        Button satellietButton = (Button) mapTypeButtonGroup.getChildAt(1);
        satellietButton.setOnClickListener(new SatelliteMapClickListener(this));
    }
    
    /**
     * The adapter maps the img, name and address keys to the row views, and listData must stay the
     * same object that showResultList refills.
     */
    public void setupResultList() {
        listData = new ArrayList<HashMap<String, Object>>();
        int layoutId = R.layout.absl_list_item;

        if (app.isRightToLeft()) {
            layoutId = R.layout.absl_list_item_r;
        }

        SimpleAdapter listAdapter = new SimpleAdapter(this, listData, layoutId,
                new String[] { "img", "name", "address" }, new int[] {
                        R.id.item_type_img, R.id.itme_name_text,
                        R.id.address_text });
        ListView branchList = (ListView) this.findViewById(R.id.absl_list);
        branchList.setOnItemClickListener(new ResultListItemClickListener(this));
        branchList.setAdapter(listAdapter);
    }
    
    /**
     * Runs once at create time, and each section label has its own try block, so config missing
     * for one label hides only that label. Both time tables get their fixed rows here, and
     * showDetail reuses them.
     */
    public void setupDetailPage() {
        try {
            View content = viewFlipper.getChildAt(2);
            AbslConfigDetailPageSectionItem sectionItem = (AbslConfigDetailPageSectionItem) ((AbslConfigDetailPageItem) ((AbslConfigPageItem) config
                    .getPageItems().get(0)).getDetail().get(0))
                    .getSectionItems().get(0);
            TextView address_lable = (TextView) content
                    .findViewById(R.id.site_address_lable);
            try {
                address_lable.setText(AbslConfigHelper.getJsonString(((HashMap) sectionItem
                        .getAddress().get(0)).get(KEY_ROW_DESC), locale));
            } catch (Exception exp) {
                address_lable.setVisibility(View.GONE);
                logger.error("Init Address Lable in Detail Page Error", exp);
            }

            LinearLayout service_time_table = (LinearLayout) content
                    .findViewById(R.id.service_time_table);
            TextView service_hour_lable = (TextView) content
                    .findViewById(R.id.service_hour_lable);

            LinearLayout drive_time_table = (LinearLayout) content
                    .findViewById(R.id.drive_time_table);
            TextView drive_hour_lable = (TextView) content
                    .findViewById(R.id.drive_hour_lable);

            List<AbslConfigDetailPageServiceHours> serviceHours = sectionItem.getServiceHours();
            if (null != serviceHours && serviceHours.size() > 0) {
                AbslConfigDetailPageServiceHours hours = (AbslConfigDetailPageServiceHours) sectionItem
                        .getServiceHours().get(0);
                List lobbyLabels = hours.getLobby();
                if (null != lobbyLabels && lobbyLabels.size() > 0) {
                    service_hour_lable.setText(AbslConfigHelper.getJsonString(
                            ((HashMap) lobbyLabels.get(0)).get(KEY_SECTION_DESC), locale));
                }
                addServiceTimeRows(sectionItem, service_time_table,
                        service_hour_lable);
                List driveLabels = hours.getDriveThru();
                if (null != driveLabels && driveLabels.size() > 0) {
                    drive_hour_lable.setText(AbslConfigHelper.getJsonString(
                            ((HashMap) driveLabels.get(0)).get(KEY_SECTION_DESC), locale));
                }
                addServiceTimeRows(sectionItem, drive_time_table,
                        drive_hour_lable);
            } else {
                service_time_table.setVisibility(View.GONE);
                service_hour_lable.setVisibility(View.GONE);
                drive_time_table.setVisibility(View.GONE);
                drive_hour_lable.setVisibility(View.GONE);
            }
            TextView available_service_lable = (TextView) content
                    .findViewById(R.id.available_service_lable);
            try {
                available_service_lable.setText(AbslConfigHelper.getJsonString(
                        ((HashMap) sectionItem.getServiceAvailAble().get(0)).get(KEY_SECTION_DESC), locale));
            } catch (Exception exp) {
                available_service_lable.setVisibility(View.GONE);
                logger.error("Init Available Services Lable in Detail Page Error",
                        exp);
            }

            TextView addinfo_lable = (TextView) content
                    .findViewById(R.id.addinfo_lable);
            try {
                addinfo_lable.setText(AbslConfigHelper.getJsonString(
                        ((HashMap) sectionItem.getAddInfo().get(0)).get(KEY_SECTION_DESC), locale));
            } catch (Exception exp) {
                addinfo_lable.setVisibility(View.GONE);
                logger.error("Init Add Info Lable in Detail Page Error", exp);

            }

            TextView sp_lable = (TextView) content
                    .findViewById(R.id.site_photo_lable);
            try {
                sp_lable.setText(AbslConfigHelper.getJsonString(
                        ((HashMap) sectionItem.getPhoto().get(0)).get(KEY_SECTION_DESC), locale));
            } catch (Exception exp) {
                sp_lable.setVisibility(View.GONE);
                logger.error("Init Available Services Lable in Detail Page Error",
                        exp);

            }
        } catch (Exception exp) {
            logger.error("Init Detail Page Error", exp);
        }
    }
    
    /**
     * Unlike askUseLocation, it uses the prompt listeners and cannot be dismissed by touching
     * outside, so the user has to allow or deny.
     */
    public void askUseLocationNoCancel() {
        String message = null;
        if (!StringUtils.isEmpty(useLocationMessage)) {
            message = String.format(useLocationMessage, getString(R.string.app_name));
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(allowLabel, new LocationPromptAllowListener(this))
                .setNegativeButton(dontAllowLabel, new LocationPromptDenyListener(this));
        Dialog dialog = alert.show();
        dialog.setCanceledOnTouchOutside(false);

    }
}

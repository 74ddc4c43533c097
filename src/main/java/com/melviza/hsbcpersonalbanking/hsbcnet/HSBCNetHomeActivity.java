/*
 * Builds and drives a pre-logon home screen whose ViewFlipper holds four pages: child 0 is the
 * home page, child 1 offers, child 2 the footer/disclaimer list and child 3 an extra panel.
 * createErrorDialog is the setup path: it inflates the layout, copies the entity map, regional
 * config and saved locale from the application object, then builds the logo, labels, module
 * buttons and disclaimer list, and finally starts either a push launch or resource preparation.
 * Button taps go through launchModule to launchModuleWithUrl, which reads the module's config map
 * and picks a web launch, an in-app page, the offers download or another activity. Most methods
 * read the shared fields regionalConfig5 and localeCode, so createErrorDialog must set them first,
 * and handler must be created by createSimpleDialog before resource preparation or announcements
 * post messages to it.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.DrawableResources;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.activities.AnnouncementDialogs;
import com.melviza.hsbcpersonalbanking.activities.FuncErrorActivity;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.LaunchActivity;
import com.melviza.hsbcpersonalbanking.activities.LoadingActivity;
import com.melviza.hsbcpersonalbanking.activities.OpenInAppActivity;
import com.melviza.hsbcpersonalbanking.adapter.ViewListPagerAdapter;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.BranchInfo;
import com.melviza.hsbcpersonalbanking.data.BranchRecord;
import com.melviza.hsbcpersonalbanking.data.EntityDetail;
import com.melviza.hsbcpersonalbanking.data.EntityIndex;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.HelpItem;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.PageBundle;
import com.melviza.hsbcpersonalbanking.data.task.ConfigDownloadTask;
import com.melviza.hsbcpersonalbanking.data.task.OfferBannerTask;
import com.melviza.hsbcpersonalbanking.json.AlertApplyInfo;
import com.melviza.hsbcpersonalbanking.json.Extra;
import com.melviza.hsbcpersonalbanking.json.ExtraGroup;
import com.melviza.hsbcpersonalbanking.json.Footer;
import com.melviza.hsbcpersonalbanking.json.Home;
import com.melviza.hsbcpersonalbanking.json.HomeBanner;
import com.melviza.hsbcpersonalbanking.json.JsonParserException;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.Offers;
import com.melviza.hsbcpersonalbanking.json.P2pPaymentInfo;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.SpecialAnnouncement;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.p2p.P2pObserverRegistry;
import com.melviza.hsbcpersonalbanking.p2p.P2pPaymentHelper;
import com.melviza.hsbcpersonalbanking.p2p.P2pUriParser;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.security.EndPointSecurity;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.storage.SoftTokenBridge;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.ui.theme.ActivityTracker;
import com.melviza.hsbcpersonalbanking.ui.theme.LogoHolder;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.AsyncImageLoader;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.CookieCleaner;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HSBCNetHomeActivity extends HSBCActivity implements
        ActivityCallback {
    static final Logger log = new ClassLogger(
            HSBCNetHomeActivity.class);
    /**
     * Callback id given to OfferBannerTask in downloadOffers; handleCallback matches it to pass
     * the finished task to handleOfferDownload.
     */
    public static final int CALLBACK_OFFERS = 6;
    /**
     * Read from the launching intent in onCreate; the screen is built only when this value is
     * non-empty and starts with the expected prefix.
     */
    private String hsbcNetVersion;
    /**
     * Page elements
     */
    private static final int pendingFlag = 1;
    /**
     * Fully qualified class name that checkMapsLib tries to load by reflection to learn whether
     * the maps library is present on the device.
     */
    private static final String mapActivityClassName = "com.google.android.maps.MapActivity";
    /**
     * Pager of home button pages, used only in portrait; setupHomeButtons assigns it only on that
     * branch, so it stays null in landscape and callers check for null.
     */
    ViewPager homeButtonsPager;
    private RelativeLayout ratioLayout;
    private ImageView ratioDot;
    /**
     * Indicator dots for the home button pages, one per entry of homePages in the same order;
     * setupRadioIndicator fills it only when the page count is not one.
     */
    ImageView[] ratioDots;
    /**
     * Module ids and subtypes that resolveModuleId accepts as handled in-app. The set is static,
     * so it is shared by every instance, and the removal of "absl" in checkMapsLib lasts for the
     * rest of the process.
     */
    private static HashSet<String> supportedModules = new HashSet<String>();
    static {
        supportedModules.add("offers");
        supportedModules.add("footer");
        supportedModules.add("extra");
        supportedModules.add("softotp");
        supportedModules.add("softotpActivate");
        supportedModules.add("absl");
        supportedModules.add("extraPanel");
    }

    private TextView versionText4;
    private LayoutInflater inflater;
    ViewPager viewPager;
    HSBCMain app6;
    RegionalConfig regionalConfig5;
    private ImageView homeBgImage, offersBgImage, extraBgImage, loadingBgImage;
    private ViewFlipper pageFlipper;
    private ImageView unusedImageView;
    private View locationSelectorGroup;
    private Home home;
    private Offers offersConfig;
    private LinearLayout ratioDotsLayout;
    private TreeMap<Integer, ImageView> ratioDots5;
    private int homeLayoutId;
    private int listItemLayoutId;
    private int arrowDrawableId;
    private int offerItemLayoutId;
    private int listArrowId;
    private int unusedDrawableId;
    /**
     * Divisor used by adjustPagerHeight: the offers pager is made half as tall as it is wide, e.g.
     * a measured width of 1080 px gives a height of 540 px.
     */
    private int offerPageCount = 2;
    /**
     * Entity settings keyed by id, copied from the application object in createErrorDialog and
     * passed to EntityLoader.findStoredEntity to find the current entity and its environment
     * title.
     */
    private LinkedHashMap<String, LocaleSettings> entityMap;
    /**
     * Locale filter taken from the application's locale config; launchModuleWithUrl searches it
     * for the current locale when the EULA module is launched.
     */
    private EntityIndex configHolder;
    /**
     * Set once by checkMapsLib; launchWebModule reads it to show a warning instead of opening the
     * "abslweb" module when the maps library is missing.
     */
    private static boolean mapsLibAvailable = false;

    /**
     * Static counter that gives each home grid item its own view id, so the RelativeLayout
     * RIGHT_OF and LEFT_OF rules in createHomeButtonLayout can point at the previous item. It only
     * grows, across rebuilds and instances.
     */
    private static int viewIdCounter = 0;

    /**
     * Page tracker related contents
     */
    private String currentPage = "personalLogon"; // Pages:
                                                  // personalLogon|offers|extra|footer|home
    private boolean[] pageLoaded = { false, false, false, false }; // backgrounds
                                                                   // of the
                                                                   // flipper
                                                                   // pages
    public static final int REQUEST_LOCALE = 1;
    private static final long delayMillis = 5000l; // 5 Seconds

    /**
     * Labels of the downloaded offers, taken from the PageBundle and keyed like its images;
     * clearOfferViews sets it back to null before each new download.
     */
    TreeMap<Integer, String> offerIds;
    /**
     * Maps a module or banner id to the ImageView that shows its icon; addPreLogonItem and
     * addBannerRow add entries, and a repeated id replaces the earlier view. Insertion order is
     * kept.
     */
    protected LinkedHashMap<String, ImageView> iconViews = new LinkedHashMap<String, ImageView>();

    /**
     * HomeMessageHandler created by createSimpleDialog during setup; it stays null until then, and
     * announcements, resource preparation and onActivityResult post numbered messages to it.
     */
    Handler handler;
    /**
     * One inflated page per offer bitmap, built in showOfferImages; releaseOfferImages walks it to
     * recycle the bitmaps, and clearOfferViews sets it to null.
     */
    private List<View> offerViews;
    List<BranchInfo> entities;

    /**
     * Both timestamps are set back to zero in onResume.
     */
    private long lastPauseTime = 0, lastResumeTime = 0;
    /**
     * Reset to zero by clearOfferViews together with the rest of the offer state.
     */
    int offerPosition = 0;
    /**
     * Locale used for every localized config lookup; null until createErrorDialog reads the saved
     * locale, which falls back to "en" when that is empty.
     */
    String localeCode = null;
    /**
     * One inflated page per two rows of home buttons, built by setupHomeButtons and handed to the
     * pager adapter; setupRadioIndicator reads its size to build the dots.
     */
    private List<View> homePages;
    private ViewListPagerAdapter homePagerAdapter;
    /**
     * Copied from the module's isLogonFunc flag on each launch in launchModuleWithUrl and read
     * later by launchWebModule, so it always holds the value of the last module the user tried to
     * open.
     */
    private boolean logonFunc = false;
    /**
     * Built by loadHomeLogo only when a configured logo resolves to a drawable; loadHomeBackground
     * passes it to ActivityTracker and it stays null otherwise.
     */
    private LogoHolder logoState = null;
    /**
     * One listener shared by the back buttons in the header bars of the disclaimer, extra and
     * offers pages.
     */
    private View.OnClickListener backClickListener = new HomeClickListener(this);
    /**
     * Set from the launching intent's "p2p_payment" extra by handleP2pPayment, which also returns
     * it.
     */
    boolean p2pPayment = false;
    private Uri p2pPaymentUri = null;
    /**
     * Guard that lets downloadResources start a config download at most once per activity
     * instance.
     */
    boolean configLoaded = false;

    /**
     * Shows the special announcement when the config has one whose first entry has a non-empty
     * localized title and flag 1, and either its version differs from the stored
     * "specialAnnVersion" or the stored don't-show value equals "false". Returns true only when it
     * shows the dialog; otherwise it posts message 32 to the handler. An exception before the post
     * returns false without posting.
     */
    final boolean checkSpecialAnnouncement() {
        boolean isSpecialMode = false;
        try {
            if (regionalConfig5.getSpecialAnnouncement() != null) {
                SpecialAnnouncement specialAnnInfo = regionalConfig5
                        .getSpecialAnnouncement().get(0);
                // Only the first announcement in the list is read; a title that is empty in the
                // current locale counts as incomplete config and skips the dialog.
                if (StringUtils.isEmpty(JsonUtil
                        .getFirstNodeContentByLocale(specialAnnInfo.getSpecialAnnouncementTitle(),
                                localeCode))) {
                    log.debug("special announcement config incomplete");
                } else {
                    int specialAnnFlag = specialAnnInfo.getSpecialAnnouncement();
                    if (specialAnnFlag == 1) {
                        String specialAnnouncementVersion = specialAnnInfo
                                .getSpecialAnnouncementVersion();
                        PrefsHelper prefsHelper = new PrefsHelper(this);
                        String dntShowMsgCheck = prefsHelper
                                .getString("specialAnnDntShowMsgCheck");
                        // Example: config version "3" with stored "2" shows the dialog; stored "3"
                        // with don't-show "false" shows it again; stored "3" with any other
                        // don't-show value shows nothing. The comparison ignores case.
                        if (!specialAnnouncementVersion.equalsIgnoreCase(prefsHelper
                                        .getString("specialAnnVersion"))) {
                            isSpecialMode = true;
                            AnnouncementDialogs.showSpecialAnnouncement(handler, this, regionalConfig5, localeCode);
                        } else if (dntShowMsgCheck.equalsIgnoreCase("false")) {
                            isSpecialMode = true;
                            AnnouncementDialogs.showSpecialAnnouncement(handler, this, regionalConfig5, localeCode);
                        }
                    }
                }
            }

            // Message 32 is posted only when no announcement was shown.
            if (!isSpecialMode) {
                handler.sendEmptyMessage(32);
            }
        } catch (Exception e) {
            isSpecialMode = false;
            log.debug("checkSpecialAnnoucCondtn fail");
        }
        return isSpecialMode;
    }

    /**
     * Marks every page background as needing a reload, then reloads only the page on screen; the
     * others reload when their show method runs. Index 1 (offers) has no case here, so nothing
     * reloads it.
     */
    private void refreshPageBackground() {
        int currentPageIndex = pageFlipper.getDisplayedChild();

        // mark all page background are ready
        for (int i = 0; i < pageLoaded.length; i++) {
            pageLoaded[i] = true;
        }

        // reload background of the current child
        switch (currentPageIndex) {
        case 0:
            loadHomeBackground();
            break;
        case 2:
            loadFooterBackground();
            break;
        case 3:
            loadExtraBackground();
            break;
        }
    }

    /**
     * Applies the home background, logo, slogan and header bar through ActivityTracker. Unlike the
     * footer and extra loaders it never clears its flag, so every call reloads it; the background
     * view is looked up once and cached in homeBgImage.
     */
    private void loadHomeBackground() {
        if (pageLoaded[0]) {
            if (homeBgImage == null) {
                homeBgImage = (ImageView) pageFlipper.getChildAt(0)
                        .findViewById(R.id.ImageViewBG);
            }
            final ImageView hsbcLogoView = (ImageView) findViewById(R.id.hsbclogo);

            final TextView ImageViewBG_slogan = (TextView) findViewById(R.id.mobile_banking_text);

            ActivityTracker.setHomeBackground(homeBgImage, hsbcLogoView,
                    ImageViewBG_slogan, this, logoState, app6.isRightToLeft(),
                    pageFlipper.getChildAt(0).findViewById(R.id.header_bar));
        }
    }

    /**
     * Loads child 2's background only when its flag is set, then clears the flag so later visits
     * skip the reload until refreshPageBackground sets it again. The field offersBgImage caches
     * child 2's background view.
     */
    private void loadFooterBackground() {
        if (pageLoaded[2]) {
            if (offersBgImage == null) {
                offersBgImage = (ImageView) pageFlipper.getChildAt(2)
                        .findViewById(R.id.ImageViewBG);
            }
            ActivityTracker.setPageBackground(offersBgImage, this, pageFlipper.getChildAt(2)
                    .findViewById(R.id.header_bar));

            pageLoaded[2] = false;
        }
    }

    /**
     * Same as loadFooterBackground but for child 3, caching its background view in extraBgImage
     * and clearing flag 3 after loading.
     */
    private void loadExtraBackground() {
        if (pageLoaded[3]) {
            if (extraBgImage == null) {
                extraBgImage = (ImageView) pageFlipper.getChildAt(3)
                        .findViewById(R.id.ImageViewBG);
            }
            ActivityTracker.setPageBackground(extraBgImage, this, pageFlipper.getChildAt(3)
                    .findViewById(R.id.header_bar));

            pageLoaded[3] = false;
        }
    }

    /**
     * Only ever hides the bar, using INVISIBLE so it keeps its space. isHeaderBarVisible returns
     * false on any config error, so missing home config also hides it; a missing view is caught
     * and logged here.
     */
    private void updateHeaderBarVisibility() {
        try {
            boolean isHeaderBarVisible = isHeaderBarVisible();
            View headerBar = findViewById(R.id.header_bar);
            if (isHeaderBarVisible == false) {
                headerBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            log.error("Failure to get headerbar visibility status via region config!!");
        }
    }

    /**
     * Reads headerBarVisibility from the first home entry: 0 gives false, any other value gives
     * true, and a lookup failure such as a null or empty home list also gives false.
     */
    private boolean isHeaderBarVisible() {
        boolean isHeaderBarVisible = false;
        try {
            Home homeArr = regionalConfig5.getHome().get(0);
            int headerBarVisibility = homeArr.getHeaderBarVisibility();
            isHeaderBarVisible = headerBarVisibility != 0;
        } catch (Exception e) {
            log.error("get key headerBarVisibility error!! ");
        }
        return isHeaderBarVisible;

    }

    /**
     * Picks the logo drawable named in the localized homelogo config. An empty name hides the logo
     * view. Otherwise the extension is cut off ("logo_a.png" becomes "logo_a") and the name must
     * match a public static int field of DrawableResources. A missing field throws, the catch logs
     * it, and the layout's default logo stays. With the full-logo option the slogan gets a larger
     * top margin.
     */
    private void loadHomeLogo() {
        try {
            Home homeArr = regionalConfig5.getHome().get(0);
            List<HashMap<String, String>> homelogoLables = homeArr
                    .getHomelogo();
            String drawableName = JsonUtil.getFirstNodeContentByLocale(
                    homelogoLables, localeCode);
            log.debug("drawableName=" + drawableName);
            if (StringUtils.isEmpty(drawableName)) {
                View homelogoView = findViewById(R.id.hsbclogo);
                homelogoView.setVisibility(View.INVISIBLE);
            } else {
                // Keeps only the text before the first dot, so "name.v2.png" becomes "name".
                if (drawableName.contains(".")) {
                    drawableName = drawableName.substring(0,
                            drawableName.indexOf("."));
                }
                boolean fullLogo = isFullHomeLogo();
                Field declaredField = DrawableResources.class
                        .getField(drawableName);
                // throws when the drawable does not exist
                declaredField.getInt(null);
                logoState = new LogoHolder();
                logoState.setDrawableName(drawableName);
                logoState.setFullLogo(fullLogo);
                ImageView homeLogoView = (ImageView) findViewById(R.id.hsbclogo);
                ActivityTracker.setLogo(homeLogoView, this, drawableName);
                // The full logo takes more height, so the slogan's top margin is replaced with the
                // large dimension; setLayoutParams applies the changed margin.
                if (fullLogo) {
                    TextView slogan = (TextView) findViewById(R.id.mobile_banking_text);
                    ViewGroup.LayoutParams params = slogan.getLayoutParams();
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    marginParams.topMargin = getResources()
                            .getDimensionPixelSize(
                                    R.dimen.home_logon_text_top_margin_large);
                    slogan.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            log.error("Failure to get homelogo via region config, use default homelogo");

        }
    }

    /**
     * Returns true only when showfullhomelogo in the first home entry is exactly 1; any other
     * value or a failed lookup gives false.
     */
    private boolean isFullHomeLogo() {
        boolean useFullLogo;
        try {
            Home homeArr = regionalConfig5.getHome().get(0);
            if (1 == homeArr.getShowfullhomelogo()) {
                useFullLogo = true;
            } else {
                useFullLogo = false;
            }
        } catch (Exception e) {
            useFullLogo = false;
            log.error("get key showfullhomelogo error!! ");
        }
        return useFullLogo;

    }

    /**
     * Runs first in onCreate. When the maps class cannot be loaded, "absl" leaves the shared
     * supported set, so resolveModuleId no longer accepts that module, and mapsLibAvailable
     * becomes false for launchWebModule.
     */
    private void checkMapsLib() {
        boolean gmapsAvailable = true;
        try {
            Class.forName(mapActivityClassName);
        } catch (ClassNotFoundException e) {
            log.debug("no google map libs exist");
            supportedModules.remove("absl");
            gmapsAvailable = false;
        }
        mapsLibAvailable = gmapsAvailable;
    }

    /**
     * Slides from right to left to child 1 and records "offers" as the current page, so a later
     * back press releases the offer bitmaps and returns home. The offers tracking config is
     * reported only when it was loaded.
     */
    private void showOffersPage() {
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.page_in_rightleft));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.page_out_rightleft));
        pageFlipper.setDisplayedChild(1);
        currentPage = "offers";
        if (offersConfig != null) {
            UrlUtils.sendWebtrends(this, offersConfig.getWebtrend());
        } else {
            log.info("offers webtrend config is null");
        }
    }

    /**
     * Reloads the home background before flipping back, using the left-to-right animation, and
     * resets currentPage to "personalLogon" so handleBackPress treats the next back press as
     * leaving home.
     */
    private void showHomePage() {
        loadHomeBackground(); // need re-load background
        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                R.anim.page_in_leftright));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                R.anim.page_out_leftright));
        pageFlipper.setDisplayedChild(0);
        currentPage = "personalLogon";
        if (home != null) {
            UrlUtils.sendWebtrends(this, home.getWebtrend());
        } else {
            log.info("home webtrend config is null");
        }
    }

    /**
     * Drops all state from a previous offers download (dots, labels, pages, position) and empties
     * the pager and dot row, so a new bundle never mixes with old pages.
     */
    private void clearOfferViews() {

        this.ratioDots5 = null;
        this.offerPosition = 0;
        this.offerIds = null;
        this.offerViews = null;
        if (this.viewPager != null) {
            this.viewPager.removeAllViews();
        }
        if (this.ratioDotsLayout != null) {
            this.ratioDotsLayout.removeAllViews();
        }
    }

    private void setPageChangeListener() {
        this.homeButtonsPager
                .setOnPageChangeListener(new PageSelectedListener(this));
    }

    /**
     * Builds the page dots under the home buttons and needs homePages to be built first. The
     * container gets a minimum height of 8% of the visible window, e.g. 1920 px visible gives 153
     * px. Dots are added only when the page count is not one; with zero pages an empty row is
     * still added.
     */
    private void setupRadioIndicator() {
        this.ratioLayout = (RelativeLayout) findViewById(R.id.home_ratio_layout);
        this.ratioLayout.removeAllViews();

        // checking the bottom radio button container and adjust its height
        Rect visibleFrame = new Rect();
        getWindow().findViewById(android.R.id.content).getWindowVisibleDisplayFrame(visibleFrame);
        int hotAreaHeight = visibleFrame.height();
        int radioAreaHeight = (int) (0.08 * hotAreaHeight);
        log.debug("radio height is " + radioAreaHeight);
        this.ratioLayout.setMinimumHeight(radioAreaHeight);

        // With a single page no dot row is added, leaving only the empty sized container.
        if (this.homePages.size() != 1) {
            LinearLayout helpRadioGroup = new LinearLayout((Context) this);

            RelativeLayout.LayoutParams ratioLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ratioLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            helpRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
            helpRadioGroup.setPadding(0, 0, 0, 0);
            helpRadioGroup.setLayoutParams(ratioLayoutParams);
            this.ratioLayout.addView((View) helpRadioGroup);
            this.ratioLayout
                    .setBackgroundResource(R.drawable.bg_radiobutton);

            this.ratioDots = new ImageView[this.homePages.size()];
            for (int i = 0; i < this.homePages.size(); ++i) {
                this.ratioDot = new ImageView((Context) this);
                this.ratioDots[i] = this.ratioDot;
                if (i == 0) {
                    this.ratioDots[i]
                            .setBackgroundResource(R.drawable.radio_selected);
                } else {
                    this.ratioDots[i]
                            .setBackgroundResource(R.drawable.radio_unselected);
                }
                LinearLayout.LayoutParams catRadioParams = new LinearLayout.LayoutParams(
                        -2, -2);
                // 3 dp converted to pixels for the current density, used as both side margins of
                // each dot.
                int radioPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3.0f,
                        getResources().getDisplayMetrics());
                catRadioParams.leftMargin = radioPadding;
                catRadioParams.rightMargin = radioPadding;
                catRadioParams.gravity = Gravity.CENTER;
                helpRadioGroup.addView((View) this.ratioDots[i],
                        (ViewGroup.LayoutParams) catRadioParams);
                // When the "pageIndicatorText" label exists, String.format fills it with the
                // 1-based page number and the page count, so the first of three pages gets the
                // arguments 1 and 3.
                String radioDescription = RegionalConfigUtil.getLabel(this,
                        localisedString, null, "pageIndicatorText", localeCode );
                if (radioDescription != null && !radioDescription.equals("")) {
                    String radioDescriptionText = String.format(radioDescription, (i+1),
                            this.homePages.size());
                    this.ratioDots[i]
                            .setContentDescription(radioDescriptionText);
                }
                // Each dot gets its own click listener holding its page index.
                this.ratioDots[i]
                        .setOnClickListener(new PageSelectClickListener(this, i));
            }
        }
    }

    /**
     * Three icons share the screen width minus dpToPx(8); e.g. a 1080 px screen with 24 px taken
     * off gives (1080 - 24) / 3 = 352 px per icon. Integer division drops any remainder.
     */
    private int getIconWidth() {
        int width = (DensityUtil.getScreenWidth(HSBCNetHomeActivity.this) - DensityUtil
                .dpToPx(HSBCNetHomeActivity.this, 8)) / 3;
        return width;
    }

    /**
     * Each portrait grid item is 30% of the screen width, cut to an int: 1080 px gives 324 px.
     */
    private int getPrelogonItemWidth() {
        int width = (int) (DensityUtil.getScreenWidth(HSBCNetHomeActivity.this) * 0.3);
        return width;
    }

    /**
     * Sizes the country selector row (80% of screen width for the group, 20% for the button) and
     * hides its text and arrow. createErrorDialog calls it last, even after a failed setup.
     * Example at 1080 px: group 864, button 216, text at most 734, arrow at most 129.
     */
    private void setupCountrySelector() {
        try {
            final TextView countryName = (TextView) findViewById(R.id.home_country_selector_text);

            this.locationSelectorGroup = findViewById(R.id.location_selector_group);

            LinearLayout button = (LinearLayout) findViewById(R.id.ll_ibutton);
            ImageView imageView = (ImageView) findViewById(R.id.arrow_image);
            int screenWidth = DensityUtil.getScreenWidth(HSBCNetHomeActivity.this);
            this.locationSelectorGroup
                    .getLayoutParams().width = (int) (screenWidth * 0.8);
            button.getLayoutParams().width = (int) (screenWidth * 0.2);
            int gap = this.locationSelectorGroup
                    .getLayoutParams().width;
            countryName.setMaxWidth((int) (gap * 0.85));
            imageView.setMaxWidth((int) (gap * 0.15));
            countryName.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);

        } catch (Exception e) {
            log.error("Setup language Selector error", e);
        }
    }

    /**
     * Finds the EULA address. The locale key is the full default locale string if the config has
     * it, else its language, else "en". A stored eula_accepted_locale wins when the config knows
     * it. The stored eula_version picks the record whose address is returned; in landscape, links
     * containing "page=read" get "&ui=a" appended.
     */
    private static String getEulaUrl(Context prefereContext, HSBCMain app) {

        final Locale appLocale = LaunchActivity.DEFAULT_LOCALE;
        final EntityIndex localeConfig = app.getLocaleConfig().getFilter();
        String localeCode = null;
        HashMap<String, EntityDetail> entities = localeConfig.getEntities();

        if (entities.containsKey(appLocale.toString())) {
            localeCode = appLocale.toString();
        } else if (entities.containsKey(appLocale.getLanguage())) {
            localeCode = appLocale.getLanguage();
        } else {
            // en
            localeCode = "en";
        }

        SharedPreferences prefer = prefereContext.getSharedPreferences(
                "HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
        String versionKey = prefer.getString("eula_version", null);
        String acceptedLocal = prefer.getString("eula_accepted_locale", null);
        EntityDetail curEntity = null;
        // With no accepted locale stored, the computed locale key is used directly; an accepted
        // locale the config lacks also falls back to it.
        if (null == acceptedLocal) {
            curEntity = localeConfig.getEntities().get(localeCode);
        } else {
            curEntity = localeConfig.getEntities().get(acceptedLocal);
            if (curEntity == null) {
                curEntity = localeConfig.getEntities().get(localeCode);
            }
        }
        BranchRecord version = curEntity.getItems().get(versionKey);
        String urlLink = version.getAddress().getValue();
        if (HSBCActivity.isLandscapeMode()) {
            if (urlLink.indexOf("page=read") != -1) {
                urlLink = urlLink + "&ui=a";
            }
        }
        return urlLink;
    }

    /**
     * Null bitmaps are skipped, so offerViews can hold fewer pages than the bundle has images. The
     * click listener gets the offer key, not the page's place in the list.
     */
    private void addOfferImage(Bitmap bitmap, LayoutInflater inflater1, int i) {

        if (null == bitmap) {
            return;
        }
        View view = inflater1.inflate(R.layout.offer_image_layout, null);
        setOfferImage(bitmap, view, i);
        offerViews.add(view);
    }

    /**
     * Binds the bitmap and attaches a click listener that carries the offer position.
     */
    private void setOfferImage(Bitmap bitmap, View imageLayout, int position) {

        ImageView img = (ImageView) imageLayout.findViewById(R.id.offer_image);
        img.setImageBitmap(bitmap);
        img.setOnClickListener(new OfferClickListener(this, position));
    }

    /**
     * Adds the initially highlighted dot: a 6.7 dp square with a 3 dp top margin and no side
     * margin, unlike addRatioDot. It is stored in ratioDots5 under its position so selectRatioDot
     * and deselectRatioDot can find it.
     */
    private void addSelectedRatioDot(LinearLayout layout, int position) {

        ImageView dot = new ImageView(this);
        int ratioDotSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6.7f, getResources()
                        .getDisplayMetrics());
        dot.setBackgroundResource(R.drawable.home_img_ratio_selected);
        LinearLayout.LayoutParams selectedDotParams = new LinearLayout.LayoutParams(
                ratioDotSize, ratioDotSize);
        int topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, getResources()
                        .getDisplayMetrics());
        selectedDotParams.topMargin = topMargin;
        layout.addView(dot, selectedDotParams);
        ratioDots5.put(position, dot);
    }

    /**
     * Builds one home row from the first link only: an icon cell getIconWidth wide and a banner
     * filling the rest of the screen width. The banner config map is converted to HomeBanner by a
     * JSON round trip. The image loads only when its localized URL is non-empty, and the click
     * listener is attached only when the localized web URL is non-empty.
     */
    private void addBannerRow(RelativeLayout gridLayout,
            List<HashMap<String, String>> links, int rowIndex, String env) {

        View inflate = this.inflater.inflate(
                R.layout.pre_logon_homepage_layout_rowtwo, null);
        LinearLayout ll_iv_tv = (LinearLayout) inflate
                .findViewById(R.id.ll_iv_tv);
        int iconWidth = getIconWidth();
        ll_iv_tv.getLayoutParams().width = iconWidth;
        int screenW = DensityUtil.getScreenWidth(HSBCNetHomeActivity.this);
        int adBannerWidth = screenW - iconWidth;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        HashMap<String, String> gvItem = links.get(0);
        if (gvItem != null) {
            String itemBannerId = gvItem.get("bannerId");

            Map<String, Object> configOfBanner = CacheKeys.getModule(itemBannerId,
                    this.regionalConfig5);
            if (configOfBanner != null) {
                HomeBanner homeBanner = JsonUtil.getObjectFromJson(
                        JsonUtil.getJsonFromJavaObject(configOfBanner),
                        HomeBanner.class);
                List<HashMap<String, String>> bannerImgs = homeBanner
                        .getBannerImg();
                List<HashMap<String, String>> bannerWebUrls = homeBanner
                        .getWeburl();
                Integer bannerRefreshPeriod = homeBanner.getRefreshPeriod();
                // The configured period is in seconds and is turned into milliseconds for the
                // loader: 30 becomes 30000; a missing period becomes 0.
                int refreshPeriod = bannerRefreshPeriod != null ? bannerRefreshPeriod
                        .intValue() * 1000 : 0;
                LinearLayout ll_iv_banner = (LinearLayout) inflate
                        .findViewById(R.id.ll_iv_banner);
                ImageView iv_banner = (ImageView) inflate
                        .findViewById(R.id.gv_layout_item_one);
                // The banner copies the height set in the icon cell's layout params, so both
                // halves of the row share it; the value comes from the inflated layout, not from a
                // measurement.
                int bannerHeight = ll_iv_tv.getLayoutParams().height;
                iv_banner.getLayoutParams().height = bannerHeight;
                log.debug("adding icon for " + itemBannerId);
                // Registered under the banner id so checkImageView can find the view.
                this.iconViews.put(itemBannerId, iv_banner);

                String bannerImgUrl = null;
                if (bannerImgs != null && bannerImgs.size() > 0) {
                    bannerImgUrl = JsonUtil.getFirstNodeContentByLocale(
                            bannerImgs, this.localeCode);

                    if (!StringUtils.isEmpty(bannerImgUrl)) {
                        ll_iv_banner.getLayoutParams().width = adBannerWidth;
                        ll_iv_banner.getLayoutParams().height = bannerHeight;
                        AsyncImageLoader img = new AsyncImageLoader(this,
                                env, this.localeCode, new BannerIconLoadCallback(
                                        this, iv_banner, adBannerWidth,
                                        bannerHeight));
                        img.loadBitmap(bannerImgUrl, refreshPeriod);
                    }
                }
                if (bannerWebUrls != null && bannerWebUrls.size() > 0) {
                    String bannerWebUrl = JsonUtil
                            .getFirstNodeContentByLocale(bannerWebUrls,
                                    this.localeCode);
                    if (!StringUtils.isEmpty(bannerWebUrl)) {
                        iv_banner.setOnClickListener(new HomeBannerClickListener(this, itemBannerId));
                    }

                }
            }

        }

        // The same item's "id" fills the icon cell's label and image, and the icon cell's click
        // listener gets the row index and that id.
        String itemId22 = gvItem.get("id");
        addPreLogonItem(itemId22, inflate, env);
        gridLayout.addView(inflate, layoutParams);

        ll_iv_tv.setOnClickListener(new HomeBannerIndexClickListener(this, rowIndex, itemId22));
    }

    /**
     * Called from handleCallback when the offers download finishes. The offers page is shown
     * first, whatever the result. Result code 0 builds the image pager from the PageBundle; code 1
     * is thrown so the catch logs it; any other code adds nothing.
     */
    private void handleOfferDownload(OfferBannerTask task) {
        try {
            this.hideProgressDialog();
            showOffersPage();
            int taskStatus = task.getResultCode();
            if (taskStatus == 0) {
                PageBundle bundle = (PageBundle) task.getResult();
                this.showOfferImages(bundle);
            } else if (taskStatus == 1) {
                throw new Exception("download error");
            }
        } catch (Exception e) {
            log.error("OfferBannerTask error", e);
            this.hideProgressDialog();
        }
    }

    /**
     * Builds the offers pager from the downloaded bundle. The images come from a TreeMap, so pages
     * appear in ascending key order. The pager, its height and the dots are then set up from the
     * pages actually created.
     */
    private void showOfferImages(PageBundle bundle) {
        ratioDotsLayout = (LinearLayout) this.findViewById(R.id.offer_ratio_layout);
        ratioDots5 = new TreeMap<Integer, ImageView>();
        this.offerIds = bundle.getLabels();
        TreeMap<Integer, Bitmap> images = bundle.getImages();
        Set<Integer> keySet = images.keySet();
        Iterator<Integer> iterator = keySet.iterator();
        offerViews = new ArrayList<View>();
        LayoutInflater inflater1 = this.getLayoutInflater();
        for (; iterator.hasNext();) {
            Integer offerId = iterator.next();
            Bitmap bm = images.get(offerId);
            this.addOfferImage(bm, inflater1, offerId);
        }
        setupOffersPager(offerViews);
        adjustPagerHeight();
        // The dot count follows offerViews, which leaves out null bitmaps, so dots match the pager
        // pages rather than the bundle size.
        setupRatioDots(offerViews.size());
        hideProgressDialog();
    }

    /**
     * Child 3 can be left INVISIBLE by showNoResultDialogUnused, so it is made visible again
     * before the flip.
     */
    private void showExtraPage(Extra extra) {
        if (pageFlipper.getChildAt(3).getVisibility() == View.INVISIBLE) {
            pageFlipper.getChildAt(3).setVisibility(View.VISIBLE);
        }
        // Reloads the extra background only when refreshPageBackground has flagged it.
        loadExtraBackground();

        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(
                this, R.anim.page_in_rightleft));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                this, R.anim.page_out_rightleft));
        pageFlipper.setDisplayedChild(3);
        currentPage = "extra";
        if (extra != null) {
            UrlUtils.sendWebtrends(this, extra.getWebtrend());
        } else {
            log.info("extra webtrend config is null");
        }
    }

    /**
     * Shows child 2 with the right-to-left animation after loading its background if flagged, and
     * records "footer" so a back press returns home.
     */
    void showFooterPage(Footer footer) {
        loadFooterBackground();

        pageFlipper.setInAnimation(AnimationUtils.loadAnimation(
                this, R.anim.page_in_rightleft));
        pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                this, R.anim.page_out_rightleft));
        pageFlipper.setDisplayedChild(2);
        currentPage = "footer";
        if (footer != null) {
            UrlUtils.sendWebtrends(this, footer.getWebtrend());
        } else {
            log.info("footer webtrend config is null");
        }
    }

    /**
     * Fills one home grid cell from the module config found by id: the localized label becomes the
     * text, and its spoken description adds the "buttonText" label after a space. When an image
     * URL exists, the icon loads asynchronously with a refresh period of -1 and is registered in
     * iconViews. A missing module leaves the cell as inflated.
     */
    private void addPreLogonItem(final String itemId, View inflate, String env) {
        Map<String, Object> modueConfigs = CacheKeys.getModule(itemId,
                this.regionalConfig5);
        if (modueConfigs != null) {
            List<HashMap<String, String>> homeLabels = (List<HashMap<String, String>>) modueConfigs
                    .get("label");
            if (homeLabels != null && homeLabels.size() > 0) {
                String itemLabel = JsonUtil.getFirstNodeContentByLocale(
                        homeLabels, this.localeCode);
                TextView tv = (TextView) inflate
                        .findViewById(R.id.tv_home_table_layout_item);
                tv.setContentDescription(itemLabel
                        + " "
                        + RegionalConfigUtil.getLabel(this,
                                localisedString, null, "buttonText", localeCode));
                tv.setText(itemLabel);
            }
            String imgUrl = (String) modueConfigs.get("img");
            if (!StringUtils.isEmpty(imgUrl)) {
                ImageView iv = (ImageView) inflate
                        .findViewById(R.id.iv_home_table_layout_item);
                log.debug("adding icon for " + itemId);
                log.debug("add pre-logon image imgUrl :{}" + imgUrl);
                this.iconViews.put(itemId, iv);

                AsyncImageLoader img = new AsyncImageLoader(this, env,
                        this.localeCode, new ImageViewBitmapCallback(this, iv));
                img.loadBitmap(imgUrl, -1);
            }
        }
    }

    /**
     * Starts the offers banner download for the localized data URL. A missing list or a blank URL
     * skips the download, hides the progress dialog and shows the offers page with its link list
     * only. Otherwise old offer state is cleared and an OfferBannerTask is registered with addTask
     * and run; its result returns through handleCallback.
     */
    private void downloadOffers(String env, Offers offers) {

        List<HashMap<String, String>> dataurl = offers.getDataurl();
        if (dataurl != null) {
            String imgUrl = JsonUtil.getFirstNodeContentByLocale(dataurl,
                    this.localeCode);
            if (imgUrl == null || imgUrl.trim().length() == 0) {
                this.hideProgressDialog();
                showOffersPage();
                return;
            }
            clearOfferViews();
            // HelpItem only carries the task input here: description holds the environment, code
            // the image URL and hint the locale.
            HelpItem item = new HelpItem();
            item.setCaption(new Caption(this));
            item.setDescription(env);
            item.setCode(imgUrl);
            item.setHint(this.localeCode);

            OfferBannerTask task = new OfferBannerTask(this,
                    this, CALLBACK_OFFERS);
            this.addTask(task);
            task.execute(item);
        } else {
            this.hideProgressDialog();
            showOffersPage();
        }
    }

    /**
     * Shows the entity selector text and arrow, applies the same 80%/20% sizing as
     * setupCountrySelector and sets the text to the localized label of the stored entity. Any
     * error in that part is only logged. The click listener that opens the country list is
     * attached only when more than one country exists; otherwise text and arrow are hidden.
     */
    private void setupEntitySelector(
            LinkedHashMap<String, LocaleSettings> entityMap1) {
        try {
            LocaleSettings selectedEntity = EntityLoader
                    .findStoredEntity(this, entityMap1);
            Locale savedLocale = EntityLoader.parseLocale(this.localeCode);
            final TextView countryName = (TextView) findViewById(R.id.home_country_selector_text);
            final ImageView arrowImage = (ImageView) findViewById(R.id.arrow_image);
            countryName.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
            this.locationSelectorGroup = findViewById(R.id.location_selector_group);
            LinearLayout button = (LinearLayout) findViewById(R.id.ll_ibutton);
            ImageView imageView = (ImageView) findViewById(R.id.arrow_image);
            int screenWidth = DensityUtil.getScreenWidth(HSBCNetHomeActivity.this);
            this.locationSelectorGroup.getLayoutParams().width =
                    (int) (screenWidth * 0.8);
            button.getLayoutParams().width =
                    (int) (screenWidth * 0.2);
            int gap1 = this.locationSelectorGroup
                    .getLayoutParams().width;
            countryName.setMaxWidth((int) (gap1 * 0.85));
            imageView.setMaxWidth((int) (gap1 * 0.15));

            String countryVal = selectedEntity.labelFor(savedLocale);

            String entityName = EntityLoader.getLocalizedLabel(this,
                    localeCode, countryVal);
            // The label and its spoken description are set only when the saved locale code could
            // be parsed.
            if (savedLocale != null) {
                String searchText = RegionalConfigUtil.getLabel(this,
                        localisedString, null, "countryAndRegionDropdownListTitle", localeCode);
                countryName.setContentDescription(searchText);
                countryName.setText(entityName);
            }

        } catch (Exception e) {
            log.error("setup Entity Selector error", e);
        }
        List<BranchInfo> entityList = app6.getCountries();
        if (entityList != null && entityList.size() > 1) {
            locationSelectorGroup
                    .setOnClickListener(new CountrySelectClickListener(this));
        } else {
            View imageView = locationSelectorGroup
                    .findViewById(R.id.arrow_image);
            imageView.setVisibility(View.INVISIBLE);
            View textview = locationSelectorGroup
                    .findViewById(R.id.home_country_selector_text);
            textview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the extra page with one table per group, using right-to-left layouts when the app runs
     * right-to-left. Links are filtered to supported modules and then resolved to localized title
     * and desc. Each link becomes a clickable row, with a divider after every row but the last. A
     * group with no resolved links hides its header and table.
     */
    private void showExtraGroups(List<ExtraGroup> extras, int tableId) {
        if (extras == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout groupView = (LinearLayout) findViewById(R.id.list_group);
        groupView.removeAllViews();
        final int size = extras.size();
        int rowId;
        int groupId;

        if (app6.isRightToLeft()) {
            rowId = R.layout.table_row_r;

            groupId = R.layout.table_layout_r;
        } else {
            rowId = R.layout.table_row;

            groupId = R.layout.table_layout;
        }
        for (int i = 0; i < size; i++) {
            ExtraGroup extraGroup = extras.get(i);
            // filterSupportedModules may swap a link's id for its reserve module before the text
            // is looked up.
            List<HashMap<String, String>> filteredLinks = this.filterSupportedModules(extraGroup.getLinks());
            List<HashMap<String, String>> filteredLinksContent =
                    this.getOffersLinks(filteredLinks);

            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    groupId, null);
            groupView.addView(layout);
            TableLayout tableLayout = (TableLayout) layout
                    .findViewById(tableId);

            TextView headerTitle;
            headerTitle = (TextView) layout.findViewById(R.id.text);
            String lableTitle = JsonUtil.getFirstNodeContentByLocale(extraGroup.getLabel(), this.localeCode);
            log.debug("========extra lable====================={}", lableTitle);
            // A missing localized title hides the header and sets its height to 0, so the table
            // sits at the top of the group.
            if (lableTitle != null) {
                headerTitle.setText(lableTitle);
            } else {
                // hide an empty title
                headerTitle.setVisibility(View.INVISIBLE);
                headerTitle.setHeight(0);
            }

            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            if (filteredLinksContent != null && filteredLinksContent.size() >= 1) {
                int linkListSize = filteredLinksContent.size();

                for (int j = 0; j < linkListSize; j++) {
                    TableRow tableRow = new TableRow(this);
                    ListItemViewHolder view = new ListItemViewHolder(this);
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    View space = LayoutInflater.from(this).inflate(
                            R.layout.row_devider, null);
                    View row = LayoutInflater.from(this).inflate(
                            rowId, null);

                    view.titleView = (TextView) row
                            .findViewById(R.id.list_item_title);
                    view.subtitleView = (TextView) row
                            .findViewById(R.id.list_item_desc);
                    view.titleView.setText(filteredLinksContent.get(j).get("title"));
                    view.subtitleView.setText(filteredLinksContent.get(j).get("desc"));

                    String desc = filteredLinksContent.get(j).get("desc");
                    // A null or empty description hides the subtitle line so the title stands
                    // alone.
                    if ("".equals(desc) || desc == null) {
                        view.subtitleView.setVisibility(View.GONE);
                    }

                    String linkText = RegionalConfigUtil.getLabel(this,
                            localisedString, null, "linkText", localeCode);
                    // Screen readers get the title, the description and the localized "linkText"
                    // label, joined by commas.
                    row.setContentDescription(filteredLinksContent.get(j).get(
                            "title")
                            + ","
                            + filteredLinksContent.get(j).get("desc")
                            + "," + linkText);

                    linearLayout.setFocusable(true);
                    linearLayout.setClickable(true);
                    linearLayout.addView(row);

                    // set divider
                    if (j != linkListSize - 1) {
                        space.setLayoutParams(new LinearLayout
                                .LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
                        linearLayout.addView(space);
                    }

                    tableRow.addView(linearLayout, params);
                    tableRow.setClickable(true);
                    linearLayout.setOnClickListener(new DisclaimerItemClickListener(
                            this, filteredLinks, j));
                    tableLayout.addView(tableRow);
                }
            } else {
                log.debug(
                        "========home extra group is empty=====================");
                headerTitle.setVisibility(View.GONE);
                tableLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown by launchModuleWithUrl instead of opening a module while the application is marked
     * active. The dialog cannot be cancelled by back or an outside touch, its cancel button is
     * hidden, and the OK button closes it through DialogDismissClickListener. The OK text falls
     * back to okText when the config has no localized confirm label.
     */
    private void showAlertApplyDialog() {
        if (this.regionalConfig5 != null && this.regionalConfig5.getAlertApplyRegionConfig() != null) {
            AlertApplyInfo alertApplyConfig = this.regionalConfig5.getAlertApplyRegionConfig().get(0);
            String title = JsonUtil.getFirstNodeContentByLocale(alertApplyConfig.getAlertApplyTitle(), this.localeCode);
            String message = JsonUtil.getFirstNodeContentByLocale(alertApplyConfig.getAlertApplyMessage(), this.localeCode);
            String confirmText = JsonUtil.getFirstNodeContentByLocale(alertApplyConfig.getAlertApplyConfirm(), this.localeCode);

            Dialog msgDialog = new Dialog(this, R.style.FullHeightDialog);
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.show();

            msgDialog.setContentView(R.layout.download_confirm_dialog);

            TextView titleTV = (TextView) msgDialog.findViewById(R.id.tv_title);
            TextView mesageTV = (TextView) msgDialog.findViewById(R.id.tv_message);
            if (app6.isRightToLeft()) {
                mesageTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            titleTV.setText(title);
            mesageTV.setText(message);
            Button button = (Button) msgDialog.findViewById(R.id.dialog_button_cancel);
            button.setVisibility(View.GONE);

            button = (Button) msgDialog.findViewById(R.id.dialog_button_ok);
            button.setOnClickListener(new DialogDismissClickListener(
                    this, msgDialog));
            if (confirmText != null) {
                button.setText(confirmText);
            } else {
                button.setText(okText);
            }
        } else {
            log.debug("Have no applyRegionConfig setting in config file");
        }
    }

    /**
     * Warns when the device is offline and the time since the stored "dtMillies" value is longer
     * than the configured number of days. Example: a threshold of 7 with the stored time 10.5 days
     * ago gives a difference above 7 × 86,400,000 ms, so the warning shows with "10". A threshold
     * of zero or less disables the check. Returns true only when the warning was shown.
     */
    final boolean checkOfflineDays() {
        boolean isLongTimeNoNetwork = false;
        int nDaysWithoutInternetConn = regionalConfig5.getnDaysWithoutInternetConnection();
        log.debug("getnDaysWithoutInternetConnection " + nDaysWithoutInternetConn);
        if (nDaysWithoutInternetConn > 0 && !EntityLoader.isNetworkAvailable(this)) {
            final SharedPreferences prefDt = getSharedPreferences("prefDtMillie", Context.MODE_PRIVATE);
            // With nothing stored the default 0 is used, so the difference is the whole time since
            // the epoch and exceeds any threshold.
            final Long dtMillies = prefDt.getLong("dtMillies", (long) 0);
            final Long nowMillis = Calendar.getInstance(Locale
                    .getDefault()).getTimeInMillis();
            Long mDiff = nowMillis - dtMillies;
            // Integer division truncates, so 10.9 days becomes "10" in the message; the int
            // divisor 86,400,000 fits in an int without overflow.
            int daysDiff = (int) (mDiff / (1000 * 60 * 60 * 24));
            long nCheckDays = TimeUnit.MILLISECONDS.convert(1,
                    TimeUnit.DAYS);
            nCheckDays *= regionalConfig5
                    .getnDaysWithoutInternetConnection();

            if (mDiff > nCheckDays) {
                AnnouncementDialogs.showNoConnectionWarning(handler, this,
                        regionalConfig5, localeCode, String
                        .valueOf(daysDiff));
                isLongTimeNoNetwork = true;
            }
        }
        return isLongTimeNoNetwork;
    }

    /**
     * Starts a config download once per instance; configLoaded is set before the task starts, so a
     * second call does nothing. The stored entity's fallback and title are passed as territory and
     * branch, and FlagResetCallback receives the task's result.
     */
    private void downloadResources() {
        if (!this.configLoaded) {
            this.configLoaded = true;
            LocaleSettings station = EntityLoader.findStoredEntity(
                    this, entityMap);
            String territory = station.getFallback();
            String branch = station.getTitle();
            new ConfigDownloadTask(this, new FlagResetCallback(this), 1, territory,
                    branch, false).execute();
        }
    }

    /**
     * Runs during setup and on every restart. Both branches first remove all WebView cookies; then
     * CookieCleaner either cleans everything except the first config entry's "whiteList", or
     * cleans everything when no clean-up list is configured.
     */
    private void clearCookiesIfNeeded() {
        CookieCleaner cleaner = CookieCleaner.getInstance(this);
        ArrayList<HashMap<String, Object>> cookieCleanUpList = this.regionalConfig5
                .getCookiesCleanUpList();
        if (cookieCleanUpList != null && cookieCleanUpList.size() > 0) {
            clearCookies();
            HashMap<String, Object> firstEntry = cookieCleanUpList.get(0);
            cleaner.cleanExcept(firstEntry.get("whiteList"));
        } else {
            clearCookies();
            cleaner.clean();
        }
    }

    @SuppressWarnings("deprecation")
    private void clearCookies() {
        // Older platforms require CookieSyncManager.createInstance before CookieManager is used;
        // both calls are deprecated on newer ones, hence the suppression.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();
    }

    /**
     * Sets the offers pager height to its measured width divided by offerPageCount, e.g. 1080 / 2
     * = 540 px; the result depends on the pager having been measured already.
     */
    private void adjustPagerHeight() {
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) this.viewPager
                .getLayoutParams();
        int measuredWidth = viewPager.getMeasuredWidth();
        params.height = measuredWidth / this.offerPageCount;
        this.viewPager.setLayoutParams(params);
    }

    private void setupDisclaimer() {
        Footer footer = getFooterConfig();

        setupInfoButton(footer);
        if (footer != null) {
            View disclaimerLayout = findViewById(R.id.disclaimers);

            View headerbarView = disclaimerLayout
                    .findViewById(R.id.header_bar);
            TextView textView = (TextView) headerbarView
                    .findViewById(R.id.title);
            if (footer != null && footer.getLabel() != null) {
                textView.setFocusableInTouchMode(true);
                textView.setText(JsonUtil.getFirstNodeContentByLocale(
                        footer.getLabel(), this.localeCode));

                // accessibility description for the page heading
                String text = textView.getText().toString()
                        + ","
                        + RegionalConfigUtil.getLabel(
                        this, localisedString, null, "pageHeading", localeCode);
                textView.setContentDescription(text);
            }

            Button backButton = (Button) headerbarView
                    .findViewById(R.id.backbutton);
            DensityUtil.adjustHeaderBar(this, headerbarView, R.id.title,
                    R.id.backbutton, null);
            backButton.setOnClickListener(this.backClickListener);

            setupList(this.filterSupportedModules(footer.getLinks()),
                    R.id.disclaimer_list);

        }

    }

    @SuppressLint("ResourceAsColor")
    private View createCopyrightView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        LinearLayout linearLayout = new LinearLayout(this);

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.copy_right_hsbcnet, null);

        getSetCopyrightText(layout);
        getSetVersionNumber(layout);

        linearLayout.addView(layout);
        return linearLayout;
    }

    /**
     * Uses the first home entry. The localized slogan replaces the default text; without homelabel
     * the slogan is hidden and the secondary logo removed. The optional label is shown only when
     * non-empty, otherwise it and the secondary logo are removed. Finally the button pages are
     * built. The chosen entry is kept in home for page tracking.
     */
    private void loadHomeContent() {
        ArrayList<Home> homeConfigs = this.regionalConfig5
                .getHome();
        if (homeConfigs != null) {
            this.home = homeConfigs.get(0);
            if (home != null) {
                List<HashMap<String, String>> homeLabels = home
                        .getHomelabel();
                if (homeLabels != null) {
                    String slogan = JsonUtil.getFirstNodeContentByLocale(
                            homeLabels, localeCode);
                    ((TextView) findViewById(R.id.mobile_banking_text))
                            .setText(slogan);

                    // spoken description of the slogan
                    final String text22 = RegionalConfigUtil.getLabel(
                            HSBCNetHomeActivity.this, localisedString, null,
                            "mobileBankingText", localeCode);

                    ((TextView) findViewById(R.id.mobile_banking_text))
                            .setFocusableInTouchMode(true);
                    ((TextView) findViewById(R.id.mobile_banking_text))
                            .setContentDescription(text22);

                } else {
                    // hide slogan
                    View text = findViewById(R.id.mobile_banking_text);
                    text.setVisibility(View.INVISIBLE);
                    View logo = findViewById(R.id.hsbcnetlogo);
                    logo.setVisibility(View.GONE);

                }

                List<HashMap<String, String>> optionalhomelabel = home.getOptionalhomelabel();
                if (optionalhomelabel != null && optionalhomelabel.size() > 0) {
                    TextView text = (TextView) findViewById(R.id.optional_home_label_text);
                    String homeLable = JsonUtil
                            .getFirstNodeContentByLocale(optionalhomelabel, localeCode);
                    if (!StringUtils.isEmpty(homeLable)) {
                        text.setText(homeLable);
                    } else {
                        text.setVisibility(View.GONE);
                        findViewById(R.id.hsbcnetlogo).setVisibility(View.GONE);
                    }
                } else {
                    View logo = findViewById(R.id.hsbcnetlogo);
                    logo.setVisibility(View.GONE);
                }

                setupHome(home);
            }
        }
    }

    /**
     * Handles a payment link passed in the launching intent. It resolves the target URL for the
     * link's action type, records the transfer id and target page for analytics under the entity
     * id (or a placeholder) and opens "personalLogon" directly. The extras are removed afterwards
     * so the same intent does not start this again. Returns whether the intent asked for a
     * payment.
     */
    final boolean handleP2pPayment() {
        Intent intent = getIntent();
        p2pPayment = intent.getBooleanExtra(
                "p2p_payment", false);
        if (p2pPayment) {
            p2pPaymentUri = (Uri) intent.getParcelableExtra(
                    "p2p_payment_uri");
            String p2pInternalUrl = P2pPaymentHelper.getTargetUrl(regionalConfig5,
                    localeCode, P2pUriParser.getActionType(p2pPaymentUri));
            String keyVal8 = EntityLoader.getEntityId(this);
            if (StringUtils.isEmpty(keyVal8)) {
                keyVal8 = "entityIdIsNull";
            }
            P2pPaymentInfo p2pPaymentInfo = P2pPaymentHelper.getPaymentInfo(app6
                    .getRegionalConfig());
            String endcoded = p2pPaymentInfo.getReceiveUrl_endcoded();
            // receiveUrl_endcoded null, blank or "true" reads the id with getTransferId; exactly
            // "false" uses extractTransferId, trimmed; any other value records no transfer id.
            if (!("true".equals(endcoded) || endcoded == null || endcoded.trim().equals("")
                    || endcoded.trim().isEmpty())) {
                if ("false".equals(p2pPaymentInfo.getReceiveUrl_endcoded())) {
                    String p2p_tid_val = P2pUriParser.extractTransferId(
                            p2pPaymentUri).trim();
                    AnalyticsUtil.putValue(
                            "p2p_tid", p2p_tid_val, keyVal8);
                }
            } else {
                String p2p_tid_val1 = P2pUriParser.getTransferId(p2pPaymentUri);
                AnalyticsUtil.putValue(
                        "p2p_tid", p2p_tid_val1, keyVal8);
            }
            AnalyticsUtil.putValue("ToPage",
                    p2pInternalUrl, keyVal8);
            log.error("p2p link:" + p2pInternalUrl);
            try {
                // goDirect true makes launchWebModule skip the version check and go through
                // ResourcePrepareManager.startFromClick when the module has a web version.
                launchModuleSilently("personalLogon", true);
            } catch (Exception e) {
                log.error("p2p link handle error.");
            }
            intent.removeExtra("p2p_payment");
            intent.removeExtra(
                    "p2p_payment_uri");
        }

        return p2pPayment;
    }

    /**
     * Adds no dots for zero or one offer; otherwise dot 0 starts highlighted and the rest plain.
     */
    private void setupRatioDots(int itemCount) {
        if (itemCount > 1) {
            for (int i = 0; i < itemCount; i++) {
                if (i == 0) {
                    addSelectedRatioDot(ratioDotsLayout, i);
                } else {
                    addRatioDot(ratioDotsLayout, i);
                }
            }
        }

    }

    /**
     * A plain dot: a 6.7 dp square with a 10 dp left margin and a 3 dp top margin, stored in
     * ratioDots5 under its position.
     */
    private void addRatioDot(LinearLayout layout, int position) {
        ImageView dot = new ImageView(this);
        dot.setBackgroundResource(R.drawable.home_img_ratio);

        int ratioDotSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6.7f, getResources()
                        .getDisplayMetrics());
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                ratioDotSize, ratioDotSize);
        int rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources()
                        .getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, getResources()
                        .getDisplayMetrics());

        dotParams.topMargin = topMargin;
        dotParams.leftMargin = rightMargin;
        layout.addView(dot, dotParams);
        ratioDots5.put(position, dot);

    }

    /**
     * Sets the list view height to fit all of its items.
     */
    private void setListViewHeight(ListView listView, ListAdapter adapter) {

        // Measures every item with unbounded specs and adds one divider height per item: three
        // items of 120 px with a 2 px divider give 366 px.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight()
                    + listView.getDividerHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        log.debug("Footer listView height :{}" + totalHeight);

        listView.setLayoutParams(params);
    }

    /**
     * Gives the info button its spoken label; with no footer config it is removed from the layout,
     * otherwise a tap opens the footer page through FooterClickListener.
     */
    private void setupInfoButton(Footer footer) {
        try {
            ImageView iButton = (ImageView) findViewById(R.id.ibutton);
            String iInfoButtonDescription = RegionalConfigUtil
                    .getLabel(HSBCNetHomeActivity.this, localisedString,
                            null, "informationButtonTitle", localeCode);
            iButton.setContentDescription(iInfoButtonDescription);
            if (footer == null) {
                iButton.setVisibility(View.GONE);
            } else {
                iButton.setOnClickListener(new FooterClickListener(this, footer));
            }

        } catch (Exception e) {
            log.error("Set Disclaimer In Home error", e);
        }
    }

    /**
     * Builds the home button pages. Row sources in order: the "android" list of the first
     * thumbnailModules entry, then buttons, then links split into rows of three. If
     * thumbnailModules exists but has no "android" rows, the later sources are not tried and no
     * buttons are built. Portrait puts two rows per page in a pager; landscape puts every row in
     * one horizontal strip.
     */
    private void setupHomeButtons(Home homeObj) {
        List<HashMap<String, List<HashMap<String, String>>>> useLinks = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
        this.homePages = new ArrayList<View>();

        inflater = this.getLayoutInflater();

        int buttonsIndex = 0;
        List<HashMap<String, String>> homeLinks = homeObj.getLinks();
        List<HashMap<String, List<HashMap<String, List<HashMap<String, String>>>>>> homeButtonLinks = homeObj
                .getThumbnailModules();
        List<HashMap<String, List<HashMap<String, String>>>> homeLinks2 = homeObj
                .getButtons();

        if (homeButtonLinks != null && homeButtonLinks.size() > 0) {
            HashMap<String, List<HashMap<String, List<HashMap<String, String>>>>> homeButtonLinksOption = homeButtonLinks
                    .get(0);
            if (homeButtonLinksOption != null) {
                List<HashMap<String, List<HashMap<String, String>>>> homeLinks3 = homeButtonLinksOption
                        .get("android");
                if (homeLinks3 != null && homeLinks3.size() > 0) {
                    log.debug("test ### linksFromDevice, {}", homeLinks3.size());
                    useLinks = buildHomeRows(homeLinks3);
                    log.debug("test ### filteredLinks, {}", useLinks.size());
                }
            }
        } else if (homeLinks2 != null && homeLinks2.size() > 0) {
            useLinks = buildHomeRows(homeLinks2);
        } else if (homeLinks != null && homeLinks.size() > 0) {
            List<HashMap<String, String>> filteredLinks = this.filterSupportedModules(homeLinks);
            useLinks = this.splitIntoRows(filteredLinks);
        }
        // Build User Interface items
        LinearLayout catButtonGroup = null;
        // Landscape layout is used only when the resources allow orientation changes and the
        // device is in landscape now.
        boolean isLandscape = this.getResources()
                .getBoolean(R.bool.isSupportOrientationChange);
        if (isLandscape) {
            isLandscape = isLandscapeMode();
        }

        if (useLinks != null && useLinks.size() > 0) {
            int linksSize = useLinks.size();
            // Two rows per page, rounded up: 5 rows give 3 pages. In landscape the loop runs once
            // per row, but a page still takes rows i*2 and i*2+1, and later pages find no rows.
            int pageCount = getPageCount(linksSize);
            if (isLandscape) {
                catButtonGroup = new LinearLayout(this);
                catButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
                pageCount = linksSize;
            }
            for (int i = 0; i < pageCount; ++i) {
                View pageLayout = inflater.inflate(
                        R.layout.home_page_layout, null);
                TableLayout table = (TableLayout) pageLayout
                        .findViewById(R.id.tl_buttons_page);

                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
                layoutParams.gravity = Gravity.LEFT;

                for (int row = 0; row < 2; row++) {
                    // Example: page 1 takes rows 2 and 3; with 3 rows in total the second index
                    // (3) is past the end and the loop stops.
                    int realRow = i * 2 + row;
                    if (realRow > linksSize - 1) {
                        break;
                    }
                    HashMap<String, List<HashMap<String, String>>> buttonItem = useLinks
                            .get(realRow);
                    if (buttonItem != null) {
                        List<HashMap<String, String>> temp4 = buttonItem
                                .get("row");
                        int size = temp4.size();
                        TableRow tableRow = new TableRow(this);
                        RelativeLayout gridLayout = createHomeButtonLayout(
                                isLandscape, temp4, buttonsIndex);
                        if (!isLandscape) {
                            tableRow.addView(gridLayout, layoutParams);
                            table.addView(tableRow);
                        } else if (catButtonGroup != null) {
                            catButtonGroup.addView(gridLayout);
                        }
                        // buttonsIndex counts the buttons placed before the next row; it is passed
                        // as startIndex so click listeners know a button's overall position.
                        buttonsIndex = buttonsIndex + size;
                    }
                }

                this.homePages.add(pageLayout);
            }
        }

        // In portrait the dots are built before the adapter so they exist when the page listener
        // first fires.
        if (isLandscape) {
            HorizontalScrollView hv = (HorizontalScrollView) findViewById(R.id.vp_homeButtons);
            hv.addView(catButtonGroup);
        } else {
            setupRadioIndicator();
            this.homePagerAdapter = new ViewListPagerAdapter(this.homePages);
            this.homeButtonsPager = (ViewPager) findViewById(R.id.vp_homeButtons);
            homeButtonsPager.setAdapter(this.homePagerAdapter);
            this.homeButtonsPager.setCurrentItem(0);
            setPageChangeListener();
        }
    }

    private void setupList(List<HashMap<String, String>> links, int listId) {
        List<String> linkText = getLinksText(links);
        new View(this);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        this.addListItems(items, linkText,
                this.listArrowId);

        ListView dylist = (ListView) findViewById(listId);
        if (listId == R.id.disclaimer_list) {
            /*
             * list view footer part add copyright text
             */
            dylist.addFooterView(createCopyrightView());
        }

        dylist.setAdapter(new LinkTextAdapter(this, this, items,
                HSBCNetHomeActivity.this.offerItemLayoutId, new String[] {
                        "text", "img" }, new int[] { R.id.list_item_text,
                        R.id.list_item_arrow }));
        dylist.setOnItemClickListener(new DisclaimerItemListener(this, links));
    }

    /**
     * Positions without a dot, such as when only one offer exists, are ignored.
     */
    void selectRatioDot(int position) {
        ImageView dot = ratioDots5.get(position);
        if (dot != null) {
            dot.setBackgroundResource(R.drawable.home_img_ratio_selected);
        }
    }

    /**
     * Returns the localized labels of the linked modules, in order; links whose module or label
     * list is missing, or whose lookup throws, add no entry. A null list returns null.
     */
    private List<String> getLinksText(List<HashMap<String, String>> links) {
        if (links == null) {
            return null;
        }
        List<String> textList = new ArrayList<String>();
        for (int i = 0; i < links.size(); i++) {
            try {
                Map<String, Object> module = CacheKeys.getModule(links.get(i).get("id"),
                        this.regionalConfig5);
                if (module != null) {
                    List<HashMap<String, String>> labels = (List<HashMap<String, String>>) module.get("label");
                    if (labels != null) {
                        textList.add(JsonUtil.getFirstNodeContentByLocale(labels, localeCode));
                    }
                }
            } catch (Exception e) {
                log.error("getLinksText:", e);
            }
        }
        return textList;
    }

    /**
     * Puts the plain dot image back; a missing position is ignored.
     */
    void deselectRatioDot(int position) {
        ImageView dot = ratioDots5.get(position);
        if (dot != null) {
            dot.setBackgroundResource(R.drawable.home_img_ratio);
        }
    }

    /**
     * Half of n rounded up: 4 gives 2, 5 gives 3, 0 gives 0.
     */
    private int getPageCount(int n) {
        int ret = n % 2 > 0 ? n / 2 + 1 : n / 2;
        return ret;
    }

    /**
     * Turns each link into a map with localized "title" and "desc"; a key is left out when its
     * config entry is missing, and links with no module config add nothing. A null list returns
     * null.
     */
    private List<HashMap<String, String>> getOffersLinks(List<HashMap<String, String>> links) {
        List<HashMap<String, String>> textList = null;
        if (links == null) {
            return null;
        }
        textList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < links.size(); i++) {
            try {
                HashMap<String, String> temp = links.get(i);
                String id = temp.get("id");
                Map<String, Object> configOfOffer = CacheKeys.getModule(id,
                        this.regionalConfig5);

                if (configOfOffer != null) {
                    HashMap<String, String> textLabel = new HashMap<String, String>();
                    if (configOfOffer.get("desc") != null) {
                        textLabel.put("desc", JsonUtil
                                .getFirstNodeContentByLocale((List<HashMap<String, String>>) configOfOffer.get("desc"), localeCode));
                    }
                    if (configOfOffer.get("label") != null) {
                        textLabel.put("title", JsonUtil
                                .getFirstNodeContentByLocale((List<HashMap<String, String>>) configOfOffer.get("label"), localeCode));
                    }
                    textList.add(textLabel);
                }
            } catch (Exception e) {
                log.error("getOffersLinks:", e);
            }
        }
        return textList;
    }

    /**
     * Opens the module named in a push message with the push URL from its config, going direct; an
     * empty id does nothing and errors are only logged.
     */
    private void handlePushLaunch(String pushModuleId) {
        if (!StringUtils.isEmpty(pushModuleId)) {
            try {
                Map<String, Object> module = CacheKeys.getModule(
                        pushModuleId, regionalConfig5);
                String pushUrl = RegionalConfigUtil.getPushUrl(getBaseContext(),
                        module, localeCode);
                launchModuleWithUrl(pushModuleId, true, pushUrl);
            } catch (Exception e) {
                log.error("Handle Push Launch error");
            }

        }
    }

    /**
     * Asks before leaving for the browser; the OK listener gets the URL, cancel closes the dialog,
     * and a touch outside does not dismiss it.
     */
    private void showRedirectDialog(String url) {
        new AlertDialog.Builder(this)
                .setTitle(openInBrowserText)
                .setPositiveButton(okText, new ViewUriDialogListener(this, url))
                .setNegativeButton(cancelText,

                new DialogNoOpListener(this)).show()
                .setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the pager's adapter with the new offer pages and goes back to the first page.
     */
    private void setupOffersPager(List viewList) {
        ViewListPagerAdapter pageadapter = new ViewListPagerAdapter(viewList);
        this.viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);

        this.viewPager.setAdapter(pageadapter);
        this.viewPager.setCurrentItem(0);
        this.viewPager.setOnPageChangeListener(new HomePageChangeListener(this));

    }

    /**
     * Opens the URL inside OpenInAppActivity with the right-to-left transition.
     */
    private void openInApp(String urlLink) {
        Intent intent = new Intent(this, OpenInAppActivity.class);
        intent.putExtra("url", urlLink);
        startActivity(intent);
        playRightLeftTransition();
    }

    /**
     * Converts the module's config map to an Extra by a JSON round trip and prepares the extra
     * page's header and back button. The groups are built and the page shown only when the config
     * has a label; without a label nothing is shown. Errors are logged.
     */
    private void showExtraPanel(String moduleId) {
        try {
            Extra extra = JsonUtil
                    .getObjectFromJson(JsonUtil
                                    .getJsonFromJavaObject(CacheKeys
                                            .getModule(moduleId,
                                                    this.regionalConfig5)),
                            Extra.class);

            View extraLayout = findViewById(R.id.extra);

            View headerbarView = extraLayout.findViewById(R.id.header_bar);
            TextView textView = (TextView) headerbarView
                    .findViewById(R.id.title);
            Button backButton = (Button) headerbarView
                    .findViewById(R.id.backbutton);
            /*
             * scale the button with respect to screen resolutions
             */
            DensityUtil.adjustHeaderBar(this, headerbarView, R.id.title,
                    R.id.backbutton, null);
            backButton.setOnClickListener(this.backClickListener);
            if (extra != null && extra.getLabel() != null) {
                textView.setFocusableInTouchMode(true);
                textView.setText(JsonUtil.getFirstNodeContentByLocale(
                        extra.getLabel(), this.localeCode));

                // accessibility description for the page heading
                String text = textView.getText().toString()
                        + ","
                        + RegionalConfigUtil.getLabel(
                        this, localisedString, null, "pageHeading", localeCode);
                textView.setContentDescription(text);

                showExtraGroups(extra.getGroup(), R.id.extraTable);

                showExtraPage(extra);
            }
        } catch (Exception e) {
            log.error("Set Disclaimer In Home error", e);
        }

    }

    /**
     * Opens the loading screen and closes this one, then clears the application's tracked
     * activities and marks it inactive.
     */
    public void goToLoading() {
        Intent intent = new Intent(this, LoadingActivity.class);
        startActivity(intent); // goto loading
        finish();
        app6.cleanActivities();
        app6.setActive(false);
    }

    /**
     * Recycles each offer page's bitmap and clears the ImageView so it never draws a recycled
     * bitmap. The page views are kept. Error is caught as well as Exception, so a failure while
     * freeing memory is only logged.
     */
    public void releaseOfferImages() {
        if (null != this.offerViews) {
            try {
                for (int i = 0; i < this.offerViews.size(); i++) {
                    ImageView imageView = (ImageView) this.offerViews.get(i)
                            .findViewById(R.id.offer_image);
                    if (imageView != null && imageView.getDrawable() != null) {
                        Bitmap mBitmap = ((BitmapDrawable) imageView
                                .getDrawable()).getBitmap();
                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                            imageView.setImageBitmap(null);
                        }
                    }
                }
            } catch (Exception e) {
                log.error("releaseOfferImage exception", e);
            } catch (Error e) {
                log.error("releaseOfferImage error", e);
            }
        }
    }

    /**
     * On the offers, footer or extra page back returns home, freeing offer bitmaps first when
     * leaving offers; on the home page it shows dialog 7.
     */
    public void handleBackPress() {
        if ("offers".equals(currentPage)) {
            this.releaseOfferImages();
        }
        if ("offers".equals(currentPage) || "footer".equals(currentPage)
                || "extra".equals(currentPage)) {
            showHomePage();
        } else {
            showDialog(7);
        }
    }

    /**
     * Builds one row of home buttons. A row made of one item with a bannerId becomes a banner row.
     * Otherwise items are chained with RelativeLayout rules, each placed next to the previous one
     * by view id: left to right, or right to left in portrait when the app runs right-to-left.
     * Each item's click listener carries startIndex and its place in the row.
     */
    @SuppressLint("NewApi")
    public RelativeLayout createHomeButtonLayout(boolean isLandscape,
            List<HashMap<String, String>> buttons, int startIndex) {

        RelativeLayout gridLayout = new RelativeLayout(this);
        LocaleSettings curEntity = EntityLoader
                .findStoredEntity(this, entityMap);
        String env = curEntity.getTitle();
        if (buttons != null && buttons.size() > 0) {
            if (buttons.size() == 1
                    && buttons.get(0).containsKey("bannerId")) {
                addBannerRow(gridLayout, buttons, startIndex, env);
            } else {
                View preGridItem = null;
                for (int i = 0; i < buttons.size(); i++) {
                    HomeTableGridLayout gridItem = new HomeTableGridLayout(this, this);
                    gridItem.setId(++viewIdCounter);

                    Rect visibleFrame = new Rect();
                    getWindow().findViewById(android.R.id.content)
                            .getWindowVisibleDisplayFrame(visibleFrame);
                    int width = visibleFrame.width();
                    int height = visibleFrame.height();

                    // Gaps follow the visible window: 1.6% of the width on each side and 1.3% of
                    // the height below, e.g. 1080 × 1920 px gives 17 px and 24 px.
                    int iconHorizonGap = (int) (0.016 * width);

                    int iconCellVerticalGap = (int) (0.013 * height);

                    int iconWidth;
                    int iconHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    if (isLandscape) {
                        iconWidth = getResources().getDimensionPixelSize(R.dimen.prelogon_item_width);
                    } else {
                        iconWidth = getPrelogonItemWidth();
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth,
                            iconHeight);
                    layoutParams.setMargins(iconHorizonGap, 0,
                            iconHorizonGap, iconCellVerticalGap);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    // The first item is anchored to a parent edge; each later item is placed
                    // beside preGridItem, which is why every item needs a distinct id.
                    if (i == 0) {
                        if (isLandscape || !app6.isRightToLeft()) {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        } else {
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                    } else {
                        if (isLandscape || !app6.isRightToLeft()) {
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, preGridItem.getId());
                        } else {
                            layoutParams.addRule(RelativeLayout.LEFT_OF, preGridItem.getId());
                        }
                    }
                    final String moduleId = buttons.get(i).get("id");
                    log.debug("test ### create button {}", moduleId);
                    addPreLogonItem(moduleId, gridItem, env);
                    gridLayout.addView(gridItem, layoutParams);

                    View row = null;
                    if (!isLandscape) {
                        row = (LinearLayout) gridItem.findViewById(R.id.ll_home_table_layout_item);
                        row.setOnClickListener(new ButtonRowClickListener(
                                this, startIndex, i, moduleId));
                    } else {
                        row = (RelativeLayout) gridItem.findViewById(R.id.ll_home_table_layout_item);
                        row.setOnClickListener(new ButtonRowAltClickListener(this, startIndex, i,
                                moduleId));
                    }
                    preGridItem = gridItem;
                }

            }
        }
        return gridLayout;
    }

    /**
     * Wraps a single banner as a "row" entry so buildHomeRows can insert it among the button rows.
     */
    public HashMap<String, List<HashMap<String, String>>> wrapRow(
            HashMap<String, String> bannerItem) {
        HashMap<String, List<HashMap<String, String>>> ret = new HashMap<String, List<HashMap<String, String>>>();
        List<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
        banners.add(bannerItem);
        ret.put("row", banners);
        return ret;
    }

    /**
     * Groups links into rows of three under the key "row": seven links give rows of 3, 3 and 1.
     * The list is created before the loop, so a null input throws, is logged, and returns an empty
     * list.
     */
    public List<HashMap<String, List<HashMap<String, String>>>> splitIntoRows(
            List<HashMap<String, String>> filteredLinks) {
        HashMap<String, List<HashMap<String, String>>> temp2 = null;
        List<HashMap<String, List<HashMap<String, String>>>> temp3 = null;
        try {
            temp3 = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
            for (int i = 0; i < filteredLinks.size(); i++) {
                if (i % 3 == 0) {
                    temp2 = new HashMap<String, List<HashMap<String, String>>>();
                    List<HashMap<String, String>> temp3two = new ArrayList<HashMap<String, String>>();
                    temp2.put("row", temp3two);
                }
                temp2.get("row").add(filteredLinks.get(i));
                if ((i + 1) % 3 == 0) {
                    temp3.add(temp2);
                    temp2 = null;
                }
            }
            if (temp2 != null) {
                temp3.add(temp2);
            }
            log.debug(temp3.toString());
        } catch (Exception e) {
            log.error("transferFormat home function list error", e);
        }
        return temp3;
    }

    /**
     * Main setup of the screen, also rerun after a locale change. It sets the layout, copies
     * entity, config and locale data from the application object, builds logo, labels, buttons and
     * disclaimer, then starts a push launch or resource preparation. Any failure, including a null
     * regional config, shows dialog 8.
     */
    public void createErrorDialog() {
        try {

            // On the first run homeLayoutId is 0, so the ids are always set; in right-to-left
            // mode, ids already set are kept.
            if (!app6.isRightToLeft() || this.homeLayoutId == 0) {
                this.homeLayoutId = R.layout.home_v1_5_hsbcnet;
                this.listItemLayoutId = R.layout.home_list_item;
                this.arrowDrawableId = R.drawable.arrow_right;
                this.offerItemLayoutId = R.layout.offer_item_hsbcnet;
                this.listArrowId = R.drawable.arrow_right;
                this.unusedDrawableId = R.drawable.arrow_right;
            }

            // setContentView replaces the whole view tree, so the cached background views are
            // cleared below and looked up again.
            setContentView(this.homeLayoutId);

            loadingBgImage = (ImageView) findViewById(R.id.loading_bg);
            com.melviza.hsbcpersonalbanking.analytics.tracking.ActivityTracker.loadBackground(loadingBgImage, this);
            final TextView ImageViewBG_slogan = (TextView) findViewById(R.id.mobile_banking_text);
            final TextView optionalLabelText = (TextView) findViewById(R.id.optional_home_label_text);
            final ImageView viewById = (ImageView) findViewById(R.id.hsbcnetlogo);
            findViewById(R.id.home_default_icon).setVisibility(View.INVISIBLE);
            ActivityTracker.styleHomeLabels(ImageViewBG_slogan, optionalLabelText,
                    this);

            // init page background
            homeBgImage = null;
            offersBgImage = null;
            extraBgImage = null;

            this.entityMap = app6.getEntityMap();
            this.entities = app6.getCountries();
            this.regionalConfig5 = app6.getRegionalConfig();
            this.configHolder = app6.getLocaleConfig().getFilter();
            // A missing or blank saved locale falls back to "en" before the localized strings are
            // loaded.
            this.localeCode = EntityLoader.getSavedLocale(this);
            if (this.localeCode == null || "".equals(this.localeCode.trim())) {
                this.localeCode = "en";
            }
            this.loadLocalisedStrings(this.localeCode);

            this.pageFlipper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);

            pageFlipper.setLongClickable(true);

            if (this.regionalConfig5 == null) {
                throw new JsonParserException();
            }

            // The handler is created here, before anything below can post to it.
            this.createSimpleDialog();

            updateHeaderBarVisibility();

            this.loadHomeLogo();
            this.loadHomeContent();

            this.refreshPageBackground();
            this.clearCookiesIfNeeded();
            AnalyticsUtil.reset();
            this.setupDisclaimer();
            Intent intent = getIntent();
            String pushModuleId = intent.getStringExtra("pushModuleId");
            log.debug("=== H push module:{}", pushModuleId);
            // A push module id opens that module directly and skips resource preparation;
            // otherwise preparation starts for the web version in the config.
            if (!StringUtils.isEmpty(pushModuleId)) {
                this.handlePushLaunch(pushModuleId);
            } else {
                ResourcePrepareManager prepareManager = ResourcePrepareManager
                        .getInstance();
                final String webVersion = ResourcePrepareManager
                        .extractVersion(regionalConfig5.getWebversions());
                prepareManager.startWithVersion(this, handler,
                        webVersion);
            }
        } catch (JsonParserException e) {
            showDialog(8);
            log.error("init Home JsonParserException!", e);
        } catch (Exception e) {
            showDialog(8);
            log.error("init Home error!", e);
        }
        // Runs after the try, so the selector is sized and hidden even when setup failed.
        setupCountrySelector();

    }

    /**
     * Sizes the list from its first item only, for at most four rows: six items of 100 px with a 2
     * px divider give 4 × 102 = 408 px, and with no divider 400 px. The adapter must have an item
     * at position 0.
     */
    public void setListViewHeightByChildren(ListView listView, ListAdapter adapter) {

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        View item1 = adapter.getView(0, null, listView);
        item1.measure(0, 0);
        int adapterCount = adapter.getCount();
        if (adapterCount > 4) {
            adapterCount = 4;
        }
        if (listView.getDividerHeight() < 1) {
            params.height = adapterCount * (item1.getMeasuredHeight());
        } else {
            params.height = adapterCount * (item1.getMeasuredHeight() + listView.getDividerHeight()) ;
        }
        listView.setLayoutParams(params);
    }

    public void setupHome(Home homeObj) {
        setupHomeButtons(homeObj);
    }

    /**
     * Shows the progress dialog and starts the offers download for the stored entity's
     * environment; the dialog is hidden in downloadOffers when nothing is downloaded, or in
     * handleOfferDownload. Errors hide it at once.
     */
    public void setupOffers(Offers offersObj) {
        try {
            this.showProgressDialog();
            LocaleSettings curEntity = EntityLoader
                    .findStoredEntity(this, entityMap);
            String env = curEntity.getTitle();
            if (offersObj != null) {
                downloadOffers(env, offersObj);
            }

        } catch (Exception e) {
            log.error("init Offers images error", e);
            this.hideProgressDialog();
        }
    }

    public void launchModule(String moduleId) {
        launchModuleSilently(moduleId, false);

    }

    /**
     * goDirect is passed on to launchWebModule, where true skips the version check.
     */
    public void launchModuleSilently(String moduleId, boolean goDirect) {
        launchModuleWithUrl(moduleId, goDirect, null);
    }

    /**
     * Central dispatch for a module tap. While the application is marked active it only shows the
     * alert dialog. Otherwise the module must be marked usable offline or the network must be up,
     * else dialog 5. Web modules open in the browser, in the app or as a web module; app modules
     * open offers, an extra panel, the maps module or the footer, and any other goes out as a web
     * module.
     */
    public void launchModuleWithUrl(String moduleId, boolean goDirect,
            String urlLink) {
        Map<String, Object> item = CacheKeys.getModule(moduleId, this.regionalConfig5);
        if (item != null) {
            if (app6.getActive()) {
                this.showAlertApplyDialog();
            } else {
                String type = (String) item.get("type");
                logonFunc = RegionalConfigUtil.isEnabled(item,
                        "isLogonFunc");

                Object offlineKey = item.get("offline");
                // Numeric config flags are read as Double, and only exactly 1.0 counts as on.
                if ((offlineKey != null && 1.0 == ((Double) offlineKey)
                        .doubleValue())
                        || EntityLoader.isNetworkAvailable(this)
                        ) {
                    String webUrl = RegionalConfigUtil.getWebUrl(getBaseContext(),
                            item, localeCode);
                    if ("web".equals(type)) {
                        // A caller's URL, such as a push URL, takes priority over the URL in the
                        // module config.
                        if (StringUtils.isEmpty(urlLink)) {
                            urlLink = webUrl;
                        }
                        if (urlLink != null) {

                            Object openInBrowserKey = item.get("openInBrowser");
                            Object openInAppKey = item.get("openInApp");

                            if (openInBrowserKey != null
                                    && 1.0 == ((Double) openInBrowserKey)
                                    .doubleValue()) {
                                showRedirectDialog(urlLink);
                            } else if (openInAppKey != null
                                    && 1.0 == ((Double) openInAppKey)
                                    .doubleValue()) {
                                this.openInApp(urlLink);
                            } else if (moduleId.equals("EULA")) {
                                EntityDetail entityDetailItem = EntityLoader
                                        .findEntity(
                                                this.localeCode,
                                                configHolder);
                                // Only when the current locale has no entity in the locale filter
                                // is the EULA address taken from the stored preferences through
                                // getEulaUrl.
                                if (entityDetailItem == null) {
                                    urlLink = getEulaUrl(
                                            this.getBaseContext(),
                                            this.app6);
                                    launchWebModule(item, urlLink, moduleId,
                                            goDirect);
                                } else {
                                    launchWebModule(item, urlLink, moduleId,
                                            goDirect);
                                }
                            } else {
                                launchWebModule(item, urlLink, moduleId,
                                        goDirect);
                            }

                        } else {
                            log.error("Can not start slideView activity due to url is null");
                        }
                    } else if ("app".equals(type)) {
                        String subType = null;
                        if (item.containsKey("subType")) {
                            subType = (String) item.get("subType");
                        }
                        if ("offers".equals(moduleId)) {
                            this.showOffers();
                        } else if ("extra".equals(moduleId)
                                || (subType != null && "extraPanel"
                                        .equals(subType))) {
                            this.showExtraPanel(moduleId);
                        } else if ("absl".equals(moduleId)) {
                            Intent intent = new Intent(this, AbslActivity.class);
                            startActivity(intent);
                            this.playRightLeftTransition();
                        } else if ("footer".equals(moduleId)) {
                            this.showFooterPage(this.getFooterConfig());
                        } else {
                            launchWebModule(item, webUrl, moduleId, goDirect);
                        }

                    }
                } else {
                    showDialog(5);
                }
            }

        }
    }

    /**
     * Adds one map per label with the arrow drawable under "img" and the text under "text", then
     * always appends the localized "openSource" entry. items is filled in place.
     */
    public void addListItems(ArrayList items, List linksText, int arrowDrawableId) {
        for (int x = 0; x < linksText.size(); x++) {
            HashMap<String, Object> item = new HashMap<String, Object>();

            item.put("img", arrowDrawableId);
            item.put("text", linksText.get(x));
            items.add(item);
        }
        String openSourceText = RegionalConfigUtil.getLabel(
                HSBCNetHomeActivity.this, localisedString, null, "openSource", localeCode);
        HashMap<String, Object> item = new HashMap<String, Object>();

        item.put("img", arrowDrawableId);
        item.put("text", openSourceText);
        items.add(item);
    }

    /**
     * Modules with a webversion matching the config's current version, and not opened directly,
     * launch when their function list is absent or all its functions are ready, with the URL
     * extended by entity and version parameters; otherwise FuncErrorActivity opens. A different
     * version, or a direct open, goes through ResourcePrepareManager.startFromClick. Modules
     * without a webversion open their URL, except "abslweb" without the maps library, which shows
     * a warning first.
     */
    public void launchWebModule(Map<String, Object> moduleConfig, String urlLink,
            String moduleId, boolean goDirect) {
        Object webVersion = moduleConfig.get("webversion");
        if (webVersion != null && webVersion.toString().length() > 0) {

            String target = ResourcePrepareManager
                    .extractVersion(regionalConfig5.getWebversions());
            if (webVersion.toString().equals(target) && !goDirect) {
                ArrayList<String> funlist = ResourcePrepareManager
                        .getFunctionsByModule(app6, moduleId);

                if (funlist == null
                        || ResourcePrepareManager.allFunctionsReady(funlist,
                                (HashMap) ResourcePrepareManager.getFunctionTable().get(target))) {
                    String entityId = EntityLoader.getEntityId(this);
                    // The application's version is set to the target before the URL is built, so
                    // the opened module runs on that resource version.
                    app6.setAppVersion(target);
                    String loadUrl = AppStartup.resolveUrl(urlLink,
                            AppStartup.buildParams(this, entityId, target));
                    openModule(loadUrl, this.logonFunc, moduleId);
                } else {
                    Intent errIntent = new Intent(this,
                            FuncErrorActivity.class);
                    startActivity(errIntent);
                }
            } else {
                ResourcePrepareManager prepareManager = ResourcePrepareManager
                        .getInstance();
                prepareManager.startFromClick(this, handler,
                        webVersion.toString(), this.logonFunc, moduleId, urlLink);
            }
        } else {
            // A missing maps library shows a warning whose OK listener carries the URL and module
            // id; a touch outside does not dismiss it.
            if ("abslweb".equals(moduleId) && !mapsLibAvailable) {
                String msgTitle = RegionalConfigUtil
                        .getLabel(HSBCNetHomeActivity.this,
                                localisedString, null, "mapLibMissingTitle", localeCode);
                String msgText = RegionalConfigUtil.getLabel(
                        HSBCNetHomeActivity.this, localisedString,
                        null, "mapLibMissingMessage", localeCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(msgTitle);
                builder.setMessage(msgText);
                builder.setPositiveButton(okText,
                    new DialogPositiveListener(this, urlLink, moduleId));
                builder.show().setCanceledOnTouchOutside(false);

            } else if (urlLink != null && urlLink.length() > 0) {
                this.openModule(urlLink, this.logonFunc, moduleId);
            }
        }
    }

    /**
     * Keeps items whose id resolveModuleId accepts and SoftTokenBridge.isSoftOtpMode approves. A
     * kept item's "id" is overwritten in place with the resolved id, which can be a reserve
     * module, so the caller's maps change too. Null items are dropped, and links must not be null.
     */
    public List<HashMap<String, String>> filterSupportedModules(
            List<HashMap<String, String>> links) {
        List<HashMap<String, String>> filteredLinks = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < links.size(); i++) {
            HashMap<String, String> item = links.get(i);
            if (item != null) {
                String key = item.get("id");
                String newKey = resolveModuleId(key);
                if (newKey != null) {
                    if (SoftTokenBridge.isSoftOtpMode
                            (newKey, this)) {
                        // use alternative key
                        item.put("id", newKey);
                        filteredLinks.add(item);
                    }

                } else {
                    log.debug("remove not support module:{}", key);
                }
            }
        }
        return filteredLinks;
    }

    /**
     * Creates the message handler the rest of the screen posts to.
     */
    public void createSimpleDialog() {
        this.handler = new HomeMessageHandler(this);
    }

    /**
     * Prepares the offers page: header title and back button when the config has a label, then a
     * list of supported links whose height shows at most four rows.
     */
    public void setupOffersPage(Offers offers) {

        View offersLayout = findViewById(R.id.offer_layout);

        View headerbarView = offersLayout.findViewById(R.id.header_bar);
        TextView textView = (TextView) headerbarView.findViewById(R.id.title);

        if (textView != null && offers.getLabel() != null) {
            textView.setText(JsonUtil.getFirstNodeContentByLocale(
                    offers.getLabel(), this.localeCode));
            Button backButton = (Button) headerbarView.findViewById(R.id.backbutton);
            DensityUtil.adjustHeaderBar(this, headerbarView, R.id.title,
                    R.id.backbutton, null);
            backButton.setOnClickListener(this.backClickListener);
        }

        setupList(this.filterSupportedModules(offers.getLinks()), R.id.dylist);

        ListView dylist = (ListView) findViewById(R.id.dylist);
        this.setListViewHeightByChildren(dylist, dylist.getAdapter());
    }

    /**
     * Only logs when no icon view is registered for the id; nothing on screen changes.
     */
    protected void checkImageView(String itemId, boolean display) {

        ImageView Icon = (ImageView) this.iconViews.get(itemId);
        if (Icon == null) {
            log.debug("ImagView is NULL");
        }
    }

    /**
     * The alert-apply message was closed: modules open again.
     */
    public void handleDialogDismiss() {
        // Clearing the flag lets the next launchModuleWithUrl call open modules instead of showing
        // the alert again.
        app6.setActive(false);
    }

    /**
     * Back to the first page of the home.
     */
    public void createNotSupportedDialog() {
        // Flips back to the home page only when another page is showing, then moves the button
        // pager to its first page when it exists.
        if (!"personalLogon".equals(currentPage)) {
            showHomePage();
        }
        if (homeButtonsPager != null) {
            homeButtonsPager.setCurrentItem(0);
        }
    }

    /**
     * Warns when the developer option "don't keep activities" is on.
     */
    public void createDontKeepActivitiesDialog() {
        // Shows dialog 10 when ModuleLauncher reports the developer setting that destroys
        // activities in the background.
        if (ModuleLauncher.isDontKeepActivitiesEnabled(app6)) {
            showDialog(10);
        }
    }

    public void openModule(String urlLink, boolean hasLogon, String moduleId) {
        ModuleLauncher.launch(this, urlLink, hasLogon, moduleId);
    }

    /**
     * Builds home rows from per-device rows. Plain items are pooled and split into rows of three;
     * each banner gets its own row. A banner's "index" is the slot count before it, where a plain
     * item counts 1 and a banner 3, and it is inserted at row ceil(index / 3). Example: items a,
     * b, banner, c, d, e give rows [a,b,c] and [d,e], and the banner (index 2) goes in at row 1,
     * between them.
     */
    public List<HashMap<String, List<HashMap<String, String>>>> buildHomeRows(
            List<HashMap<String, List<HashMap<String, String>>>> linksFromDevice) {
        List<HashMap<String, List<HashMap<String, String>>>> ret = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
        List<HashMap<String, String>> basicItems = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>> bannerItems = new ArrayList<HashMap<String, String>>();
        int buttonsIndex2 = 0;
        for (int i = 0; i < linksFromDevice.size(); i++) {
            HashMap<String, List<HashMap<String, String>>> hashMap = linksFromDevice.get(i);
            if (null == hashMap) {
                continue;
            }
            List<HashMap<String, String>> rawItems = hashMap.get("row");
            // Each device row is filtered first, so unsupported modules neither take a slot nor
            // move the banners.
            List<HashMap<String, String>> filteredLinks = this.filterSupportedModules(rawItems);
            for (HashMap<String, String> gvItem : filteredLinks) {
                // find banner in items
                String bannerId = gvItem.get("bannerId");
                if (bannerId == null) {
                    basicItems.add(gvItem);
                    buttonsIndex2 += 1;
                } else {
                    // a banner takes a whole row
                    gvItem.put("index", String.valueOf(buttonsIndex2));
                    bannerItems.add(gvItem);
                    buttonsIndex2 += 3;
                }
            }
        }
        ret = this.splitIntoRows(basicItems);

        int index = 0;
        HashMap<String, List<HashMap<String, String>>> temp2 = null;
        for (HashMap<String, String> banner : bannerItems) {
            String indexStr = banner.get("index");
            int preIndex = Integer.parseInt(indexStr);
            // ceil(index / 3): index 6 gives row 2, index 7 gives row 3.
            if (preIndex % 3 == 0) {
                index = preIndex / 3;
            } else {
                index = preIndex / 3 + 1;
            }
            temp2 = this.wrapRow(banner);
            // An index past the end appends the banner as the last row and logs the mismatch.
            if (index <= ret.size()) {
                ret.add(index, temp2);
            } else {
                log.error("array error index is:{},size is{}",
                        index,
                        ret.size());
                ret.add(ret.size(), temp2);
            }
        }
        return ret;
    }

    /**
     * Hides the loading layout and shows the flipper, releasing the loading background image; once
     * the layout is invisible, further calls do nothing.
     */
    public void hideProgressDialog2() {
        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        ViewFlipper viewFilpper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);

        if (loadingLayout.getVisibility() != View.INVISIBLE) {
            loadingLayout.setVisibility(View.INVISIBLE);
            viewFilpper.setVisibility(View.VISIBLE);

            DensityUtil.releaseImage(loadingBgImage);
        }
    }

    /**
     * Maps a module id to the id to use, or null to drop it. An app module is kept when its
     * subType or its id is in supportedModules. An unsupported app module is replaced by its
     * reserveModule when that is a web module or supported, else dropped. Other types are kept,
     * and unknown ids give null. E.g. once "absl" leaves the set, a web reserve module takes its
     * place.
     */
    public String resolveModuleId(String moduleId) {
        Map<String, Object> module = CacheKeys.getModule(moduleId, regionalConfig5);
        String type = null;
        if (module != null) {
            type = (String) module.get("type");
            String subType = null;
            if ("app".equals(type)) {
                if (module.containsKey("subType")) {
                    subType = (String) module.get("subType");
                }
                if (subType != null && supportedModules.contains(subType)) {
                    return moduleId;
                }
            }

            if ("app".equals(type) && !supportedModules.contains(moduleId)) {
                String alterModuleId = (String) module.get("reserveModule");
                if (alterModuleId != null && alterModuleId.length() > 0) {
                    Map<String, Object> altModule = CacheKeys.getModule(alterModuleId,
                            this.regionalConfig5);
                    if (altModule != null) {
                        if ("web".equals((String) altModule.get("type"))
                                || supportedModules.contains(alterModuleId)) {
                            log.debug("Replace module {} to module {}",
                                    moduleId, alterModuleId);
                            return alterModuleId;
                        }
                    }
                }
                return null;
            }
            return moduleId;
        }
        return null;
    }

    public void showNoResultDialogUnused() {
        // Hides the extra page and jumps to child 0 with no animation, recording "home" as the
        // current page.
        if (this.currentPage != "home") {
            pageFlipper.getChildAt(3).setVisibility(View.INVISIBLE);
            pageFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.no_animation));
            pageFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.no_animation));
            pageFlipper.setDisplayedChild(0);
            currentPage = "home";
        }
    }

    /**
     * Loads the offers config and, when it exists, starts the image download and builds the offers
     * link list.
     */
    public void showOffers() {
        offersConfig = getOffersConfig();
        if (offersConfig == null) {
            log.info("offers config is null");
        } else {
            this.setupOffers(offersConfig);
            this.setupOffersPage(offersConfig);
        }
    }

    @SuppressLint("CutPasteId")
    public void getSetCopyrightText(View view) {
        try {
            TextView tv = (TextView) view.findViewById(R.id.copyright);

            if (app6.getRegionalConfig().getCopyright() != null) {
                String copyrightStr = JsonUtil.getFirstNodeContentByLocale(
                        app6.getRegionalConfig().getCopyright(), localeCode);
                if (copyrightStr != null && copyrightStr.length() > 1) {
                    if (copyrightStr.contains("%year%")) {
                        final SimpleDateFormat dft =
                                new SimpleDateFormat("yyyy");
                        final String date = dft.format(new Date());
                        copyrightStr = copyrightStr.replace("%year%", date);
                    }

                    tv.setText(copyrightStr);
                }
            }
        } catch (Exception e) {
            log.error("set menu text error", e);
        }
    }

    /**
     * Sets the localized "version" label and the app's version name from EntityLoader.
     */
    public void getSetVersionNumber(View view) {
        String version = RegionalConfigUtil.getLabel(
                HSBCNetHomeActivity.this, localisedString, null, "version", localeCode);
        this.versionText4 = (TextView) view.findViewById(R.id.version_text);
        this.versionText4.setText(version);

        ((TextView) view.findViewById(R.id.version_numbers))
                .setText(EntityLoader
                        .getAppVersionName(this));
    }

    /**
     * The base class handles the task first; only the offers callback id is handled here, and its
     * errors are logged.
     */
    @Override
    public void handleCallback(CallbackTask task, int callbackId) {
        super.handleCallback(task, callbackId);
        switch (callbackId) {
        case CALLBACK_OFFERS: {
            try {
                this.handleOfferDownload((OfferBannerTask) task);
            } catch (Exception e) {
                log.error("handle callback error", e);
            }
        }
        }
    }

    /**
     * A changed locale from the picker is saved and applied, and the screen is rebuilt with
     * createErrorDialog. Request 10 either restarts resource preparation for the current version,
     * reopens the module that asked for it, or posts message 27. Request 20 posts message 34 after
     * 600 ms. Exceptions, such as a result without data, are logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.debug("=====homeActivity onActivityResult requestCode:{}:resultCode{}",
                        requestCode, resultCode);
        try {
            switch (requestCode) {
            case REQUEST_LOCALE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String updateLocale = bundle.getString("locale");
                    final String currentLocale = EntityLoader
                            .getSavedLocale(this);
                    // Picking the locale already in use does nothing, which avoids a needless
                    // rebuild.
                    if (updateLocale != null
                            && !updateLocale.equals(currentLocale)) {
                        EntityLoader.saveLocale(
                                HSBCNetHomeActivity.this, updateLocale);
                        EntityLoader.setAppLocale(this,EntityLoader.parseLocale(updateLocale));
                        this.createErrorDialog();
                    }
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    boolean needRetry = bundle.getBoolean("retry", false);
                    log.debug("==retry:{}", needRetry);
                    ResourcePrepareManager prepareManager = ResourcePrepareManager
                            .getInstance();
                    if (needRetry) {
                        prepareManager.startWithCurrentVersion(
                                HSBCNetHomeActivity.this, handler);
                    } else {
                        // After a tap-started preparation the module is reopened only on the
                        // manager's first run; preparation not started by a tap posts message 27.
                        if (prepareManager.isFromButton()) {
                            if (prepareManager.firstRun) {
                                prepareManager.reopenModule();
                            }
                        } else {
                            handler.sendEmptyMessage(27);
                        }
                    }
                }
                break;
            case 20:
                this.handler.sendEmptyMessageDelayed(34, 600);
                break;
            }
        } catch (Exception e) {
            log.error("On activity result error", e);
        }
    }

    /**
     * checkMapsLib and applyOrientation run before super.onCreate. The screen is built only when
     * the application has an entity map and the intent's version has the expected prefix;
     * otherwise no layout is set here. Endpoint checks start when the config path
     * [0]["android"][0]["enable"] equals 1.0; a malformed path is logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkMapsLib();
        applyOrientation();
        this.app6 = (HSBCMain) this.getApplication();
        this.app6.cleanActivities();
        super.onCreate(savedInstanceState);
        if (this.app6 != null && this.app6.getEntityMap() != null) {
            hsbcNetVersion = getIntent().getStringExtra("hsbcNetVersion");
            log.debug("=== hsbcnet1:{}", hsbcNetVersion);
            if (!StringUtils.isEmpty(hsbcNetVersion) 
            		&& hsbcNetVersion.startsWith("HSBCnet")
                    ) {
                createErrorDialog();
                // configure host security
                EndPointSecurity epSec =  EndPointSecurity.getInstance();
                epSec.initialize();
                if (null != regionalConfig5) {
                    ArrayList configList = regionalConfig5.getEndPointSecurity();
                    if (configList != null) {
                        try {
                            double enable = ((Double) ((HashMap) ((ArrayList) ((HashMap) configList
                                    .get(0)).get("android")).get(0)).get("enable")).doubleValue();
                            if (enable == 1.0) {
	                            epSec.startCheck(this);
                            }
                        } catch (Exception e) {
                            log.error("Get end point security info error", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees the offer bitmaps and the background images held by the four cached views, and
     * unregisters the payment observer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseOfferImages();
        DensityUtil.releaseImage(homeBgImage);
        DensityUtil.releaseImage(offersBgImage);
        DensityUtil.releaseImage(extraBgImage);
        DensityUtil.releaseImage(loadingBgImage);
        P2pObserverRegistry.unregisterObserver();
    }

    /**
     * Back is always consumed so handleBackPress chooses between going home and showing the exit
     * dialog; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            handleBackPress();
            break;
        }
        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        log.debug(this.getClass().getName() + " onPause");
        super.onPause();
    }

    /**
     * In landscape the extra and disclaimer scroll views get side margins and are placed below the
     * header bar; every change then flags the page backgrounds and reloads the one on screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.isLandscapeMode()) {
            // adjust layout
            ScrollView extraScrollView = (ScrollView) findViewById(R.id.extra_scrollview);
            ScrollView disclaimerScrollView = (ScrollView) findViewById(R.id.disclaimer_scroll_view);
            int margin = getResources().getDimensionPixelSize(
                    R.dimen.prelogon_extra_layout_margin);
            if (extraScrollView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, 0, margin, 0);
                params.addRule(RelativeLayout.BELOW, R.id.header_bar);
                extraScrollView.setLayoutParams(params);
            }
            if (disclaimerScrollView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(margin, 0, margin, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.BELOW, R.id.header_bar);

                disclaimerScrollView.setLayoutParams(params);
            }
        }
        refreshPageBackground();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * On return to this screen the backgrounds are refreshed, cookies cleared again and analytics
     * reset. When a resource download failed, its list is empty and it was not started by a tap,
     * the web version is removed from the application's extraHosts and the download is retried.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        this.refreshPageBackground();
        this.clearCookiesIfNeeded();
        AnalyticsUtil.reset();
        log.debug("==HomeActivity restart");

        // Re-download: call this when home restart...
        try {
            ResourcePrepareManager prepareManager = ResourcePrepareManager
                    .getInstance();
            if (prepareManager != null
                    && prepareManager.isResourceFailed()
                    && prepareManager.isResourceListEmpty()
                    && !prepareManager.isFromButton()
                    ) {
                log.debug("==back to home and download fail resource");
                String webVersion = prepareManager.getWebVersion();
                app6.extraHosts.remove(webVersion);
                prepareManager.startFromRetry(this, handler);
            }
        } catch (Exception e) {
            log.error("back to home and re-download failed resource error",
                    e);
        }
    }

    @Override
    protected void onResume() {
        log.debug(this.getClass().getName() + " onResume");
        super.onResume();
        // Both timestamps are cleared on every resume.
        lastResumeTime = 0;
        lastPauseTime = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the home page's tracking config each time the screen becomes visible, once the
        // home config is loaded.
        if (this.home != null) {
            UrlUtils.sendWebtrends(this, this.home.getWebtrend());
        }
    }

    @Override
    protected void removeAllDialogs() {
        super.removeAllDialogs();
    }

    /**
     * Turns the "offers" module map into an Offers object by a JSON round trip.
     */
    public Offers getOffersConfig() {
        Map<String, Object> offersKey = CacheKeys
                .getModule("offers",
                        this.regionalConfig5);
        Offers offers = JsonUtil
                .getObjectFromJson(JsonUtil
                        .getJsonFromJavaObject(offersKey), Offers.class);
        return offers;
    }

    /**
     * Same round trip as getOffersConfig, but for the "footer" module into a Footer; the local
     * offersKey holds the footer's module map.
     */
    public Footer getFooterConfig() {
        Map<String, Object> offersKey = CacheKeys
                .getModule("footer",
                        this.regionalConfig5);
        Footer footer = JsonUtil
                .getObjectFromJson(JsonUtil
                        .getJsonFromJavaObject(offersKey), Footer.class);

        return footer;
    }

}

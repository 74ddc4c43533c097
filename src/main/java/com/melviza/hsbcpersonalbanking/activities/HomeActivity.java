package com.melviza.hsbcpersonalbanking.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.adapter.ViewListPagerAdapter;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;
import com.melviza.hsbcpersonalbanking.balancepeek.view.BalancePeekView;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.HelpItem;
import com.melviza.hsbcpersonalbanking.data.LocaleSettings;
import com.melviza.hsbcpersonalbanking.data.PageBundle;
import com.melviza.hsbcpersonalbanking.data.task.OfferBannerTask;
import com.melviza.hsbcpersonalbanking.download2.ResourcePrepareManager;
import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.json.Footer;
import com.melviza.hsbcpersonalbanking.json.Home;
import com.melviza.hsbcpersonalbanking.json.HomeBanner;
import com.melviza.hsbcpersonalbanking.json.JsonUtil;
import com.melviza.hsbcpersonalbanking.json.Offers;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.json.SpecialAnnouncement;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcActivityCallbacks;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcDialogs;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.EligibilityTask;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateService;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.p2p.P2pPaymentHelper;
import com.melviza.hsbcpersonalbanking.p2p.P2pUriParser;
import com.melviza.hsbcpersonalbanking.util.AnalyticsUtil;
import com.melviza.hsbcpersonalbanking.util.AsyncImageLoader;
import com.melviza.hsbcpersonalbanking.util.CacheKeys;
import com.melviza.hsbcpersonalbanking.util.Caption;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.SpecialAnnouncementChecker;
import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.url.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The pre-logon home of an "app" entity: the entity and language selectors, the home tiles of the regional
 * configuration (pages of rows of tiles with their icons; an item with a "bannerId" takes a whole row, its tile
 * beside the banner image of that module; a page indicator), the offers pager (the images and links of the offers
 * module's data url, OfferBannerTask), the footer (disclaimers, copyright and version), balance peek, and the NFC
 * payment status. A tile opens its module: web modules through their web
 * resources (ResourcePrepareManager) or straight in the browser screens, logon modules through
 * SSOLoadingActivity, the NFC journey through NfcNavigator.
 */
public class HomeActivity extends HSBCActivity implements ActivityCallback, NfcActivityCallbacks {

    static final org.slf4j.Logger logger = new ClassLogger(HomeActivity.class);

    static final int PAGE_HOME = 0;
    static final int PAGE_OFFERS = 1;
    static final int PAGE_FOOTER = 2;
    static final int TILES_PER_ROW = 3;
    static final int ROWS_PER_PAGE = 2;
    static final String NFC_MODULE = "nfc_android";
    /** card-state check after the payment service restarted */
    static final int PAYMENT_RESTART = 7006;
    /** the offers module's banners downloaded */
    static final int OFFERS_TASK = 6;

    RegionalConfig regionalConfig;
    String locale;
    Handler handler;
    ViewFlipper viewFlipper;
    ViewPager homePager;
    ViewPager offersPager;
    ImageView[] ratioDots = new ImageView[0];
    private ImageView[] offerDots = new ImageView[0];
    int currentPage = 0;
    List<String> offerUrls = new ArrayList<String>();
    BalancePeekView balancePeekView;
    int balancePeekState = 0;
    GestureDetector gestureDetector;
    boolean p2pPayment = false;
    boolean configRequested = false;
    private boolean vmgCounterResetRequired = false;

    private Home home;
    private Footer footer;
    private String webVersion;
    private final Map<String, View> tiles = new HashMap<String, View>();
    private NfcBroadcastReceiver nfcReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) { // a new home, not one recreated in another language under its pages
            ((HSBCMain) getApplication()).cleanActivities(); // the start's screens, as the HSBCnet home clears them
        }
        super.onCreate(savedInstanceState);
        regionalConfig = app.getRegionalConfig();
        if (regionalConfig == null || app.getEntityMap() == null) {
            logger.debug("no regional config, back to the start");
            restartToLoading();
            return;
        }
        locale = EntityLoader.getSavedLocale(this);
        if (locale == null) {
            locale = language;
        }
        boolean landscape = isLandscapeMode() && isOrientationChangeSupported();
        if (!app.isRightToLeft()) {
            setContentView(landscape ? R.layout.home_v1_5_new : R.layout.home_v1_5);
        } else {
            setContentView(landscape ? R.layout.home_v1_5_new_r : R.layout.home_v1_5_r);
        }
        handler = new HomeHandler(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.mViewFliper_vf);
        webVersion = ResourcePrepareManager.extractVersion(regionalConfig.getWebversions());

        if (regionalConfig.getHome() != null && !regionalConfig.getHome().isEmpty()) {
            home = regionalConfig.getHome().get(0);
        }
        footer = readModule("footer", Footer.class);
        setupHeader();
        setupTiles();
        setupOffers(readModule("offers", Offers.class));
        setupFooter();
        setupBalancePeek();
        registerNfcReceiver();
        if (home != null) {
            UrlUtils.sendWebtrends(this, home.getWebtrend());
        }

        String pushModuleId = getIntent().getStringExtra("pushModuleId");
        if (!StringUtils.isEmpty(pushModuleId)) {
            openPage(pushModuleId);
        }
        if (StringUtils.isEmpty(webVersion)) {
            handler.sendEmptyMessage(27);
        } else {
            ResourcePrepareManager.getInstance().startWithVersion(this, handler, webVersion);
        }
    }

    /**
     * @return the module of the regional configuration read as the given json class, or null
     */
    private <T> T readModule(String moduleId, Class<T> type) {
        Map<String, Object> module = CacheKeys.getModule(moduleId, regionalConfig);
        return module == null ? null : JsonUtil.getObjectFromJson(JsonUtil.getGsonInstance().toJson(module), type);
    }

    private void setupHeader() {
        TextView slogan = (TextView) findViewById(R.id.mobile_banking_text);
        String sloganText = home == null ? null : JsonUtil.getFirstNodeContentByLocale(home.getHomelabel(), locale);
        slogan.setText(StringUtils.isEmpty(sloganText) ? mobileBankingText : sloganText);

        TextView entity = (TextView) findViewById(R.id.home_country_selector_text);
        LocaleSettings current = app.getEntityInfo();
        entity.setText(current == null ? "" : current.labelFor(EntityLoader.parseLocale(locale)));
        if (app.getEntityMap().size() > 1) {
            entity.setOnClickListener(new CountrySelectorClickListener(this));
        }
        View languageSelector = findViewById(R.id.fl_language_selector);
        if (current != null && current.getEntries() != null && current.getEntries().size() > 1) {
            languageSelector.setOnClickListener(new LanguageSelectorClickListener(this));
        } else {
            languageSelector.setVisibility(View.GONE);
        }
        View info = findViewById(R.id.ibutton);
        if (footer != null) {
            info.setOnClickListener(new FooterClickListener(this, footer));
        } else {
            info.setVisibility(View.GONE);
        }
        findViewById(R.id.hsbclogo).setOnClickListener(new HomeActivityClickListener(this));
    }

    /**
     * The home tiles: the configuration's buttons (rows of modules) or its links, as pages of rows; tiles fill
     * rows of three, an item with a banner takes a row of its own.
     */
    private void setupTiles() {
        List<HashMap<String, String>> links = new ArrayList<HashMap<String, String>>();
        if (home != null && home.getButtons() != null) {
            for (HashMap<String, List<HashMap<String, String>>> group : home.getButtons()) {
                if (group != null && group.get("row") != null) {
                    links.addAll(group.get("row"));
                }
            }
        } else if (home != null && home.getLinks() != null) {
            links.addAll(home.getLinks());
        }
        List<List<HashMap<String, String>>> rows = new ArrayList<List<HashMap<String, String>>>();
        List<HashMap<String, String>> row = null;
        for (HashMap<String, String> link : links) {
            if (!NfcDeviceUtils.isNfcIconEnabled(link.get("id"), this)) {
                continue;
            }
            if (link.get("bannerId") != null) {
                row = null;
                rows.add(java.util.Collections.singletonList(link));
            } else {
                if (row == null || row.size() == TILES_PER_ROW) {
                    row = new ArrayList<HashMap<String, String>>();
                    rows.add(row);
                }
                row.add(link);
            }
        }
        List<View> pages = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        int index = 0;
        for (int start = 0; start < rows.size(); start += ROWS_PER_PAGE) {
            View page = inflater.inflate(R.layout.home_page_layout, null);
            TableLayout table = (TableLayout) page.findViewById(R.id.tl_buttons_page);
            for (List<HashMap<String, String>> items : rows.subList(start, Math.min(start + ROWS_PER_PAGE, rows.size()))) {
                if (items.get(0).get("bannerId") != null) {
                    table.addView(createBannerRow(items.get(0), index));
                    index++;
                    continue;
                }
                TableRow tableRow = new TableRow(this);
                for (int i = 0; i < items.size(); i++) {
                    tableRow.addView(createTile(items.get(i), index, i));
                }
                index += items.size();
                table.addView(tableRow);
            }
            pages.add(page);
        }
        homePager = (ViewPager) findViewById(R.id.vp_homeButtons);
        homePager.setAdapter(new ViewListPagerAdapter(pages));
        LinearLayout dots = (LinearLayout) findViewById(R.id.home_ratio_layout);
        ratioDots = addDots(dots, pages.size(), R.drawable.radio_selected, R.drawable.radio_unselected);
        for (int i = 0; i < ratioDots.length; i++) {
            ratioDots[i].setOnClickListener(new HomePagerTabListener(this, i));
        }
        homePager.setOnPageChangeListener(new HomePageIndicatorListener(this));
    }

    private View createTile(HashMap<String, String> link, int rowStart, int index) {
        String moduleId = link.get("id");
        HomeTableLayout tile = new HomeTableLayout(this, this);
        setTileContent(tile, moduleId);
        View button = tile.findViewById(R.id.ll_home_table_layout_item);
        if (index % 2 == 0) {
            button.setOnClickListener(new HomeButtonRowListener(this, rowStart, index, moduleId));
        } else {
            button.setOnClickListener(new HomeButtonRowSecondListener(this, rowStart, index, moduleId));
        }
        tiles.put(moduleId, tile);
        if (NFC_MODULE.equals(moduleId)) {
            setFeatureEnabled(NFC_MODULE, false);
        }
        return tile;
    }

    /**
     * A tile's label and its icon (the module's "img", downloaded once and kept).
     */
    private void setTileContent(View tile, String moduleId) {
        TextView label = (TextView) tile.findViewById(R.id.tv_home_table_layout_item);
        String text = labelOf(moduleId);
        label.setText(text != null ? text : moduleId);
        Map<String, Object> module = CacheKeys.getModule(moduleId, regionalConfig);
        Object img = module == null ? null : module.get("img");
        if (img instanceof String && !StringUtils.isEmpty((String) img)) {
            ImageView icon = (ImageView) tile.findViewById(R.id.iv_home_table_layout_item);
            new AsyncImageLoader(this, entityTitle(), locale, new HomeImageSetCallback(this, icon))
                    .loadBitmap((String) img, -1);
        }
    }

    /**
     * A row of its own: the item's tile beside the banner image of the banner module (HomeBanner), which opens
     * that module.
     */
    private View createBannerRow(HashMap<String, String> link, int index) {
        String moduleId = link.get("id");
        String bannerId = link.get("bannerId");
        View row = getLayoutInflater().inflate(R.layout.pre_logon_homepage_layout_rowtwo, null);
        View tile = row.findViewById(R.id.ll_iv_tv);
        setTileContent(row, moduleId);
        tile.setOnClickListener(new HomeBannerIndexClickListener(this, index, moduleId));
        tiles.put(moduleId, tile);
        HomeBanner banner = readModule(bannerId, HomeBanner.class);
        if (banner != null) {
            ImageView image = (ImageView) row.findViewById(R.id.gv_layout_item_one);
            image.setContentDescription(labelOf(bannerId));
            String imgUrl = JsonUtil.getFirstNodeContentByLocale(banner.getBannerImg(), locale);
            if (!StringUtils.isEmpty(imgUrl)) {
                int height = DensityUtil.dpToPx(this, 80.0F);
                int width = DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 96.0F);
                int refreshPeriod = banner.getRefreshPeriod() != null ? banner.getRefreshPeriod() * 1000 : 0;
                new AsyncImageLoader(this, entityTitle(), locale, new HomeImageLoadCallback(this, image, width, height))
                        .loadBitmap(imgUrl, refreshPeriod);
            }
            if (!StringUtils.isEmpty(JsonUtil.getFirstNodeContentByLocale(banner.getWeburl(), locale))) {
                image.setOnClickListener(new HomeBannerClickListener(this, bannerId));
            }
        }
        return row;
    }

    private String entityTitle() {
        LocaleSettings current = app.getEntityInfo();
        return current == null ? "" : current.getTitle();
    }

    /**
     * @return the module's label in the current language, or null
     */
    private String labelOf(String moduleId) {
        return RegionalConfigUtil.getLocalizedContent(CacheKeys.getModule(moduleId, regionalConfig), "label", locale);
    }

    private ImageView[] addDots(LinearLayout layout, int count, int selected, int unselected) {
        ImageView[] dots = new ImageView[count > 1 ? count : 0];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(this);
            dots[i].setBackgroundResource(i == 0 ? selected : unselected);
            int size = DensityUtil.dpToPx(this, 7.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = DensityUtil.dpToPx(this, 5.0F);
            layout.addView(dots[i], params);
        }
        return dots;
    }

    /**
     * The offers page: the offers module's data url names the offer banners (images and the pages they open),
     * which OfferBannerTask downloads and keeps; a click opens the offer in the browser screen.
     */
    private void setupOffers(Offers offers) {
        offersPager = new ViewPager(this);
        offersPager.setAdapter(new ViewListPagerAdapter(new ArrayList<View>()));
        offersPager.setOnPageChangeListener(new HomePageChangeListener(this));
        LinearLayout offerLayout = (LinearLayout) findViewById(R.id.offer_layout);
        offerLayout.addView(offersPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(this, 200.0F)));
        if (offers == null) {
            return;
        }
        String dataUrl = JsonUtil.getFirstNodeContentByLocale(offers.getDataurl(), locale);
        if (!StringUtils.isEmpty(dataUrl)) {
            HelpItem item = new HelpItem();
            item.setCaption(new Caption(this));
            item.setDescription(entityTitle());
            item.setCode(dataUrl);
            item.setHint(locale);
            OfferBannerTask task = new OfferBannerTask(this, this, OFFERS_TASK);
            addTask(task);
            task.execute(item);
        }
        UrlUtils.sendWebtrends(this, offers.getWebtrend());
    }

    void showOfferImages(PageBundle bundle) {
        List<View> pages = new ArrayList<View>();
        offerUrls.clear();
        TreeMap<Integer, Bitmap> images = bundle.getImages();
        LayoutInflater inflater = getLayoutInflater();
        for (Map.Entry<Integer, Bitmap> image : images.entrySet()) {
            View page = inflater.inflate(R.layout.offer_image_layout, null);
            ((ImageView) page.findViewById(R.id.offer_image)).setImageBitmap(image.getValue());
            page.setOnClickListener(new OfferClickListener(this, offerUrls.size()));
            offerUrls.add(bundle.getLabels().get(image.getKey()));
            pages.add(page);
        }
        offersPager.setAdapter(new ViewListPagerAdapter(pages));
        LinearLayout dots = (LinearLayout) findViewById(R.id.offer_ratio_layout);
        dots.removeAllViews();
        offerDots = addDots(dots, pages.size(), R.drawable.home_img_ratio_selected, R.drawable.home_img_ratio);
    }

    /**
     * The footer page: its links (disclaimers), the copyright and the app's version.
     */
    private void setupFooter() {
        List<HashMap<String, String>> links = footer == null || footer.getLinks() == null
                ? new ArrayList<HashMap<String, String>>() : footer.getLinks();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (HashMap<String, String> link : links) {
            Map<String, Object> row = new HashMap<String, Object>();
            String text = labelOf(link.get("id"));
            row.put("text", text != null ? text : link.get("id"));
            row.put("img", R.drawable.arrow_right);
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.disclaimer_list);
        HomeItemAdapter adapter = new HomeItemAdapter(this, this, rows, R.layout.home_list_item,
                new String[] {"text", "img"}, new int[] {R.id.list_item_text, R.id.list_item_arrow});
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DisclaimerListItemClickListener(this, links));
        DensityUtil.setListHeight(list, DensityUtil.measureListHeight(adapter, list, false));
        if (regionalConfig.getCopyright() != null && !regionalConfig.getCopyright().isEmpty()) {
            String copyright = JsonUtil.getContentByLocale(regionalConfig.getCopyright().get(0), locale);
            if (copyright != null && copyright.contains("%year%")) {
                copyright = copyright.replace("%year%", new java.text.SimpleDateFormat("yyyy").format(new java.util.Date()));
            }
            ((TextView) findViewById(R.id.copyright_text)).setText(copyright);
        }
        ((TextView) findViewById(R.id.version_text)).setText(versionText + " "
                + EntityLoader.getAppVersionName(this));
        TextView openSource = new TextView(this);
        openSource.setText(RegionalConfigUtil.getLabel(this, localisedString, null, "openSource", locale));
        openSource.setOnClickListener(new OpenSourceAckClickListener(this));
        ((ViewGroup) findViewById(R.id.version_text).getParent()).addView(openSource);
    }

    private void setupBalancePeek() {
        if (regionalConfig.getSupportBalancePeek() == 1) {
            balancePeekView = (BalancePeekView) getLayoutInflater().inflate(R.layout.view_balance_peek, null);
            balancePeekView.setHandler(handler);
            Hook hook = new Hook(this, handler);
            hook.setWebview(balancePeekView.getWebView());
            balancePeekView.setHook(hook);
            ViewGroup content = (ViewGroup) viewFlipper.getParent();
            LinearLayout coachmark = (LinearLayout) getLayoutInflater().inflate(R.layout.balance_peek_coachmark, null);
            content.addView(coachmark, content.indexOfChild(viewFlipper));
            balancePeekView.setCoachmarkView(coachmark);
            balancePeekView.updateCoachmarkVisibility(app);
            ((ViewGroup) content.getParent()).addView(balancePeekView);
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    balancePeekView.recordScrollStart(e1, e2, distanceX, distanceY);
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    balancePeekView.handleScrollEnd(e1, e2, velocityX, velocityY);
                    return false;
                }
            });
            homePager.setOnTouchListener(new HomeTouchListener(this));
        }
    }

    private void registerNfcReceiver() {
        nfcReceiver = new NfcBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
        filter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY");
        filter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
        filter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET");
        filter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
        filter.addAction("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT");
        filter.addAction("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT");
        registerReceiver(nfcReceiver, filter, NfcConstants.NFC_SE_PERMISSION, null);
    }

    /**
     * Opens the module of a tile, link or push.
     */
    public void openPage(String moduleId) {
        openPageWithFlag(moduleId, false);
    }

    /**
     * Opens a module: "app" modules of the home itself (offers, footer, NFC) show here; the others are
     * dispatched; web modules that open in the browser ask first.
     *
     * @param direct true when no confirmation may be asked
     */
    public void openPageWithFlag(String moduleId, boolean direct) {
        Map<String, Object> module = CacheKeys.getModule(moduleId, regionalConfig);
        if (module == null) {
            logger.error("no module " + moduleId);
            showDialog(3);
            return;
        }
        if (!RegionalConfigUtil.isEnabled(module, "offline") && !EntityLoader.isNetworkAvailable(this)) {
            showDialog(5);
            return;
        }
        String type = (String) module.get("type");
        String url = RegionalConfigUtil.getWebUrl(this, module, locale);
        if ("app".equals(type) && "offers".equals(moduleId)) {
            showPage(PAGE_OFFERS);
        } else if ("app".equals(type) && "footer".equals(moduleId)) {
            onFooterClicked(footer);
        } else if (NFC_MODULE.equals(moduleId)) {
            NfcNavigator.startNfcFlow(this);
        } else if (RegionalConfigUtil.isEnabled(module, "openInBrowser") && url != null) {
            new AlertDialog.Builder(this).setMessage(openInBrowserText)
                    .setPositiveButton(okText, new ViewUrlDialogClickListener(this, url))
                    .setNegativeButton(cancelText, new NoOpDialogClickListener(this)).show();
        } else {
            dispatchModuleClick(moduleId, !direct && RegionalConfigUtil.isEnabled(module, "confirm"), url);
        }
    }

    /**
     * Starts a module, after the user confirms when asked.
     */
    public void dispatchModuleClick(String moduleId, boolean confirm, String url) {
        if (confirm) {
            new AlertDialog.Builder(this).setMessage(confirmText != null ? confirmText : okText)
                    .setPositiveButton(okText, new ConfirmDialogClickListener(this, moduleId, url))
                    .setNegativeButton(cancelText, new NoOpDialogClickListener(this)).show();
            return;
        }
        Map<String, Object> module = CacheKeys.getModule(moduleId, regionalConfig);
        boolean logon = module != null && RegionalConfigUtil.isEnabled(module, "isLogonFunc");
        if (!StringUtils.isEmpty(webVersion)) {
            ResourcePrepareManager.getInstance().startFromClick(this, handler, webVersion, true, moduleId, url);
        } else if (url != null) {
            ModuleLauncher.launch(this, url, logon, moduleId);
        } else {
            showDialog(3);
        }
    }

    /**
     * Shows the footer page.
     */
    public void onFooterClicked(Footer footer) {
        if (footer != null) {
            UrlUtils.sendWebtrends(this, footer.getWebtrend());
        }
        showPage(PAGE_FOOTER);
    }

    void showPage(int page) {
        if (viewFlipper.getDisplayedChild() != page) {
            viewFlipper.setDisplayedChild(page);
        }
    }

    public void selectPage(int position) {
        if (position >= 0 && position < offerDots.length) {
            offerDots[position].setBackgroundResource(R.drawable.home_img_ratio_selected);
        }
    }

    public void unselectPage(int position) {
        if (position >= 0 && position < offerDots.length) {
            offerDots[position].setBackgroundResource(R.drawable.home_img_ratio);
        }
    }

    /**
     * Turns the tile of a module on or off (the NFC payment tile follows the payment service).
     */
    public void setFeatureEnabled(String moduleId, boolean enabled) {
        View tile = tiles.get(moduleId);
        if (tile != null) {
            tile.setEnabled(enabled);
            tile.setAlpha(enabled ? 1.0F : 0.5F);
        }
    }

    /**
     * The payment service is up again: its card's state is checked anew.
     */
    public void restartPayment() {
        setFeatureEnabled(NFC_MODULE, false);
        CardLifeCycleCheckTask task = CardLifeCycleCheckTask.renew(getApplicationContext(), this, PAYMENT_RESTART, false);
        onNfcStatusCallback(task);
        task.execute();
    }

    /**
     * The NFC journey opens its screens from the home (NfcNavigator hands it their intents).
     */
    public void handleNewIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * After a payment's message: the tile waits for the counter reset when one is required.
     */
    public void checkCounterReset(boolean required) {
        updateVmgCounterReset(required);
    }

    public void refreshCardSettings() {
        restartPayment();
    }

    /**
     * The home's NFC receiver lives with the screen (registered on create, unregistered on destroy).
     */
    public void disableNfcControls() {
    }

    public void enableNfcControls() {
    }

    public void clearPendingCallbacks() {
    }

    /**
     * The payment counter must be reset before the next payment, or no longer.
     */
    public void updateVmgCounterReset(boolean required) {
        vmgCounterResetRequired = required;
        setFeatureEnabled(NFC_MODULE, !required);
    }

    /**
     * Keeps the card-state check that the NFC journey runs, so that it ends with the screen.
     */
    public void onNfcStatusCallback(CardLifeCycleCheckTask task) {
        addTask(task);
    }

    /**
     * The card needs an issuer update: the update service runs it in the background.
     */
    public void startBackgroundUpdate() {
        startService(new Intent(this, NfcUpdateService.class));
    }

    /**
     * @return true while another screen is in front of the home
     */
    public boolean isActivityActive() {
        return getStatus() != STATE_RUNNING;
    }

    public boolean isInBackground() {
        return app.isRunInBackground();
    }

    /**
     * @return true when the device has been offline longer than the configuration allows; the user is told
     */
    public boolean isOfflineTooLong() {
        int days = regionalConfig.getnDaysWithoutInternetConnection();
        long lastOnline = getSharedPreferences("prefDtMillie", Context.MODE_PRIVATE).getLong("dtMillies", 0L);
        if (days <= 0 || lastOnline <= 0 || EntityLoader.isNetworkAvailable(this)) {
            return false;
        }
        if (System.currentTimeMillis() - lastOnline > days * 24L * 3600L * 1000L) {
            new AlertDialog.Builder(this).setTitle(networkErrorTitle).setMessage(networkErrorMessage)
                    .setPositiveButton(okText, new NoOpDialogClickListener(this)).setCancelable(false)
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Shows the configuration's special announcement when it is due; closing it goes on with the start
     * (message 32).
     *
     * @return true when the announcement shows
     */
    public boolean checkSpecialAnnouncement() {
        List<SpecialAnnouncement> announcements = regionalConfig.getSpecialAnnouncement();
        if (announcements == null || announcements.isEmpty() || !SpecialAnnouncementChecker
                .isSpecialAnnouncementVisible(announcements.get(0), this, "android")) {
            return false;
        }
        PrefsHelper prefs = new PrefsHelper(this);
        if (prefs.getString("specialAnnVersion").equalsIgnoreCase(announcements.get(0).getSpecialAnnouncementVersion())
                && !"false".equalsIgnoreCase(prefs.getString("specialAnnDntShowMsgCheck"))) {
            return false;
        }
        AnnouncementDialogs.showSpecialAnnouncement(handler, this, regionalConfig, locale);
        return true;
    }

    /**
     * Opens the P2P payment that the app was started for, through the logon module.
     *
     * @return true when the app was started for a P2P payment
     */
    public boolean handleP2pPayment() {
        Intent intent = getIntent();
        p2pPayment = intent.getBooleanExtra("p2p_payment", false);
        if (p2pPayment) {
            Uri uri = intent.getParcelableExtra("p2p_payment_uri");
            String url = uri == null ? null : P2pPaymentHelper.getTargetUrl(regionalConfig, locale,
                    P2pUriParser.getActionType(uri));
            String entityId = EntityLoader.getEntityId(this);
            if (StringUtils.isEmpty(entityId)) {
                entityId = "entityIdIsNull";
            }
            String encoded = P2pPaymentHelper.getPaymentInfo(regionalConfig).getReceiveUrl_endcoded();
            if ("false".equals(encoded)) {
                AnalyticsUtil.putValue("p2p_tid", P2pUriParser.extractTransferId(uri).trim(), entityId);
            } else if ("true".equals(encoded) || encoded.trim().isEmpty()) {
                AnalyticsUtil.putValue("p2p_tid", P2pUriParser.getTransferId(uri), entityId);
            }
            AnalyticsUtil.putValue("ToPage", url, entityId);
            intent.removeExtra("p2p_payment");
            intent.removeExtra("p2p_payment_uri");
            Map<String, Object> logon = CacheKeys.getModule("personalLogon", regionalConfig);
            if (logon != null) {
                dispatchModuleClick("personalLogon", false,
                        url != null ? url : RegionalConfigUtil.getWebUrl(this, logon, locale));
            }
        }
        return p2pPayment;
    }

    public void refreshBalancePeek() {
        if (balancePeekView != null) {
            balancePeekView.reloadWebView();
            balancePeekView.loadPage(RegionalConfigUtil.getBalancePeekUrl(this,
                    CacheKeys.getModule(BalancePeekUtil.MODULE_ID, regionalConfig), locale));
        }
    }

    /**
     * Starts the app again from its start screen.
     */
    public void restartToLoading() {
        app.resetApplication();
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Back: from an inner page to the home page, from the home page the exit question.
     */
    public void handleBack() {
        if (viewFlipper != null && viewFlipper.getDisplayedChild() != PAGE_HOME) {
            showPage(PAGE_HOME);
        } else {
            showDialog(7);
        }
    }

    /**
     * Warns when the developer option "don't keep activities" is on.
     */
    public void createDontKeepActivitiesDialog() {
        if (ModuleLauncher.isDontKeepActivitiesEnabled(app)) {
            showDialog(10);
        }
    }

    /**
     * Back to the first page of the home.
     */
    public void createNotSupportedDialog() {
        showPage(PAGE_HOME);
        if (homePager != null) {
            homePager.setCurrentItem(0);
        }
    }

    public boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringExtra("locale") != null) {
            String newLocale = data.getStringExtra("locale");
            LocaleSettings entity = app.getEntityInfo();
            if (entity != null) {
                EntityLoader.saveEntityPrefs(this, entity.getTitle(),
                        entity.descriptionFor(EntityLoader.parseLocale(newLocale)), newLocale);
            }
            restartToLoading();
        } else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            ResourcePrepareManager prepareManager = ResourcePrepareManager.getInstance();
            if (data.getBooleanExtra("retry", false)) {
                prepareManager.startFromRetry(this, handler);
            } else if (prepareManager.isFromButton()) {
                if (prepareManager.firstRun) {
                    prepareManager.reopenModule();
                }
            } else {
                handler.sendEmptyMessage(27);
            }
        }
    }

    /** While the balance peek shows (the pager hidden), its swipes and a release reach the peek's gestures. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (balancePeekState == BalancePeekView.STATE_SHOWN) {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                balancePeekView.onTouchRelease();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void handleCallback(CallbackTask task, int ref) {
        super.handleCallback(task, ref);
        if (ref == OFFERS_TASK && task.getResultCode() == 0 && task.getResult() != null) {
            showOfferImages((PageBundle) task.getResult());
        }
        if (ref == 7002 || ref == 7004 || ref == PAYMENT_RESTART) {
            DeviceCheckStatus status = CardLifeCycleCheckTask.getCheckStatus();
            setFeatureEnabled(NFC_MODULE, !vmgCounterResetRequired
                    && status == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY);
            if (ref == 7004 && status == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY
                    && "SIM_SE".equals(EligibilityTask.getFormFactor())) {
                NfcDialogs.dismissProgressDialog();
                NfcNavigator.startPaymentCheck(this, false);
            } else if (ref != PAYMENT_RESTART) {
                NfcDialogs.dismissProgressDialog();
                NfcNavigator.handleCheckResult(this, status);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (nfcReceiver != null) {
            unregisterReceiver(nfcReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    public static class NfcBroadcastReceiver extends BroadcastReceiver
    {

        final HomeActivity homeActivity;

        public NfcBroadcastReceiver(HomeActivity homeactivity)
        {
            super();
            homeActivity = homeactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            HomeActivity.logger.debug("Recieved {}", intent.getAction());
            if(homeActivity.isActivityActive())
            {
                return;
            }
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED"))
            {
                Bundle extras = intent.getExtras();
                String errorDescription = extras.getString("payment_error_description");
                String errorCode = extras.getString("payment_error_exception_code");
                if(errorDescription != null)
                {
                    NfcDialogs.showAlertMessageDialog(homeActivity, errorCode);
                }
                else
                {
                    DeviceCheckStatus devicecheckstatus = CardLifeCycleCheckTask.getCheckStatus();
                    if(devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED && devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED && devicecheckstatus != DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED)
                        homeActivity.restartPayment();
                }
            }
            else
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY"))
            {
                Bundle extras = intent.getExtras();
                boolean canStart = extras.getBoolean("payment_can_start");
                String errorDescription = extras.getString("payment_error_description");
                String errorCode = extras.getString("payment_error_exception_code");
                if(errorDescription != null)
                {
                    NfcDialogs.showAlertMessageDialog(homeActivity, errorCode);
                }
                else
                if(canStart)
                {
                    homeActivity.setFeatureEnabled("nfc_android", true);
                }
            }
            else
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK"))
            {
                try
                {
                    boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                    HomeActivity.logger.debug((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                    if(isDefaultCard)
                    {
                        return;
                    }
                }
                catch(Exception ex)
                {
                    HomeActivity.logger.error(ex.getMessage(), ex);
                    NfcDialogs.showErrorDialog(homeActivity, (new StringBuilder()).append("").append(ErrorCodeMapper.mapException(ex)).toString());
                    return;
                }
                NfcDialogs.dismissProgressDialog();
                homeActivity.setFeatureEnabled("nfc_android", false);
                Bundle extras = intent.getExtras();
                String paymentResult = extras.getString("payment_attempt_result");
                HomeActivity.logger.debug("payment attmpet result {}", paymentResult);
                if(!paymentResult.equals("TIMEOUT"))
                {
                    if(paymentResult.equals("DECLINED_OFFLINE"))
                    {
                        NfcDeviceUtils.vibrate2(context, 1000);
                        extras.getBoolean("is_require_vmg_counter_reset");
                        boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                        NfcDialogs.showPasscodeDialog(homeActivity, false, thresholdReached);
                    }
                    else
                    if(paymentResult.equals("NOT_INITED"))
                    {
                        NfcDeviceUtils.vibrate2(context, 1000);
                        extras.getBoolean("is_require_vmg_counter_reset");
                        boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                        NfcDialogs.showPasscodeRetryDialog(homeActivity, false, thresholdReached);
                    }
                    else
                    if(paymentResult.equals("EXECUTED"))
                    {
                        NfcDialogs.showProgressDialog(homeActivity, NfcConfigManager.getMoveDeviceAwayFromPos(context));
                    }
                    else
                    if(paymentResult.equals("COMPLETED"))
                    {
                        NfcDeviceUtils.vibrate2(context, 1000);
                        String currency = extras.getString("tx_currency");
                        String amount = extras.getString("tx_amount");
                        boolean requireCounterReset = extras.getBoolean("is_require_vmg_counter_reset");
                        boolean thresholdReached = extras.getBoolean("is_ctcnp_reset_threshold_reached");
                        NfcDialogs.showReplacedMessageDialog(homeActivity, currency, amount, requireCounterReset, thresholdReached);
                    }
                    else
                    if(paymentResult.equals("ERROR"))
                    {
                        NfcDeviceUtils.vibrate2(context, 1000);
                        extras.getString("payment_error_description");
                        String errorCode = extras.getString("payment_error_exception_code");
                        NfcDialogs.showErrorDialog(homeActivity, errorCode);
                    }
                    else
                    if(!paymentResult.equals("CANCELLED") && paymentResult.equals("REQUIRES_CONSUMER_DEVICE_CVM"))
                    {
                        NfcDeviceUtils.vibrate2(context, 1000);
                        NfcNavigator.openActivityForKey(homeActivity, "highValuePayment");
                    }
                }
            }
            else
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET"))
            {
                NfcDialogs.dismissProgressDialog();
                intent.getExtras().getBoolean("is_ctcnp_reset_threshold_reached");
                homeActivity.updateVmgCounterReset(false);
            }
            else
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE"))
            {
                NfcDialogs.dismissProgressDialog();
                Bundle extras = intent.getExtras();
                boolean requireIssuerUpdate = extras.getBoolean("is_require_vmg_issuer_update");
                String errorDescription = extras.getString("payment_error_description");
                String errorCode = extras.getString("payment_error_exception_code");
                if(errorDescription != null)
                    NfcNavigator.openActivityForKey(homeActivity, (new StringBuilder()).append("contactUs?").append(errorCode).toString());
                else
                if(requireIssuerUpdate)
                    NfcNavigator.openActivityForKey(homeActivity, "contactUs?6004");
                else
                    NfcNavigator.openActivityForKey(homeActivity, "contactUs?issuerUpdateSuccessful");
            }
            else
            if(intent.getAction().equals("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT"))
            {
                if(homeActivity.isInBackground())
                {
                    HomeActivity.logger.debug("skip creating background polling notification");
                }
                else
                {
                    try
                    {
                        boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                        HomeActivity.logger.debug((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                        if(isDefaultCard)
                        {
                            homeActivity.setFeatureEnabled("nfc_android", false);
                            TsmBackgroundNotification.showNotification(context);
                        }
                    }
                    catch(Exception exception)
                    {
                        HomeActivity.logger.debug("no default card, ignore com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT");
                    }
                }
            }
            else
            if(intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT"))
            {
                try
                {
                    if(CardLifeCycleCheckTask.getCheckStatus() == DeviceCheckStatus.FINISH_DEVICE_READY_TO_PAY)
                    {
                        boolean isDefaultCard = NfcSeWrapper.getDefaultCardSettings(context).isDefaultCard();
                        HomeActivity.logger.debug((new StringBuilder()).append("@@ isDefaultCard? ").append(isDefaultCard).toString());
                        if(isDefaultCard)
                        {
                            homeActivity.setFeatureEnabled("nfc_android", true);
                        }
                    } else
                    {
                        homeActivity.setFeatureEnabled("nfc_android", false);
                    }
                }
                catch(Exception exception)
                {
                    HomeActivity.logger.debug("no default card, ignore com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT");
                }
                TsmBackgroundNotification.hideNotification();
            }
        }
    }
}

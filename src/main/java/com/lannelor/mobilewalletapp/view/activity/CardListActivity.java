/*
 * Drives the payment-card home screen. It shows the cards in a CardGallery backed by a shared
 * static CardAdapter, marks the default card, and switches the pay button between pay and unlock
 * modes. It also turns NFC transaction intents into engine events. Card and payment settings are
 * read or changed by small tasks on one single-thread executor, and every call site waits on a
 * CountDownLatch until its task counts down, so these tasks run one at a time in submission order.
 * onCreate must run first, because it looks up the views, sets the static instance and
 * fragmentManager, and loads the default card.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.DrawableResources;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.StringRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.engine.impl.EngineEventImpl;
import com.lannelor.mobilewalletapp.engine.main.MainEngine;
import com.lannelor.mobilewalletapp.ui.controller.ViewMarker;
import com.lannelor.mobilewalletapp.ui.controller.ViewState;
import com.lannelor.mobilewalletapp.impl.android.cardimage.CardImages;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.support.AndroidUtils;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.CardGallery;
import com.lannelor.mobilewalletapp.view.activity.adapter.CardAdapter;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPaymentHome;
import com.brivarex.webtrends.WebtrendsTracker;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;

/**
 * Screen state lives partly in static fields (instance, cardAdapter, fragmentManager, the layouts
 * and dialog), so other classes can reach the most recently created activity and its adapter. Each
 * new onCreate overwrites them.
 */
public class CardListActivity extends BigHeaderedMmppuiActivity implements ViewMarker
{
    /**
     * The three CARD_STATE values are the ones stored in cardState: 1 means the shown card is the
     * default, 2 means it is not, and 3 means locked. refreshButtons picks the default-card icon
     * from them.
     */
    public static final int CARD_STATE_LOCKED = 3;
    public static final int CARD_STATE_DEFAULT = 1;
    public static final int CARD_STATE_UNCHECKED = 2;
    /**
     * Static and set in onCreate; removeCurrentFragment and showMainLayout toggle this container
     * against linearLayoutMain to swap between the PIN fragment and the card screen.
     */
    public static LinearLayout textViewWrapperLayout;
    public static LinearLayout linearLayoutMain;
    public static MessageDialog messageDialog;
    /**
     * Shared by every instance and by static helpers; resetCardAdapter, clearCardAdapter and
     * resetAdapter replace or drop it, and loadDefaultCard and initGallery rebuild it when it is
     * null.
     */
    public static CardAdapter cardAdapter;
    public static FragmentManager fragmentManager;
    /**
     * Both button keys double as localization keys: updateButtonDisplay and updateText pass
     * currentButtonKey to Localization to label defaultCardText.
     */
    public static final String DEFAULT_CARD_KEY = "defaultCardButton";
    public static final String LOCKED_CARD_KEY = "lockedCardButton";
    /**
     * The PAY_MODE values are stored in payMode. Mode 1 labels the pay button "pressToPay" and
     * keeps it enabled in refreshButtons; mode 2 labels it "unlockCard" and dims and disables it
     * there.
     */
    public static final int PAY_MODE_DEFAULT = 1;
    public static final int PAY_MODE_LOCKED = 2;
    private static final int TIMEOUT_SECONDS = 30;
    protected static final Logger log = new LevelLogger(CardListActivity.class);
    /**
     * A single thread, so tasks queued from loadDefaultCard, setPayPassEnabled, setDefaultCard,
     * onCreate and showMainLayout never overlap and run in the order they were queued.
     */
    static final Executor executor = Executors.newSingleThreadExecutor();
    public static String currentButtonKey = DEFAULT_CARD_KEY;
    public static String cardLockMessageKey = "cardLockMessage";
    /**
     * Holds the AID bytes of the default card. loadDefaultCard clears it before its fetch task
     * runs, and refreshGallery overwrites it. updateButtonDisplay compares it by content, and the
     * adapter's reorder calls receive it.
     */
    byte[] defaultCardAid;
    protected CardInfo cardInfo;
    protected static Fragment pinVerFragment;
    protected Fragment webViewFragment;
    static CardListActivity instance;
    private RelativeLayout defaultCardLayout;
    private RelativeLayout cardArrowLayout;
    TextView defaultCardText;
    TextView cardLockText;
    ImageButton leftArrow;
    ImageButton rightArrow;
    ImageView dotImage0;
    ImageView dotImage1;
    private ImageView noteImage;
    private TextView noteText;
    TextView lockCardText;
    LinearLayout noteLayout;
    Button payButton;
    private ImageButton defaultCardIcon;
    ProgressDialog progressDialog;
    TextView countDownText;
    TextView countDownUnitText;
    RelativeLayout progressWaveLayout;
    ImageView waveImage;
    TextView cardNameText;
    TextView cardNumberText;
    TextView expiryText;
    private ImageView cardLockImage;
    CardGallery cardGallery;
    Timer timer;
    private ViewState viewState;
    MainMenuActivity mainMenuActivity;
    /**
     * cardState and payMode start at 1 (default card, pay mode) and are later set from the
     * CARD_STATE and PAY_MODE constants.
     */
    int galleryState;
    int cardState;
    int payMode;
    private boolean transactionInProgress;
    /**
     * Boxed flags compared through booleanValue or unboxing. deactivated stops deactivate from
     * starting a second worker thread until it is reset to false in onCreate.
     */
    Boolean deactivated;
    Boolean pendingStop;
    /**
     * Filled by the TransactionCountLoader task in onCreate; a value of 12 or more can trigger
     * VelocityThresholdTask.
     */
    int attemptCount;
    boolean payPassEnabled;
    int tickCount;
    /**
     * Non-null only while a PayPass countdown task is scheduled; cancelPayPassTimer cancels it and
     * sets it back to null so repeated calls do nothing.
     */
    TimerTask payPassTimerTask;
    public boolean cardLockPending;
    boolean pressed;
    boolean payPassPending;
    boolean payPassSetting;
    /**
     * Built once in the constructor and reused by every postUiUpdate call, so one
     * CardListPayPassTimer instance handles all posted updates.
     */
    private Runnable uiRunnable;
    
    public CardListActivity()
    {
        galleryState = 1;
        cardState = 1;
        payMode = 1;
        transactionInProgress = false;
        deactivated = Boolean.valueOf(false);
        pendingStop = Boolean.valueOf(false);
        attemptCount = 0;
        payPassEnabled = false;
        tickCount = 0;
        payPassTimerTask = null;
        cardLockPending = false;
        // The runnable captures this activity, so it refers to the instance being constructed and
        // not to the static instance.
        uiRunnable = (new CardListPayPassTimer(this));
    }

    /**
     * Views are looked up again here, so the method also works when onResume calls it after
     * onCreate. It needs a non-null cardAdapter, because the card count decides whether the arrow
     * row is shown at all.
     */
    private void setupCardArrows() {
    	cardArrowLayout = (RelativeLayout) this.findViewById(ViewIds.card_arrow_layout);
    	rightArrow = (ImageButton) this.findViewById(ViewIds.right_arrow);
    	leftArrow = (ImageButton) this.findViewById(ViewIds.left_arrow);
    	dotImage0 = (ImageView) this.findViewById(ViewIds.imgdot0);
		dotImage1 = (ImageView) this.findViewById(ViewIds.imgdot1);

        // With exactly one card there is nothing to page to, so the whole arrow and dot row is
        // hidden and no listeners are attached.
        if(cardAdapter.getCount() == 1)
        	cardArrowLayout.setVisibility(View.GONE);
        else {
        	cardArrowLayout.setVisibility(View.VISIBLE);
        	// Only the first position forces the right arrow; at any other position the arrows
        	// keep whatever visibility they already had.
        	if(cardGallery.getSelectedItemPosition() == 0)
            	showRightArrow();
        	rightArrow.setOnClickListener(new CardListConfirmListener(this));
			leftArrow.setOnClickListener(new CardListCancelListener(this));
        }
    }
    
    /**
     * The two dots act as a page indicator: the dot for the current page gets full alpha and the
     * other gets 0.6. Here dot 1 is highlighted while only the left arrow is visible.
     */
    final void showLeftArrow() {
		rightArrow.setVisibility(View.GONE);
		leftArrow.setVisibility(View.VISIBLE);
		dotImage1.setAlpha(1.0f);
		dotImage0.setAlpha(0.6f);
	}
	
	/**
	 * Mirror of showLeftArrow: at the first page only the right arrow shows and dot 0 is
	 * highlighted. refreshGallery sets the same state inline when there is more than one card.
	 */
	final void showRightArrow() {
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.VISIBLE);
		dotImage0.setAlpha(1.0f);
		dotImage1.setAlpha(0.6f);
	}

    private void applyPressColors()
    {
        // Resolves the theme's "tab_menu_press" colour through the static instance, which onCreate
        // sets to this activity, so it must not run before onCreate.
        countDownText.setTextColor(instance.getResources().getColor(ThemeManager.getThemeColorId("tab_menu_press")));
        countDownUnitText.setTextColor(instance.getResources().getColor(ThemeManager.getThemeColorId("tab_menu_press")));
    }

    /**
     * Picks which card the gallery shows first and sets the default-card icon, cardState and lock
     * layout from the default AID. It touches views directly and blocks on the executor, so it
     * belongs on the UI thread after the views are found.
     */
    private void loadDefaultCard()
    {
        boolean flag = true;
        if(cardAdapter == null)
        {
            // If construction throws, the exception is only logged and cardAdapter stays null, so
            // the later adapter calls in this method depend on construction succeeding.
            try
            {
                cardAdapter = new CardAdapter(this);
            }
            catch(Exception exception)
            {
                log.debug(exception.getMessage(), exception);
            }
        }
        // Clearing first means a fetch that leaves the field unset is read below as "no default
        // card".
        defaultCardAid = null;
        // Block until the background task has looked up the default card AID
        CountDownLatch countdownlatch = new CountDownLatch(1);
        executor.execute(new CardStatusFetcher(this, countdownlatch));
        try
        {
            countdownlatch.await();
        }
        catch(InterruptedException interruptedexception1)
        {
            // Restores the interrupt flag and carries on without waiting; defaultCardAid may then
            // still be null and is treated as no default card.
            Thread.currentThread().interrupt();
        }
        if(defaultCardAid == null)
        {
            cardState = 2;
            updateCardLockLayout(false);
            defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
        } else
        {
            // A negative index means the default AID matches none of the adapter's cards. For
            // example, with two cards and an AID matching neither, i is -1 and the else branch
            // below runs.
            int i = cardAdapter.indexOfAidBytes(defaultCardAid);
            log.debug((new StringBuilder("Default Card AID: ")).append(ByteUtils.toHexString(defaultCardAid)).append(", ").append("Position: ").append(i).toString());
            String s = Localization.getLocalizedString(Localization.getLocale(), "expdate");
            if(i >= 0)
            {
                cardGallery.setSelectedItemPosition(i);
                cardNameText.setText(Localization.getLocalizedString(Localization.getLocale(), cardAdapter.getCardInfo(i).getDescription()));
                // The number and expiry texts come from the static CardImages getters, not from
                // the CardInfo at position i. Each X in the number text becomes an HTML entity
                // before Html.fromHtml renders it.
                cardNumberText.setText(Html.fromHtml(maskToBullets(CardImages.getBottomText())));
                expiryText.setText((new StringBuilder(String.valueOf(s))).append(" ").append(CardImages.getTopText()).toString());
            } else
            if(i < 0)
            {
                cardState = 2;
                defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
                updateCardLockLayout(false);
                log.debug("setTabView 0 card");
                if(cardAdapter.getCount() > 0)
                {
                    cardGallery.setSelectedItemPosition(0);
                    cardNameText.setText(Localization.getLocalizedString(Localization.getLocale(), cardAdapter.getCardInfo(0).getDescription()));
                    cardNumberText.setText(Html.fromHtml(maskToBullets(CardImages.getBottomText())));
                    expiryText.setText((new StringBuilder(String.valueOf(s))).append(" ").append(CardImages.getTopText()).toString());
                    // When the stored default matches no card, the first card is displayed and
                    // setDefaultCard runs, which can make that card the default.
                    setDefaultCard();
                }
            }
        }
        // Every path ends by reordering with defaultCardAid, which may be null here, and selecting
        // position 0, overriding the positions chosen above.
        cardAdapter.reorder(defaultCardAid);
        cardGallery.setSelectedItemPosition(0);
        boolean flag1;
        // The lock layout is shown only when at least one card exists and the card at position 0
        // has version 0. For example, two cards where the first has version 0 give true; an empty
        // adapter gives false.
        if(cardAdapter.getCount() == 0 || cardAdapter.getCardInfo(0).getVersion() != 0)
        {
            flag1 = false;
        } else
        {
            flag1 = flag;
        }
        updateCardLockLayout(flag1);
    }

    /**
     * Safe to call from any thread; runOnUiThread runs the shared runnable at once on the UI
     * thread or posts it from elsewhere.
     */
    final void postUiUpdate() {
        this.runOnUiThread(this.uiRunnable);
    }

    /**
     * It touches views directly, so it must run on the UI thread. Whenever the task field is null,
     * pressed and the views are left untouched.
     */
    final void cancelPayPassTimer()
    {
        if(payPassTimerTask != null)
        {
            log.debug("PayPass timer task cancelled..");
            payPassTimerTask.cancel();
            payPassTimerTask = null;
            pressed = false;
            noteLayout.setVisibility(View.GONE);
            waveImage.setVisibility(View.GONE);
            progressWaveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the shared adapter when present, otherwise builds one from MainMenuActivity.instance
     * rather than this activity. Any exception is logged and swallowed, so the steps after the
     * failing one are skipped.
     */
    private void initGallery()
    {
        log.debug("--> Test for performance start init from initGallery");
        try {
            if(cardAdapter == null)
                cardAdapter = new CardAdapter(MainMenuActivity.instance);
            // Reapplies the current selection before the adapter is set, so the gallery keeps the
            // same position.
            cardGallery.setSelectedItemPosition(cardGallery.getSelectedItemPosition());
            cardGallery.setAdapter(cardAdapter);
            cardGallery.invalidate();
            // Tab index 2 is compared directly; when that tab is current and TransactionCardList
            // has a current application, its gallery is reloaded as well.
            if(MainMenuActivity.instance.tabHost.getCurrentTab() == 2 && TransactionCardList.currentApplication != null)
                TransactionCardList.instance.reloadGallery();
            cardGallery.setEnabled(true);
            mainMenuActivity.homeButton.setEnabled(true);
			leftArrow.setEnabled(true);
			rightArrow.setEnabled(true);
            // Card width and height are stored as integer dp resources and converted to pixels
            // before sizing the gallery.
            cardGallery.setGalleryDimensions(AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_width)), 
            		AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_height)));
        } catch(Exception exception) {
            log.error(exception.getMessage(), exception);
        }
    }

    /**
     * The payment-active and enabled flags are cleared before the UI tasks are posted, so those
     * tasks see PayPass as off. Both UI updates go through runOnUiThread, so this may be called
     * from a worker thread.
     */
    final void onPayPassFail() {
        log.debug("enablePayPassFail - bPayPassEnabled: {}", Boolean.valueOf(payPassEnabled));
        mainMenuActivity.isPaymentActive = false;
        payPassEnabled = false;
        refreshPayPassUi();
        runOnUiThread(new PayPassFailUiTask(this));
    }
    
    final void showConfigErrorDialog()
    {
        // The dialog uses the Holo dialog theme. The title comes from ConfigStore's pending task
        // and the message from its last error.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
        builder.setTitle(ConfigStore.getInstance().getPendingTask());
        builder.setMessage(ConfigStore.getInstance().getLastError());
        ConfirmDialogClickListener dialogClickListener = new ConfirmDialogClickListener(this);
        builder.setPositiveButton(Localization.getLocalizedString(Localization.getLocale(), "okButton"), dialogClickListener);
        AlertDialog dialog = builder.create();
        // Neither back nor an outside touch can close it, so the OK button and its
        // ConfirmDialogClickListener are the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    final void refreshPayPassUi() {
        this.runOnUiThread(new RefreshPayPassStateTask(this));
    }

    final void showPasscodeReminderDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
        CardListDismissListener dialogClickListener = new CardListDismissListener(this);
        builder.setMessage(Localization.getLocalizedString(Localization.getLocale(), "MessagePasscodeInputReminder"));
        builder.setPositiveButton(Localization.getLocalizedString(Localization.getLocale(), "okButton"), dialogClickListener);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Replaces whatever sits in the PIN verification container with the given fragment. flag true
     * (replaceFragment) skips the back stack; flag false (addFragment) adds the transaction to it
     * so back can undo it. It uses the static fragmentManager, so onCreate must have run.
     */
    private static void showFragment(Fragment fragment, boolean flag)
    {
        FragmentTransaction fragmenttransaction = fragmentManager.beginTransaction();
        fragmenttransaction.replace(ViewIds.card_list_pin_ver_layout, fragment);
        if(!flag)
            fragmenttransaction.addToBackStack(null);
        try
        {
            // FragmentTransaction.commit throws IllegalStateException if the activity state was
            // already saved; the exception is logged and the fragment is then not shown.
            fragmenttransaction.commit();
        }
        catch(Exception exception)
        {
            log.error(exception.getMessage(), exception);
        }
    }

    /**
     * A null input yields an empty string instead of a null that Html.fromHtml would receive. For
     * example, "XXXX 1234" turns each of its four X characters into an entity.
     */
    String maskToBullets(String s)
    {
        if(s != null)
            return s.replaceAll("X", "&#8226;");
        else
            return "";
    }

    public static void addFragment(Fragment fragment)
    {
        showFragment(fragment, false);
    }

    /**
     * Switches the screen between pay mode (flag true) and locked mode (flag false). It sets
     * cardState, payMode, the pay button's label and touch listener, and the default-card icon's
     * click listener. Each branch posts updateCardLockLayout; the lock layout is shown only in the
     * locked branch.
     */
    void updateButtonDisplay(boolean flag)
    {
        log.debug((new StringBuilder("buttonDisplay = ")).append(flag).toString());
        if(flag)
        {
            // The configured IMEI string with "00" appended is parsed as hex, and the resulting
            // bytes are compared by content with defaultCardAid. A match means the default card is
            // current.
            byte abyte0[] = ByteUtils.hexToBytes((new StringBuilder(String.valueOf(ConfigStore.getInstance().getImei()))).append("00").toString());
            if(Arrays.equals(abyte0, defaultCardAid))
            {
                cardState = 1;
                defaultCardIcon.setImageResource(DrawableResources.red_checked_icon);
                updateCardLockLayout(false);
            } else
            {
                cardState = 2;
                defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
                updateCardLockLayout(false);
            }
            payMode = 1;
            payButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));
            payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
            payButton.setEnabled(true);
            countDownText.setText("");
            countDownUnitText.setText("");
            // A fresh Timer replaces the field each time pay mode is entered, before the press
            // listener that can use it is attached.
            timer = new Timer();
            payButton.setOnTouchListener(new CardListPressTouchListener(this));
            currentButtonKey = DEFAULT_CARD_KEY;
            defaultCardText.setText((new StringBuilder("  ")).append(Localization.getLocalizedString(Localization.getLocale(), currentButtonKey)).toString());
            defaultCardIcon.setOnClickListener(new CardListClickListener(this));
        } else
        {
            // Locked mode also disables the default-card icon, so it cannot be tapped while the
            // card is locked.
            cardState = 3;
            defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
            defaultCardIcon.setEnabled(false);
            updateCardLockLayout(true);
            payMode = 2;
            payButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));
            payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "unlockCard"));
            payButton.setEnabled(true);
            payButton.setOnTouchListener(new CardListTouchListener(this));
            currentButtonKey = LOCKED_CARD_KEY;
            defaultCardText.setText((new StringBuilder("  ")).append(Localization.getLocalizedString(Localization.getLocale(), currentButtonKey)).toString());
            defaultCardIcon.setOnClickListener(new DefaultCardIconClickListener(this));
        }
    }

    public static void replaceFragment(Fragment fragment)
    {
        showFragment(fragment, true);
    }

    /**
     * Runs the change on the executor and blocks the caller until SetPayPassEnabledTask counts the
     * latch down. If the wait is interrupted, the flag is restored and the method returns possibly
     * before the task finishes.
     */
    void setPayPassEnabled(boolean flag)
    {
        CountDownLatch countdownlatch = new CountDownLatch(1);
        executor.execute(new SetPayPassEnabledTask(this, flag, countdownlatch));
        try
        {
            countdownlatch.await();
        }
        catch(InterruptedException interruptedexception)
        {
            Thread.currentThread().interrupt();
        }
    }

    private void updateCardLockLayout(boolean flag)
    {
        // Always routed through runOnUiThread, so callers such as updateButtonDisplay may run on
        // any thread; on the UI thread it runs at once.
        runOnUiThread(new UpdateCardLockLayoutTask(this, flag));
    }

    /**
     * Builds the shared adapter from MainMenuActivity.instance; on failure the exception is logged
     * and the previous adapter stays in place.
     */
    static void resetCardAdapter()
    {
        try
        {
            cardAdapter = new CardAdapter(MainMenuActivity.instance);
        }
        catch(Exception exception)
        {
            log.error(exception.getMessage(), exception);
        }
    }

    public static void clearCardAdapter()
    {
        // clear is called before dropping the reference, and the null check makes a second call
        // harmless.
        if(cardAdapter != null)
        {
            cardAdapter.clear();
            cardAdapter = null;
        }
    }

    /**
     * The duration is in milliseconds; showTransactionDialog passes 1000, one second. The service
     * is looked up by its string name from the application context.
     */
    protected void vibrate(Context context, int i)
    {
        ((Vibrator)getApplicationContext().getSystemService("vibrator")).vibrate(i);
    }

    public void processIntent(Intent intent)
    {
        log.debug("processing intent call.............");
        handleIntent(intent);
    }

    /**
     * Only builds the fragment and attaches the bundle as its arguments; showing it is left to the
     * caller.
     */
    protected void createWebViewFragment(Bundle bundle)
    {
        webViewFragment = new P2GWebViewActivity();
        log.debug((new StringBuilder(String.valueOf(getClass().getName()))).append("setWebviewFragment").toString());
        webViewFragment.setArguments(bundle);
    }

    /**
     * Returns at once; ShowDialogTextTask runs on a new plain thread, so any view work it does
     * must be posted to the UI thread.
     */
    public void showDialogText(String s, String s1)
    {
        (new Thread(new ShowDialogTextTask(this, s, s1))).start();
    }

    /**
     * Vibrates for one second before showing the dialog. The status code i is handed to
     * TransactionDialogClickListener, and the dialog cannot be dismissed except through its OK
     * button.
     */
    protected void showTransactionDialog(String s, String s1, int i)
    {
        vibrate(getApplicationContext(), 1000);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog));
        builder.setTitle(s);
        builder.setMessage(s1);
        TransactionDialogClickListener dialogClickListener = new TransactionDialogClickListener(this, i);
        builder.setPositiveButton(Localization.getLocalizedString(Localization.getLocale(), "okButton"), dialogClickListener);
        AlertDialog alertdialog = builder.create();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
        log.debug("@@@ transaction dialog is shown");
    }

    /**
     * Handles the two NFC transaction actions and ignores every other action. It touches views
     * directly, so it must run on the UI thread; BroadcastReceiver.onReceive, used by MyListener,
     * runs on the main thread by default.
     */
    public void handleIntent(Intent intent)
    {
        byte abyte0[] = null;
        log.debug("processing intent.............");
        String s = intent.getAction();
        log.debug((new StringBuilder("Processing action: ")).append(s).toString());
        // The action is cleared before handling, so a later pass over the same intent no longer
        // matches either action. The forwarding branch below puts it back.
        intent.setAction(null);
        if("android.nfc.action.TRANSACTION_DETECTED".equals(s) || "com.gsma.services.nfc.action.TRANSACTION_EVENT".equals(s))
            if(AppletRegistry.getInstance() == null)
            {
                log.debug((new StringBuilder("Handling action: ")).append(s).append(" when card view is inactive").toString());
                intent.setClass(getApplicationContext(), MainActivity.class);
                intent.setAction(s);
                startActivity(intent);
            } else
            {
                if("android.nfc.action.TRANSACTION_DETECTED".equals(s))
                {
                    log.debug("@@@device supports GSMA 3.0");
                    // The payload is read from the extra whose key matches the action that
                    // arrived; for any other action abyte0 would stay null.
                    abyte0 = intent.getByteArrayExtra("android.nfc.extra.DATA");
                } else
                if("com.gsma.services.nfc.action.TRANSACTION_EVENT".equals(s))
                {
                    log.debug("@@@device supports GSMA 4.1");
                    abyte0 = intent.getByteArrayExtra("com.gsma.services.nfc.extra.DATA");
                }
                if(abyte0 != null)
                {
                    log.debug((new StringBuilder("Params:..............")).append(ByteUtils.toHexString(abyte0)).toString());
                } else
                {
                    log.debug("Params is null");
                }
                String s1 = ConfigStore.getInstance().getImei();
                // Both the configured IMEI and the payload must be present; if either is null
                // nothing further happens.
                if(s1 != null && abyte0 != null)
                {
                    EngineEventImpl engineeventimpl = new EngineEventImpl(abyte0, s1);
                    log.debug((new StringBuilder("Handling ACTION_TRANSACTION_DETECTED event for aid: ")).append(s1).toString());
                    // Order matters: the payment flag is cleared and the UI reset first, then
                    // PayPass is disabled and refreshed, and the pay button disabled, before the
                    // engine processes the event. setPayPassEnabled blocks until its task
                    // completes.
                    mainMenuActivity.isPaymentActive = false;
                    transactionInProgress = true;
                    log.debug("@@@ hiding all UI elements when payment finished...");
                    countDownText.setText("");
                    countDownUnitText.setText("");
                    noteLayout.setVisibility(View.GONE);
                    waveImage.setVisibility(View.GONE);
                    progressWaveLayout.setVisibility(View.GONE);
                    payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
                    log.debug("@@@ done hiding UI");
                    mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
                    mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
                    mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
            
                    setPayPassEnabled(false);
                    refreshPayPassUi();
            
                    payButton.setEnabled(false);
                    MainEngine.processNFCEvent(engineeventimpl);
                    // transactionInProgress is true only while this method runs the steps above;
                    // an exception from processNFCEvent would leave it set.
                    transactionInProgress = false;
                }
            }
    }


    @Override
    protected void initContent()
    {
        setContentView(LayoutRes.activity_card_home);
    }

    /**
     * Reapplies fonts and localized texts, for example after a language change. Style 1 passed to
     * setTypeface is Typeface.BOLD.
     */
    protected void updateText()
    {
        defaultCardText.setTypeface(mainMenuActivity.typeface, 1);
        defaultCardText.setText(Localization.getLocalizedString(Localization.getLocale(), currentButtonKey).toString().toUpperCase());
        TextView textview = cardNameText;
        Typeface typeface = mainMenuActivity.typeface;
        Typeface typeface1 = mainMenuActivity.typeface;
        textview.setTypeface(typeface, 1);
        cardNumberText.setTypeface(mainMenuActivity.typeface);
        expiryText.setTypeface(mainMenuActivity.typeface);
        noteText.setTypeface(mainMenuActivity.typeface);
        payButton.setTypeface(mainMenuActivity.typeface);
        countDownText.setTypeface(mainMenuActivity.typeface);
        countDownUnitText.setTypeface(mainMenuActivity.typeface);
        payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
        // The final label follows payMode: 1 gives "pressToPay", any other value "unlockCard",
        // replacing the label set on the line above.
        if(payMode == 1)
            payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "pressToPay"));
        else
            payButton.setText(Localization.getLocalizedString(Localization.getLocale(), "unlockCard"));
        // The card name is rendered as HTML only when a current CardInfo exists; otherwise the
        // previous name stays.
        if(cardInfo != null)
            cardNameText.setText(Html.fromHtml(Localization.getLocalizedString(Localization.getLocale(), cardInfo.getDescription())));
        noteText.setText(Localization.getLocalizedString(Localization.getLocale(), "PaymentNote"));
    }

    /**
     * Restyles the controls from the stored modes: only payMode 1 keeps the pay button bright and
     * enabled, and only cardState 1 shows the checked icon. States 2 and 3 both show unchecked.
     * Needs a non-null cardAdapter for the final refresh.
     */
    protected void refreshButtons()
    {
        applyPressColors();
        if(payMode == 1)
        {
            payButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_press"));
            payButton.setEnabled(true);
        } else
        {
            payButton.setBackgroundResource(ThemeManager.getThemeDrawableId("btn_a_dim"));
            payButton.setEnabled(false);
        }
        if(cardState == 3)
            defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
        else
        if(cardState == 1)
            defaultCardIcon.setImageResource(DrawableResources.red_checked_icon);
        else
            defaultCardIcon.setImageResource(DrawableResources.red_unchecked_icon);
        cardAdapter.refresh();
    }

    /**
     * Rebuilds the adapter with the extra true argument and derives a provisional default AID from
     * the configured IMEI. loadDefaultCard then clears and refetches defaultCardAid. Exceptions
     * are logged and the remaining steps skipped.
     */
    public void refreshGallery()
    {
        log.debug("CardListActivity --> start refresh from refreshGallery");
        try
        {
            cardAdapter = new CardAdapter(MainMenuActivity.instance, true);
            defaultCardAid = ByteUtils.hexToBytes((new StringBuilder(String.valueOf(ConfigStore.getInstance().getImei()))).append("00").toString());
            cardAdapter.reorder(defaultCardAid);
            cardAdapter.notifyDataSetChanged();
            cardGallery.invalidate();
            cardGallery.setSelectedItemPosition(0);
            cardGallery.setAdapter(cardAdapter);
            loadDefaultCard();
            cardGallery.setEnabled(true);
            mainMenuActivity.homeButton.setEnabled(true);
			leftArrow.setEnabled(true);
			rightArrow.setEnabled(true);
            cardGallery.setGalleryDimensions(AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_width)),
            		AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_height)));
            // Same arrow and dot state as showRightArrow: with more than one card the gallery
            // starts at the first page, so only the right arrow is offered.
            if(cardAdapter.getCount() > 1) {
            	leftArrow.setVisibility(View.GONE);
        		rightArrow.setVisibility(View.VISIBLE);
        		dotImage0.setAlpha(1.0f);
        		dotImage1.setAlpha(0.6f);
            }
        }
        catch(Exception exception)
        {
            log.error(exception.getMessage(), exception);
        }
    }

    /**
     * The base class runs its part first; the card-side setting is then turned off through the
     * executor, blocking until that task finishes.
     */
    @Override
    protected void disablePayPass() {
      super.disablePayPass();
      log.debug("Ensure PayPass is disabled ...");
      setPayPassEnabled(false);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        log.debug("--> Test for performance CardListActivity onCreate Start");
        super.onCreate(bundle);
        // The static instance is set before anything else, so helpers such as applyPressColors and
        // other classes reach this activity.
        instance = this;
        mainMenuActivity = MainMenuActivity.instance;
        deactivated = Boolean.valueOf(false);
        // Every view is looked up before loadDefaultCard, which writes to the icon, gallery and
        // card texts. noteLayout and the arrow views are looked up again later by setupCardArrows.
        textViewWrapperLayout = (LinearLayout)findViewById(ViewIds.card_list_pin_ver_layout);
        linearLayoutMain = (LinearLayout)findViewById(ViewIds.card_list_main_layout);
        
        noteLayout = (LinearLayout)findViewById(ViewIds.layout_note);
        defaultCardLayout = (RelativeLayout)findViewById(ViewIds.layout_DefaultCard);
        defaultCardText = (TextView)findViewById(ViewIds.txt_DefaultCard);
        cardLockText = (TextView)findViewById(ViewIds.txt_CardLock);
        defaultCardIcon = (ImageButton)findViewById(ViewIds.icon_DefaultCard);

        cardArrowLayout = (RelativeLayout)findViewById(ViewIds.card_arrow_layout);
        cardLockImage = (ImageView)findViewById(ViewIds.cardlock_image);
        lockCardText = (TextView)findViewById(ViewIds.txt_LockCard);
        payButton = (Button)findViewById(ViewIds.makepaymentButton);
        progressWaveLayout = (RelativeLayout)findViewById(ViewIds.progressWave_layout);
        waveImage = (ImageView)findViewById(ViewIds.imgWave);
        rightArrow = (ImageButton) this.findViewById(ViewIds.right_arrow);
        leftArrow = (ImageButton) this.findViewById(ViewIds.left_arrow);
        dotImage0 = (ImageView) this.findViewById(ViewIds.imgdot0);
        dotImage1 = (ImageView) this.findViewById(ViewIds.imgdot1);
        cardNameText = (TextView)findViewById(ViewIds.txt_cardName);
        cardNumberText = (TextView)findViewById(ViewIds.txt_cardNumber);
        expiryText = (TextView)findViewById(ViewIds.txt_cardExpiry);
        noteLayout = (LinearLayout)findViewById(ViewIds.layout_note);  
        noteImage = (ImageView)findViewById(ViewIds.image_note);
        noteText = (TextView)findViewById(ViewIds.txt_note);
        countDownText = (TextView)findViewById(ViewIds.text_count_down);
        countDownText.setTypeface(mainMenuActivity.typeface);
        countDownUnitText = (TextView)findViewById(ViewIds.text_count_down_unit);
        countDownUnitText.setTypeface(mainMenuActivity.typeface);
        cardGallery = (CardGallery)findViewById(ViewIds.card_gallery);
        cardGallery.setDisableCardLabel(true);
        cardGallery.setOnItemSelectedListener(new CardSpinnerSelectionListener(this));
            
        log.debug("CardList onCreat..............");
        // Runs before the item click listener is attached; the selection listener is already set
        // and may fire while the default card is selected.
        loadDefaultCard();
        cardGallery.setOnItemClickListener(new CardItemClickListener(this));

        // The language and theme callbacks are registered on each onCreate, each wrapping this
        // activity.
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new CardListRefreshCallback(this));
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new CardListResumeCallback(this));

        fragmentManager = getSupportFragmentManager();
        updateText();
        applyPressColors();
        // Blocks until TransactionCountLoader has run, so attemptCount is filled in before the
        // threshold check below.
        CountDownLatch countdownlatch = new CountDownLatch(1);
        executor.execute(new TransactionCountLoader(this, countdownlatch));
        try
        {
            countdownlatch.await();
        }
        catch(InterruptedException interruptedexception)
        {
            Thread.currentThread().interrupt();
        }
        // With 12 or more attempts and the passcode manager not in sub mode one,
        // VelocityThresholdTask is posted through a Handler on this thread's looper, so it runs
        // after onCreate returns.
        if(attemptCount >= 12 && !MainMenuActivity.instance.passcodeManager.isSubModeOne())
            (new Handler()).post(new VelocityThresholdTask(this));

        // Arrows are set up last because they depend on the adapter count and the gallery
        // selection that loadDefaultCard establishes.
        setupCardArrows();
        
    }

    @Override
    protected void onDestroy()
    {
        log.debug("--> Test CardList onDestroy");
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if(messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. During a payment, back
        // deactivates it. With a card lock pending, back shows the PIN fragment and clears the
        // flag. Otherwise the main menu handles back navigation.
        if(i == 4 && keyevent.getAction() == 0)
        {
            if(mainMenuActivity.isPaymentActive)
                deactivate();
			else {
			    if (cardLockPending) {
			    	removeCurrentFragment();
			    	cardLockPending = false;
			    }
			    else
			    	MainMenuActivity.instance.handleBackNavigation();
			}
        }
        // Every back event, down and up, is reported as consumed, so the default back handling
        // never finishes the activity; other keys go to the base class.
        return i == 4 || super.onKeyDown(i, keyevent);
    }

    @Override
    protected void onPause()
    {
        log.debug("--> Test CardList onPause");
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Intent intent = null;
        log.debug("--> Test for performance CardListActivity onResume Start");
        super.onResume();
        // While PayPass is enabled the whole resume path is skipped, so an active payment screen
        // is not reset.
        if(payPassEnabled)
        {
            log.debug("@@@ skipping onResume - bPayPassEnabled: {}", Boolean.valueOf(payPassEnabled));
        } else
        {
			linearLayoutMain.setVisibility(View.VISIBLE);
            
			setupCardArrows();
			
            // Without an applet registry the activity hands off to MainActivity instead of
            // building its UI. If the intent carries no action, the action_intent_main string
            // resource is used.
            if(AppletRegistry.getInstance() != null)
            {
                initUiComponents();
            } else
            {
                intent = getIntent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                if(intent.getAction() == null)
                    intent.setAction(getResources().getString(StringRes.action_intent_main));
				startActivity(intent);
            }
            
			if(!mainMenuActivity.timeoutDisabled && !mainMenuActivity.isPaymentActive)
            if(CardAdapter.renderDone && MainMenuActivity.instance.tabHost.getCurrentTab() == 1)

			{
            }
            NfcWebtrendsConfigPageItems nfcwebtrendsconfigpageitems = ConfigStore.getInstance().getWebtrendsItems();
            NfcWebtrendsConfigPaymentHome nfcwebtrendsconfigpaymenthome;
            try
            {
                log.debug("CardListActivitiy onResume() - send NFC Webtrends data");
                // Sends the first payment-home Webtrends entry. A missing config, an empty list or
                // a failed send is logged and does not stop the resume.
                nfcwebtrendsconfigpaymenthome = (NfcWebtrendsConfigPaymentHome)nfcwebtrendsconfigpageitems.getPaymentHome().get(0);
                WebtrendsTracker.send(nfcwebtrendsconfigpaymenthome.getWebtrends());
            }
            catch(Exception viewmapperexception1)
            {
                log.error((new StringBuilder("webtrends config exception: ")).append(viewmapperexception1.getMessage()).toString(), viewmapperexception1);
            }
        }
    }

    @Override
    protected void onStop()
    {
        log.debug("--> Test CardList onStop");
        super.onStop();
        // The activity finishes on stop only while the screen is on, so turning the screen off
        // keeps it.
        if(MainMenuActivity.instance.powerManager.isScreenOn())
            finish();
    }

    public void deactivate()
    {
        log.debug("@@ deactivate");
        // Only the first call starts the CardListRunnable thread; later calls do nothing until
        // onCreate resets the flag.
        if(!deactivated.booleanValue())
        {
            deactivated = Boolean.valueOf(true);
            (new Thread(new CardListRunnable(this))).start();
        }
    }

    @Override
    protected void initUiComponents()
    {
        log.debug("@@ initComponents");
        // The base setup runs first, then the gallery is initialized before the pay and home
        // controls are shown.
        super.initUiComponents();
        initGallery();
        payButton.setVisibility(View.VISIBLE);
        mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
        // The tab menu stays hidden while the P2G view is active; otherwise it is shown.
        if(mainMenuActivity.isP2GViewActive)
        {
            log.error("@@@ Tab Menu Layout become INVISIBLE !!!");
            mainMenuActivity.tabMenuLayout.setVisibility(View.GONE);
        } else
        {
            mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
        }
        mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
        log.debug("initComponents done.");
    }

    /**
     * Reads the engine's view state: the label is the amount and the count is the status code.
     * Statuses 200 and 300 build the same acknowledgement, which needs a non-null cardInfo. 400
     * gives the reject title and message, and 500 gives only the timeout message with an empty
     * title.
     */
    public void showTransactionResult()
    {
        String txnResultTitle = "";
        String txnResultMessage = "";
        viewState = getActiveEngine().getState();
        String txnAmount = viewState.getLabel();
        int txnStatus = viewState.getCount();
        log.debug((new StringBuilder("Transaction status: ")).append(txnStatus).toString());
        log.debug((new StringBuilder("Transaction amount: ")).append(txnAmount).toString());
        // Any other status leaves title and message empty, and the dialog is still shown with that
        // status; for example, 404 shows an empty dialog.
        switch (txnStatus)
        {
            case 200:
            	txnResultTitle = Localization.getLocalizedString(Localization.getLocale(), "TransactionAckTitle");
                txnResultMessage = (new StringBuilder(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck1"))).append(txnAmount).append(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck2")).append(Localization.getLocalizedString(Localization.getLocale(), cardInfo.getDescription())).append(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck3")).toString();
                break;
                
            case 300:
            	txnResultTitle = Localization.getLocalizedString(Localization.getLocale(), "TransactionAckTitle");
            	txnResultMessage = (new StringBuilder(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck1"))).append(txnAmount).append(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck2")).append(Localization.getLocalizedString(Localization.getLocale(), cardInfo.getDescription())).append(Localization.getLocalizedString(Localization.getLocale(), "TransactionAck3")).toString();
                break;
                	
            case 400:
            	txnResultTitle = Localization.getLocalizedString(Localization.getLocale(), "TransactionRejectTitle");
            	txnResultMessage = Localization.getLocalizedString(Localization.getLocale(), "TransactionRejectAck");
            	break;
            	
            case 500:
            	txnResultMessage = Localization.getLocalizedString(Localization.getLocale(), "TransactionTimeoutAck");
            	break;
        }
        showTransactionDialog(txnResultTitle, txnResultMessage, txnStatus);
    }

    /**
     * Unlike clearCardAdapter, this drops the shared adapter without calling clear on it.
     */
    public void resetAdapter()
    {
        cardAdapter = null;
    }

    /**
     * Makes the current card the default unless a payment is active. Two executor tasks run in
     * sequence, each awaited, with the gallery rebuilt between them so it reflects the AID update
     * before DisconnectSpuiTask runs.
     */
    protected void setDefaultCard()
    {
        log.debug("set default card");
        if(mainMenuActivity.isPaymentActive)
            return;

        String cardImei;
        // When no IMEI is configured or no card is current, the first card becomes cardInfo and
        // its description is stored through ConfigStore.setImei. With no cards nothing is chosen.
        if(ConfigStore.getInstance().getImei() == null || cardInfo == null)
        {
            if(cardAdapter.getCount() > 0)
            {
                cardInfo = cardAdapter.getCardInfo(0);
                cardImei = cardInfo.getDescription();
                ConfigStore.getInstance().setImei(cardImei);
            }
        }
        CountDownLatch countTasks = new CountDownLatch(1);
        executor.execute(new DisconnectAndUpdateAidTask(this, countTasks));
        try {
            countTasks.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // After the update task the current card is marked as default (state 1, checked icon) and
        // the gallery is rebuilt with that card selected at position 0.
        cardState = 1;
        defaultCardIcon.setImageResource(DrawableResources.red_checked_icon);
        cardAdapter.reorder(defaultCardAid);
        cardAdapter.notifyDataSetChanged();
        cardGallery.invalidate();
        cardGallery.setSelectedItemPosition(0);
        cardGallery.setAdapter(cardAdapter);
        cardGallery.setEnabled(true);
        mainMenuActivity.homeButton.setEnabled(true);
		leftArrow.setEnabled(true);
		rightArrow.setEnabled(true);
        cardGallery.setGalleryDimensions(AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_width)),
        		AndroidUtils.dpToPx(getResources().getInteger(DimenRes.medium_card_height)));
        countTasks = new CountDownLatch(1);
        executor.execute(new DisconnectSpuiTask(this, countTasks));
        try {
            countTasks.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void refreshCardListUi()
    {
        // Posts RefreshCardListTask to the UI thread, so it may be called from any thread.
        runOnUiThread(new RefreshCardListTask(this));
    }

    /**
     * Clears both fragment containers and shows a fresh PIN verification fragment in place of the
     * card screen. It is used by back handling while a card lock is pending.
     */
    public void removeCurrentFragment()
    {
        log.debug("@@ removeCurrentFragment");
        // The settings fragment lives in the main menu activity's manager, so it is removed in a
        // separate transaction committed before this activity's own transaction begins.
        FragmentTransaction transaction = MainMenuActivity.instance.getSupportFragmentManager().beginTransaction();
        Fragment settingActivityFragment = MainMenuActivity.instance.getSupportFragmentManager().findFragmentById(ViewIds.setting_layout);
        if(settingActivityFragment != null)
        {
            transaction.remove(settingActivityFragment);
            try 
            {
                transaction.commit();
            } catch(Exception exception) 
            { 
            	log.error(exception.getMessage(), exception);
            }
        }
        transaction = getSupportFragmentManager().beginTransaction();
        
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.card_list_pin_ver_layout);
        if(fragment != null) {
            transaction.remove(fragment);
            try {
                transaction.commit();
            } catch(Exception exception1) { 
                log.error(exception1.getMessage(), exception1); 
            }
        }
        // A new fragment is created each time and shown without a back stack entry; the main
        // layout and tab menu are then hidden behind it.
        createPinVerFragment();
        replaceFragment(pinVerFragment);
        textViewWrapperLayout.setVisibility(View.VISIBLE);
        linearLayoutMain.setVisibility(View.GONE);
        mainMenuActivity.tabMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the new fragment in the static field that removeCurrentFragment passes to
     * replaceFragment.
     */
    protected void createPinVerFragment()
    {
        pinVerFragment = new CardListPinVerFragment();
    }

    /**
     * Reverses removeCurrentFragment's visibility changes, then blocks until FetchTxCountTask has
     * run on the executor.
     */
    public void showMainLayout()
    {
        textViewWrapperLayout.setVisibility(View.GONE);
        mainMenuActivity.tabMenuLayout.setVisibility(View.VISIBLE);
        mainMenuActivity.settingButton.setVisibility(View.VISIBLE);
        mainMenuActivity.homeButton.setVisibility(View.VISIBLE);
        linearLayoutMain.setVisibility(View.VISIBLE);
        CountDownLatch countdownlatch = new CountDownLatch(1);
        executor.execute(new FetchTxCountTask(this, countdownlatch));
        try
        {
            countdownlatch.await();
        }
        catch(InterruptedException interruptedexception)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * When a stop is pending, deactivated is set so later deactivate calls start no second thread,
     * and CardListUiPoster runs on a new thread.
     */
    void checkPendingStop()
    {
        log.debug("@@ pendingStop {}", Boolean.valueOf(pendingStop.booleanValue()));
        if(pendingStop)
        {
            deactivated = Boolean.valueOf(true);
            (new Thread(new CardListUiPoster(this))).start();
        }
    }

    /**
     * Receives broadcast intents and passes them to the card list activity.
     */
    public static class MyListener extends BroadcastReceiver
    {

        /**
         * onReceive dereferences this field, so it must be set to a live activity before any
         * broadcast arrives.
         */
        CardListActivity activity;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            CardListActivity.log.debug("get in the on recieve............");
            activity.handleIntent(intent);
        }
    }
}

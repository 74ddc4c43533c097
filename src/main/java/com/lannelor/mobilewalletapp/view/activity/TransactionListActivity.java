/*
 * Hosts the transaction list and a fragment container that shows either the card picker
 * (TransactionCardList) or a PIN verification fragment. Static fields expose the live instance,
 * its fragment manager and its layouts to fragments and worker threads. onCreate binds these and
 * registers language and theme callbacks. It then loads on a new thread: CardSelectionLoader when
 * the passcode manager reports mode 2, otherwise TransactionLoadTask. showCardDetails and
 * removeCurrentFragment2 switch between the list and the container and keep detailsDepth as a
 * nesting count. Card loads on the static single-thread executor block the caller on a
 * CountDownLatch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.engine2.PipEngine;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.view.CardGallery;
import com.lannelor.mobilewalletapp.view.activity.adapter.CardAdapter;

import org.slf4j.Logger;

import com.brivarex.nfc.log.LevelLogger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Class: Transaction ListActivity- It allows to select card for which transaction needs to be displayed
 *
 */
public class TransactionListActivity extends
		SmallHeaderedMmppuiActivity {

	/** debug logger */
	protected static final Logger log = new LevelLogger(
			TransactionListActivity.class);

	/**
	 * Assigned in onCreate; changeFragment uses it, so pushFragment and replaceFragment need
	 * onCreate to have run.
	 */
	public static android.support.v4.app.FragmentManager fragmentManager;

	/**
	 * Assigned first in onCreate; the static fragment helpers and TransactionCardList reach the
	 * activity through it.
	 */
	public static TransactionListActivity instance;

	/** Executor used to load AID data. */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	/** the transaction list */
	ListView listView;

	/**
	 * Transaction list container, hidden at creation and shown by showCardDetails(true).
	 */
	public static LinearLayout listLayout;

	/**
	 * Header layout bound in onCreate.
	 */
	public static LinearLayout headerLayout;

	/**
	 * Fragment container whose id is also the target of changeFragment and removeCurrentFragment2.
	 */
	public static LinearLayout pinVerLayout;

	/**
	 * Goes up on each showCardDetails(true), down on each showCardDetails(false), and is reset to
	 * 0 in onCreate and removeCurrentFragment2; for example, 0 then show gives 1, then hide gives
	 * 0.
	 */
	public static int detailsDepth = 0;

	/** the card model */
	ActiveEngine cardModel;

	/** the AID of the card */
	byte[] defaultAid;

	/**
	 * Button for switching to another card; its click goes to TransactionNextAidClickListener.
	 */
	Button otherCardButton;

	/**
	 * Top margin in pixels applied to the layout by initTransactionList(true).
	 */
	protected int headerOffset = 0;

	/**
	 * Flag that other classes can read or set; nothing in this class changes it.
	 */
	public boolean showingDetails = false;

	/**
	 * Created by refreshCardView but not added to the screen there.
	 */
	protected Fragment pinVerFragment;

	/**
	 * Shows the fragment on the screen and adds it to the back stack
	 */
	public static void pushFragment(final Fragment f) {
		// false means the transaction is added to the back stack, so Back returns to the previous
		// fragment.
		TransactionListActivity.instance.changeFragment(f, false);
	}

	/**
	 * Replaces the current fragment on the screen without adding it to the back stack
	 */
	public static void replaceFragment(final Fragment f) {
		// true means no back-stack entry, so Back does not return to the replaced fragment.
		TransactionListActivity.instance.changeFragment(f, true);
	}

	/**
	 * The color is resolved from the current theme's "payment_btn" id through the main menu
	 * activity's resources.
	 */
	void updateOtherCardColor() {
		otherCardButton.setTextColor(MainMenuActivity.instance.getResources()
				.getColor(ThemeManager.getThemeColorId("payment_btn")));
	}

	/**
	 * b set to true skips the back stack.
	 */
	protected void changeFragment(final Fragment f, final boolean b) {
		// Logs before the transaction starts.
		log.debug(TransactionListActivity.class.getName()
				+ " - change fragment...");
		// Uses the static manager set in onCreate.
		android.support.v4.app.FragmentTransaction trans = fragmentManager.beginTransaction();
		// The container holds one fragment at a time.
		trans.replace(ViewIds.transaction_pin_ver, f);

		// Only the non-replace path records a back-stack entry.
		if (!b) {
			// Recorded without a name.
			trans.addToBackStack((String) null);
		}

		// A commit after the activity's state is saved throws IllegalStateException; here it is
		// only logged, and the fragment is not shown.
		try {
			// Schedules the fragment change.
			trans.commit();
		} catch (final Exception e) {
			// The failure is logged and the screen stays as it was.
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Loads the card AID and update
	 * 
	 * @param aid
	 *            the card AID
	 */
	public void loadCardAndUpdate(final String aid, final int refreshType) {
		// Cleared so the result of this load alone is what the updater sees.
		cardModel = null;
		// The caller blocks until CardTransactionLoader for aid counts down on the executor.
		final CountDownLatch latch = new CountDownLatch(1);
		// The static single-thread executor runs the loader in queue order.
		executor.execute(new CardTransactionLoader(this, aid, latch));
		try {
			// Blocks until CardTransactionLoader counts the latch down.
			latch.await();
		} catch (final InterruptedException e) {
			// Restores the interrupt flag and continues to the UI update.
			Thread.currentThread().interrupt();
		}

		// The list update is posted to the UI thread with refreshType; runOnUiThread runs it at
		// once when already called on the UI thread.
		instance.runOnUiThread(new TransactionListUpdater(this, refreshType));
	}

	/**
	 * true shows the list over the container; false hides it, puts a fresh TransactionCardList in
	 * the container without a back-stack entry and refocuses the container.
	 */
	public void showCardDetails(boolean show) {
		// Logs which way the view is switching.
		log.debug("show card details? {}", show);
		if (show) {
			// The list takes the screen.
			listLayout.setVisibility(View.VISIBLE);
			// The fragment container is hidden while the list shows.
			pinVerLayout.setVisibility(View.GONE);
			// One more detail level is open.
			detailsDepth++;
			// Without focus the list does not take input.
			listLayout.setFocusableInTouchMode(true);
			// Focus moves to the list.
			listLayout.requestFocus();
		} else {
			// The list is hidden.
			listLayout.setVisibility(View.GONE);
			// One detail level is closed.
			detailsDepth--;
			// A fresh card picker fills the container without a back-stack entry.
			replaceFragment(new TransactionCardList());
			// The container becomes visible again.
			pinVerLayout.setVisibility(View.VISIBLE);
			// Without focus the container does not take input.
			pinVerLayout.setFocusableInTouchMode(true);
			// Focus moves to the container.
			pinVerLayout.requestFocus();
		}

		// The tab menu is shown after either switch.
		MainMenuActivity.instance.showTabMenuIfHidden();
	}

	/**
	 * With showList, gives the ViewIds.layout view a top margin of headerOffset. In every case it
	 * then starts CardSelectionLoader on a new thread.
	 */
	protected void initTransactionList(boolean showList) {

		// The margin is applied only when showList is true.
		if (showList) {
			// An inflater from the application context.
			final LayoutInflater factory = LayoutInflater
					.from(getApplicationContext());
			// Inflates the transaction-list layout.
			final View textEntryView = factory.inflate(
					LayoutRes.activity_transaction_list, null);
			// The view that gets the margin.
			RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.layout);
			// Logs the layout found.
			log.debug(getClass().getName() + " TransactionListPINVerActivity"
					+ layout);
			// Full width and height with the margin set below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Only the top margin is non-zero.
			layoutParams.setMargins(0, headerOffset, 0, 0);
			// Applies the margin to the layout.
			layout.setLayoutParams(layoutParams);
		}

		// Starts CardSelectionLoader whether or not showList is true.
		new Thread(new CardSelectionLoader(this)).start();
	}

	/**
	 * on create of the activity
	 * 
	 * @param savedInstanceState
	 *            the bundle
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// The base class runs first; the findViewById calls below depend on the content view it
		// provides.
		super.onCreate(savedInstanceState);
		// Set before anything else so the static helpers and callbacks can reach this activity.
		instance = this;
		// A new activity starts with no open detail levels.
		detailsDepth = 0;
		// The transaction list container.
		listLayout = (LinearLayout) findViewById(ViewIds.transaction_list_layout);
		// The fragment container.
		pinVerLayout = (LinearLayout) findViewById(ViewIds.transaction_pin_ver);
		// The header layout.
		headerLayout = (LinearLayout) findViewById(ViewIds.transaction_list_header);
		// Registers this activity with ActivityHolder.
		ActivityHolder.transactionListActivity = this;

		// The other-card button.
		otherCardButton = (Button) findViewById(ViewIds.btn_other_card);
		// The button switches cards through TransactionNextAidClickListener.
		otherCardButton.setOnClickListener(new TransactionNextAidClickListener(
				this));

		// A new TransactionResetCallback is registered on each onCreate.
		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",
				new TransactionResetCallback(this));

		// The list starts hidden until showCardDetails(true).
		listLayout.setVisibility(View.GONE);

		// Typeface and localized label for the other-card button.
		setupOtherCardButton();
		// Applies the theme color to the button.
		updateOtherCardColor();

		// Reacts to the theme-changed event.
		ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new TransactionThemeCallback(this));

		// Set before either load path starts, so fragment changes made from them have a manager.
		fragmentManager = getSupportFragmentManager();
		// Mode 2 goes through card selection; otherwise the progress dialog is closed and
		// transactions load at once.
		if (MainMenuActivity.instance.passcodeManager
				.isMode2()) {
			// Starts card selection without adjusting the margin.
			initTransactionList(false);
		} else {

			// Closes the loading dialog.
			LoadingDialogUtil.dismissProgress();
			// Stops the main menu's counter reset.
			MainMenuActivity.stopCounterReset();
			// The counter-reset dialog appears only while PipEngine.engineRunning is set.
			if (PipEngine.engineRunning)
				MainMenuActivity.instance.showCounterResetDialog();

			// The transaction load runs on its own thread, not on the executor.
			final Thread t = new Thread(new TransactionLoadTask(this));
			// Starts the load thread.
			t.start();
		}
	}

	/**
	 * Logs, then runs the normal teardown.
	 */
	@Override
	protected void onDestroy() {
		// Logs the teardown.
		log.debug("--> Test TransactionList onDestory");
		// The normal activity teardown.
		super.onDestroy();
	}

	/**
	 * Returns true for every key, so this activity consumes all key-up events.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Logs each key-up.
		log.debug(getClass().getName() + " - onKeyUp()");
		// true marks the event as handled.
		return true;
	}

	/**
	 * Logs, then runs the normal pause.
	 */
	@Override
	protected void onPause() {
		// Logs the pause.
		log.debug("--> Test TransactionList onPause");
		// The normal activity pause.
		super.onPause();
	}

	/**
	 * Logs, then runs the normal resume.
	 */
	@Override
	protected void onResume() {
		// Logs the resume.
		log.debug("--> Test TransactionList onResume");
		// The normal activity resume.
		super.onResume();
	}

	/**
	 * Logs, then runs the normal stop.
	 */
	@Override
	protected void onStop() {
		// Logs the stop.
		log.debug("--> Test TransactionList onStop");
		// The normal activity stop.
		super.onStop();
	}

	/**
	 * Goes to main menu
	 */
	public void goToMainMenu() {
		// Navigation back is handled entirely by the main menu activity.
		MainMenuActivity.instance.handleBackNavigation();
	}

	/**
	 * Removes whatever fragment the container holds and refills it by mode: a new
	 * TransactionCardList in mode 2, otherwise a UiReadyWaiter thread. It then shows the container
	 * and resets detailsDepth.
	 */
	public void removeCurrentFragment2() {
		// Logs the removal.
		log.debug(getClass().getName() + " - removeCurrentFragment()");
		// A separate transaction from the one changeFragment uses.
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// The fragment now in the container, if any.
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				ViewIds.transaction_pin_ver);

		// The commit below runs even when there is nothing to remove.
		if (fragment != null) {
			// The current fragment is removed.
			trans.remove(fragment);
		}

		// Commit failures are only logged.
		try {
			// Applies the removal.
			trans.commit();
		} catch (final Exception e) {
			// The failure is logged and the old fragment may stay.
			log.error(e.getMessage(), e);
		}

		// The refill depends on the passcode mode.
		if (MainMenuActivity.instance.passcodeManager
				.isMode2()) {
			// Mode 2 puts a fresh card picker in the container.
			replaceFragment(new TransactionCardList());
		} else {
			// Stops the main menu's counter reset.
			MainMenuActivity.stopCounterReset();
			// The counter-reset dialog appears only while PipEngine.engineRunning is set.
			if (PipEngine.engineRunning)
				MainMenuActivity.instance.showCounterResetDialog();

			// The wait runs on its own thread.
			final Thread t = new Thread(new UiReadyWaiter(this));
			// Starts the wait thread.
			t.start();
		}
		// The container is shown.
		pinVerLayout.setVisibility(View.VISIBLE);
		// The list is hidden.
		listLayout.setVisibility(View.GONE);
		// Back to no open detail levels.
		detailsDepth = 0;

	}

	/**
	 * Returns the card whose entry matches ConfigStore.getImei and selects it in the shared
	 * gallery. It returns null when there is no gallery instance or no match. It also returns null
	 * when anything throws, such as indexOfAid on a null adapter after construction failed.
	 */
	protected CardInfo getSelectedCard() {
		// Stays null unless a match is found.
		CardInfo selectedAID = null;
		try {
			// Exceptions are logged; the outer catch swallows any other Throwable without logging.
			try {
				// The adapter held by CardListActivity is preferred; a new one is built only when
				// it is null.
				CardAdapter adapter = CardListActivity.cardAdapter;

				// A new adapter is built only when CardListActivity holds none.
				if (adapter == null) {
					try {
						// The adapter is built against this activity's static instance.
						adapter = new CardAdapter(TransactionListActivity.instance);
					} catch (ProtocolException e) {
						// Protocol failures are logged and the adapter stays null.
						log.error(e.getMessage(), e);
					} catch (CardNotAvailableException e) {
						// An unavailable card is logged and the adapter stays null.
						log.error(e.getMessage(), e);
					} catch (IOException e) {
						// I/O failures are logged and the adapter stays null.
						log.error(e.getMessage(), e);
					} catch (CardIoException ex)
			        {
			        	 // Card I/O failures are logged and the adapter stays null.
			        	 log.error(ex.getMessage(), ex);
			        }

				}

				// The shared gallery instance, which may be null.
				CardGallery cardGallery = CardGallery.getInstance();
				// Without a gallery nothing is selected and null is returned.
				if (cardGallery != null) {

					// Get the AID from configuration
					final String imei = ConfigStore.getInstance().getImei();
					// Logs the lookup key.
					log.debug("loadSelectCard - {}", imei);
					// A negative index means no match.
					final int index = adapter.indexOfAid(imei);

					// Only a match selects a card.
					if (index > -1) {

						// The match becomes the gallery selection.
						cardGallery.setSelectedItemPosition(index);

						// The returned card is read by index, the same position just selected.
						selectedAID = adapter.getCardInfo(index);
					}
				}
			} catch (Exception e) {
				// Logs the failure; the method returns null.
				log.error(e.getMessage(), e);
			}
		} catch (Throwable e) {
			// other errors are ignored
		}

		// null unless a match was found.
		return selectedAID;
	}

	/**
	 * Inflates the transaction-list layout with the parent activity's inflater and makes it the
	 * content view.
	 */
	@Override
	protected void initLayout() {
		// The inflater comes from the parent activity.
		final LayoutInflater factory = LayoutInflater.from(getParent());
		// Inflates the layout without a parent view.
		final View textEntryView = factory.inflate(
				LayoutRes.activity_transaction_list, null);

		// The inflated view becomes the screen.
		setContentView(textEntryView);

	}

	/**
	 * The caller blocks until DefaultCardLoader, run on the static single-thread executor, counts
	 * the latch down.
	 */
	protected void loadDefaultAid() {// loads the default AID on the executor and waits for it

		// A count of one means one task to wait for.
		final CountDownLatch latch = new CountDownLatch(1);
		// Queued behind any earlier card load.
		executor.execute(new DefaultCardLoader(this, latch));
		try {
			// Blocks until DefaultCardLoader counts the latch down.
			latch.await();
		} catch (final InterruptedException e) {
			// Restores the interrupt flag and stops waiting.
			Thread.currentThread().interrupt();
		}

		if (defaultAid == null) {
			new RuntimeException("Default AID is null!");
		}
	}

	/**
	 * Only creates a new TransactionListPINVerActivity fragment and stores it; pushFragment or
	 * replaceFragment must be called to show it.
	 */
	protected void refreshCardView() {

		// Logs before the fragment is created.
		log.debug(getClass().getName() + " - setTransactionListPINVerFragment()");
		// The fragment is stored, not shown.
		pinVerFragment = new TransactionListPINVerActivity();
	}

	/**
	 * Uses the main menu activity's shared typeface and the localized "anotherCardButton" text.
	 */
	protected void setupOtherCardButton() {
		// The typeface the main menu activity holds.
		Typeface typeface = MainMenuActivity.instance.typeface;
		// The button uses that typeface.
		otherCardButton.setTypeface(typeface);

		// The button's localized label.
		otherCardButton.setText(Localization.getLocalizedString(
				Localization.getLocale(), "anotherCardButton"));
	}

}

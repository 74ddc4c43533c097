/*
 * Shows a card gallery from which the user picks the card whose transactions are displayed, with
 * the card's name, masked number, expiry and a lock or continue panel. onCreateView binds the
 * views and loads the selected card through loadSelectedCard, which falls back to
 * selectCardAndRefresh. It then attaches the adapter, sizes the gallery, registers language and
 * theme listeners and sets up the two-arrow navigation. Card loads run on a static single-thread
 * executor, but the calling thread blocks on a CountDownLatch until each task counts down. The
 * static instance, currentApplication and cardGallery are shared with the listener classes, and
 * onDestroy clears currentApplication and unregisters both listeners.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.impl.android.cardimage.CardImages;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.EventListener;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.AidUtils;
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

public class TransactionCardList extends Fragment {

	
	/** debug logger */
    protected static final Logger log = new LevelLogger(TransactionCardList.class);
  
    /** Executor used to load AID data. */
    private static final Executor executor = Executors.newSingleThreadExecutor();
	
	
	/** the shared instance */
    static TransactionCardList instance;
    
    /**
     * Root view inflated in onCreateView and returned to the fragment framework.
     */
    View view;

    /** the card application loaded off the card */
    protected static CardInfo currentApplication;

  
    /**
     * Index handed to adapter.getCardInfo when the description for updateCardView is fetched; it
     * starts at 0 and is package-visible to the listener classes.
     */
    int position = 0;
    
    /** current AID */
    byte[] aid;
    
    
    /**
     * Continue button; updateCardView and refreshLabels hide it when the card is treated as
     * locked.
     */
    private Button detailButton;
   
    /**
     * lockLayout and continueLayout are shown one at a time depending on the lock state;
     * arrowLayout holds the two navigation arrows.
     */
    private RelativeLayout lockLayout, arrowLayout, continueLayout;
    
    /**
     * Filled by updateCardView; the number and expiry views are hidden for locked cards.
     */
    TextView cardNameText, cardNumberText, expiryText;

    /**
     * Lock panel texts and the continue hint, set from localized strings.
     */
    private TextView lockButtonText, lockMessageText, continueText;

    /** card gallery view */
    public static CardGallery cardGallery;
   
    /**
     * Built lazily by whichever of loadSelectedCard, selectCardAndRefresh or initAdapter runs
     * first, then reused; it stays null if CardAdapter construction throws.
     */
    CardAdapter adapter;

    /**
     * Arrows that step between cards; click listeners are attached only when the adapter exists
     * and its count is not 1.
     */
    ImageButton leftArrow, rightArrow;

    /**
     * Two-dot page indicator: the current card's dot gets alpha 1 and the other gets 0.6.
     */
    ImageView dotImage0, dotImage1;

    /** the localization listener */
    private EventListener localizationListener;
  
    /** the theme change listener */
    private EventListener themeListener;
     
   
    /**
     * Every view lookup must come before loadSelectedCard, because that method can reach
     * updateCardView, which writes to these TextViews and buttons.
     */
    @Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
    	
    	
    	 view = inflater.inflate(LayoutRes.transaction_card_list, container,false);
        // Published statically so other classes can reach the live fragment.
        instance = this;

        
        cardGallery = (CardGallery)view.findViewById(ViewIds.card_gallery);
        cardNameText = (TextView)view.findViewById(ViewIds.txt_cardName);
        detailButton = (Button)view.findViewById(ViewIds.detailButton);
        cardNumberText = (TextView) view.findViewById(ViewIds.text_cardNumber);
    	expiryText = (TextView) view.findViewById(ViewIds.text_cardExpiry);
        lockMessageText = (TextView)view.findViewById(ViewIds.transactiontxt_LockCard);
        lockButtonText = (TextView)view.findViewById(ViewIds.transactiontxt_CardLock);
        lockLayout = (RelativeLayout)view.findViewById(ViewIds.transactionlayout_Cardlock);
        arrowLayout = (RelativeLayout)view.findViewById(ViewIds.recent_card_arrow_layout);
        rightArrow  = (ImageButton)view.findViewById(ViewIds.recent_right_arrow);
        leftArrow =  (ImageButton)view.findViewById(ViewIds.recent_left_arrow);
        dotImage0 = (ImageView)view.findViewById(ViewIds.recent_imgdot0);
        dotImage1 = (ImageView)view.findViewById(ViewIds.recent_imgdot1);
        continueLayout = (RelativeLayout)view.findViewById(ViewIds.transactionlayout_ContinueViewCardTxt);
        continueText = (TextView)view.findViewById(ViewIds.text_continue_view_card);
          
        // card gallery selection listener
        cardGallery.setOnItemSelectedListener(new TransactionCardSelectionListener(this));
        // Card labels are drawn by this fragment's TextViews rather than by the gallery.
        cardGallery.setDisableCardLabel(true);
       
        
				
		// Runs before initAdapter and creates the adapter itself if it is missing, so initAdapter
		// then reuses that instance.
		loadSelectedCard();
				
       // Clicks on the continue button are handled by a listener that keeps a reference to this
       // fragment.
       detailButton.setOnClickListener(new CardListRefreshClickListener(this));
        // set the window format
       TransactionListActivity.instance.getWindow().setFormat(PixelFormat.RGB_565);
        // Attaches the adapter to the gallery and keeps the selection that loadSelectedCard just
        // made.
        initAdapter();
       
        // Card size comes from integer dp resources converted to pixels with the activity's
        // display density.
        cardGallery.setGalleryDimensions(dpToPx(getResources().getInteger(
                DimenRes.medium_card_width)), dpToPx(getResources().getInteger(
                DimenRes.medium_card_height)));


        // focus is needed for the gallery
        cardGallery.setFocusableInTouchMode(true);
        // Without focus the gallery does not take input.
        cardGallery.requestFocus();

        // Removes a listener left from an earlier onCreateView on this same fragment, so that one
        // view lifecycle leaves only one registration.
        if (localizationListener != null) {
            Localization.unregisterListener(localizationListener);
        }
        // Rebuilds the labels when the language-changed event fires.
        localizationListener = new RefreshCallback(this);
        // register for event when language changed
        Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED",localizationListener);
        // initialise labels w/ localised string
        refreshLabels();

      
        
      
        // Same replacement pattern for the theme listener as for the localization listener above.
        if (themeListener != null) {
            ThemeManager.unregisterListener(themeListener);
        }
        // Registered only after the arrow setup below.
        themeListener = new ReloadCallback(this);
        
        // Arrows are hidden with no adapter or a single card; for example, a count of 1 sets GONE
        // and a count of 2 shows the arrows.
        if (adapter == null || adapter.getCount() == 1)
        {
        	arrowLayout.setVisibility(View.GONE);
        }
        else
        {
        	// With more than one card the arrows and dots become visible.
        	arrowLayout.setVisibility(View.VISIBLE);
        	
        	// on the first card only the right arrow is shown
        	if(cardGallery.getSelectedItemPosition() == 0 )
        	{
        		// Arrow visibility is adjusted here only for position 0; at other positions it
        		// stays as the layout defines it.
        		showRightArrow();
        	}
        	// Each arrow's listener moves the gallery one step in its direction.
        	rightArrow.setOnClickListener(new NextCardClickListener(this));
        	// The left arrow gets the listener for the previous card.
        	leftArrow.setOnClickListener(new PreviousCardClickListener(this));
        }

        // Reloads the view when the theme-changed event fires.
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", themeListener);
        
       // The inflated root becomes this fragment's view.
       return view;
    }
    
    /**
     * State for the first of the two cards: only the right arrow is shown and dot 0 is at full
     * opacity.
     */
    final void showRightArrow()
    {
    	// The left arrow is hidden because there is no earlier card.
    	leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.VISIBLE);
		// Full opacity marks dot 0 as the current card.
		dotImage0.setAlpha(1f);
		dotImage1.setAlpha(0.6f);
    }
    
    /**
     * Mirror of showRightArrow for the second card: only the left arrow is shown and dot 1 is
     * highlighted.
     */
    final void showLeftArrow()
    {
    	// The right arrow is hidden because there is no later card.
    	rightArrow.setVisibility(View.GONE);
		leftArrow.setVisibility(View.VISIBLE);
		
		// Full opacity marks dot 1 as the current card.
		dotImage1.setAlpha(1f);
		dotImage0.setAlpha(0.6f);
    }
     
    

    /**
     * Fragment teardown that releases the static card state and both event listeners.
     */
    @Override
    public void onDestroy() {
        // The superclass teardown runs before the static state is cleared.
        super.onDestroy();
        // The field is static, so clearing it keeps a later instance from seeing this fragment's
        // card.
        currentApplication = null;
        // Both listeners hold this fragment, so they are unregistered to stop events reaching it
        // after destruction.
        Localization.unregisterListener(localizationListener);
        // The theme listener is released in the same way.
        ThemeManager.unregisterListener(themeListener);
    }
    
    
   
    /**
     * Builds the adapter if needed, then selects the card whose entry matches the configured value
     * from ConfigStore.getImei. If there is no match, it falls back to selectCardAndRefresh.
     */
    private void loadSelectedCard() {

        // Adapter creation can fail with four checked exceptions; each is only logged and leaves
        // adapter null.
        if (adapter == null) {
            try {
            	// The adapter is built against the hosting activity's static instance.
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
            

        // Without an adapter there is no card to select or show.
        if (adapter == null) {
            return;
        }

        // Get the AID from configuration
        final String imei = ConfigStore.getInstance().getImei();
        // The lookup key is logged before the search.
        log.debug("loadSelectCard - {}", imei);
        // A negative index means no match, as the check below treats it.
        final int index = adapter.indexOfAid(imei);
            
            
        // A non-negative index is a matching card.
        if (index > -1) {
            	
        	 // The gallery selection is set first, so the read below uses the matched card.
        	 cardGallery.setSelectedItemPosition(index);
                 
        	 // The CardInfo is read from the gallery's selection, which now equals index.
        	 currentApplication = adapter
                     .getCardInfo(cardGallery.getSelectedItemPosition());
        	 
        	 // The view is refreshed only when the adapter returned card info for that position.
        	 if (currentApplication != null) {
        		// The description passed to updateCardView comes from the card at position, not
        		// from index.
        		updateCardView(adapter.getCardInfo(position).getDescription());
        	 }
            	
        } else {
            // cannot find the AID, select the default card
            log.error("AID: {} not found!", imei);
            // The default card is loaded instead of the configured one.
            selectCardAndRefresh();
        }
    }

    
    
    /**
     * Selects default card and refreshes the card view
     */
    private void selectCardAndRefresh() {
        // Adapter creation is the same as in loadSelectedCard; failures are only logged.
        if (adapter == null) {
            try {
            	// The adapter is built against the hosting activity's static instance.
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
        // Cleared before the load so the null check below reflects only this run.
        aid = null;
        // A count of one means the caller, the UI thread when reached from onCreateView, waits
        // until DefaultCardLoadTask counts down.
        final CountDownLatch latch = new CountDownLatch(1);
        // The static single-thread executor queues this task behind any earlier card load.
        executor.execute(new DefaultCardLoadTask(this, latch));
        try {
            // Blocks until DefaultCardLoadTask counts the latch down.
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then goes on with whatever aid holds.
            Thread.currentThread().interrupt();
        }

        // With no aid the current gallery selection is kept.
        if (aid != null) {
            // Looks up the gallery position of the card whose AID matches the loaded bytes.
            int index = adapter.indexOfAidBytes(aid);
            // Only a positive index moves the selection; index 0 leaves it unchanged. For example,
            // 3 selects card 3, and -1 with two cards selects card 0.
            if (index > 0) {
                // The matched card becomes the gallery selection.
                cardGallery.setSelectedItemPosition(index);
            } else if (index < 0) {
                // The first card is selected only when the adapter has at least one card.
                if (adapter.getCount() > 0) {
                    // not found just select the first one
                    cardGallery.setSelectedItemPosition(0);
                }
            }
        }

        // update the current aid data
        currentApplication = adapter.getCardInfo(cardGallery.getSelectedItemPosition());
        
        // The view is refreshed only when the adapter returned card info for the selection.
        if (currentApplication != null) {
            	 // The description again comes from the card at position.
            	 updateCardView(adapter.getCardInfo(position).getDescription());
        }
    }
    
    /**
     * Converts device independent unit(DP) to pixels
     * 
     * @param dp device
     *            independent unit
     * @return value in pixels
     */
    private static int dpToPx(float dp) {
        // Multiplies by the screen density and rounds; for example, 101 dp at density 1.5 gives
        // 151.5, which rounds to 152 px.
        final float scale = TransactionListActivity.instance.getResources()
                .getDisplayMetrics().density;
        // Math.round gives the nearest whole pixel.
        return Math.round((float) (dp * scale));
    }
    
    /**
     * Replaces every X with the HTML bullet entity so Html.fromHtml shows bullets; for example,
     * "XXXX1234" shows four bullets and 1234. Null gives "".
     */
    String maskCardNumber(String cardNumber) {
		// Null input falls through to the empty string.
		if(cardNumber != null)
			return cardNumber.replaceAll("X", "&#8226;"); 		
		// An empty string leaves the number view blank.
		return "";
	}
    
    /**
     * Updates card information on this view
     * @param cardAid card AID
     * 
     */
    void updateCardView(String cardAid) {
    	// Localized "expdate" label, used as the prefix of the expiry text.
    	String cardname = Localization.getLocalizedString(Localization.getLocale(), "expdate");
    	// The card name is the localized string keyed by currentApplication.toString(), so
    	// currentApplication must be non-null here.
    	cardNameText.setText((Html.fromHtml(Localization.getLocalizedString(Localization.getLocale(), currentApplication
                .toString()))));
    	
    	// The number and expiry come from CardImages' static texts, not from the cardAid argument.
    	cardNumberText.setText((Html.fromHtml(maskCardNumber(CardImages.getBottomText()))));
    	// Logs the masked number as the view now shows it.
    	log.debug("@@@ card number: {}", cardNumberText.getText().toString());
    	
    	// The expiry line is the localized label, a space, then CardImages.getTopText().
    	expiryText.setText(cardname+ " "+CardImages.getTopText());
    	// Logs the card info that was used for the name.
    	log.debug("### "+currentApplication.toString());
    	// The lock check is keyed by the argument; a locked card swaps the continue panel for the
    	// lock panel and hides the number and expiry.
    	if(CardAdapter.isCardLocked(cardAid, getActivity().getApplicationContext())){
    		// A locked card gets no continue button.
    		detailButton.setVisibility(View.GONE);
    		// The lock panel takes the continue panel's place.
    		lockLayout.setVisibility(View.VISIBLE);
    		// The lock panel's button label.
    		lockButtonText.setText(Localization.getLocalizedString(Localization.getLocale(), "lockedCardButton"));
    		// The lock panel's explanatory message.
    		lockMessageText.setText(Localization.getLocalizedString
    				(Localization.getLocale(), "recentactivityLockMessage"));
    		// The continue hint is hidden for locked cards.
    		continueLayout.setVisibility(View.GONE);
    		// The card name is set again, with the same value as above.
    		cardNameText.setText((Html.fromHtml(Localization.getLocalizedString(Localization.getLocale(), currentApplication
                    .toString()))));
    		// The number is hidden for locked cards.
    		cardNumberText.setVisibility(View.GONE);
    		// The expiry is hidden for locked cards.
    		expiryText.setVisibility(View.GONE);
    		
    	}
    	else
    	{
    		// An unlocked card shows the continue button.
    		detailButton.setVisibility(View.VISIBLE);
    		// The lock panel is hidden for unlocked cards.
    		lockLayout.setVisibility(View.GONE);
    		// The continue hint is shown for unlocked cards.
    		continueLayout.setVisibility(View.VISIBLE);
    		
    		// update the current aid data
            aid = null;
            // The caller blocks until CardEngineLoadTask, given cardAid, counts the latch down.
            final CountDownLatch latch = new CountDownLatch(1);
            // The static single-thread executor queues this task behind any earlier card load.
            executor.execute(new CardEngineLoadTask(this, cardAid, latch));
            try {
                // Blocks until CardEngineLoadTask counts the latch down.
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
            }
			
    	}
    }
    
    /**
     * Refreshes the labels with localized strings and the state of the current card
     */
    protected void refreshLabels() {
    	// Uses the typeface held by the main menu activity's static instance.
    	Typeface typeface = MainMenuActivity.instance.typeface;
    	// The card name is drawn in bold.
    	cardNameText.setTypeface(typeface,Typeface.BOLD);
    	// The continue button's localized label.
    	detailButton.setText(Localization.getLocalizedString(Localization.getLocale(), "Continue"));
    	// The continue hint's localized text.
    	continueText.setText(Localization.getLocalizedString(Localization.getLocale(), "ContinueViewCardTxt"));
    	// The lock state and card label are refreshed only when a card is loaded.
    	if (currentApplication != null) {
    		// Logs the current card before the refresh.
    		log.debug("### "+currentApplication.toString());
    		// Version 0 gets the unlocked layout and any other version the lock panel. The
    		// updateCardView call below then reapplies the lock state from
    		// CardAdapter.isCardLocked, so that call decides the final visibility.
    		if (currentApplication.getVersion()==0) {
    			
    			// Version 0 shows the continue button.
    			detailButton.setVisibility(View.VISIBLE);
        		// Version 0 hides the lock panel.
        		lockLayout.setVisibility(View.GONE);
        		// Version 0 shows the continue hint.
        		continueLayout.setVisibility(View.VISIBLE);
    		} else {
    			// Any other version hides the continue button.
    			detailButton.setVisibility(View.GONE);
        		// Any other version shows the lock panel.
        		lockLayout.setVisibility(View.VISIBLE);
        		// The lock panel's button label.
        		lockButtonText.setText(Localization.getLocalizedString(Localization.getLocale(), "lockedCardButton"));
        		// The lock panel's explanatory message.
        		lockMessageText.setText(Localization.getLocalizedString
        				(Localization.getLocale(), "recentactivityLockMessage"));
        		// Any other version hides the continue hint.
        		continueLayout.setVisibility(View.GONE);
    		}
        	
            // Sets the gallery's card label to the localized string keyed by the card info's
            // toString().
            cardGallery.setCardLabel(Localization.getLocalizedString(Localization.getLocale(), currentApplication
                    .toString()));
            
            // Re-renders the card texts in the current language.
            updateCardView(adapter.getCardInfo(position).getDescription());
    	} else {
    		// Nothing is refreshed when no card is loaded.
    		log.warn("currentApplication is null");
    	}
    }
    

    /**
     * initialize the card adapter and set it to the card list gallery
     */
    public void initAdapter() {
        // Any failure, including adapter construction, is logged and leaves the gallery as it was.
        try {
            // An existing adapter is reused.
            if (adapter == null) {
            	// The adapter is built against the hosting activity's static instance.
            	adapter = new CardAdapter(TransactionListActivity.instance);
            }

            // The gallery's current selection is set again, to the same index, before the adapter
            // is attached.
            cardGallery.setSelectedItemPosition(cardGallery
                    .getSelectedItemPosition());
            // set adapter
            cardGallery.setAdapter(adapter);
            // Forces a redraw with the attached adapter.
            cardGallery.invalidate();
            // Lets the user move through the cards.
            cardGallery.setEnabled(true);
        } catch (Exception e) {
            // The failure is logged and nothing else changes.
            log.error(e.getMessage(), e);
        }
    }

	/**
	 * Does nothing without an adapter. Otherwise it reselects the current card, reattaches the
	 * adapter, resizes and refocuses the gallery, and replaces the listeners set in onCreateView.
	 */
	protected void reloadGallery() {
		// With no adapter the gallery is left untouched.
		if (adapter != null) {
			// Redraw the gallery.
			cardGallery.invalidate();
			// Reselection happens only when a card is loaded.
			if (currentApplication != null) {

				// The lookup key is the card description with "00" appended, formatted by
				// AidUtils.
				int index = adapter.indexOfAid(AidUtils.formatAid(currentApplication
						.getDescription() + "00"));
				// The gallery selection moves to the index from the lookup.
				cardGallery.setSelectedItemPosition(index);
			}

			// The adapter is attached again.
			cardGallery.setAdapter(adapter);
			// Lets the user move through the cards.
			cardGallery.setEnabled(true);
			// Same dp-based sizing as in onCreateView.
			cardGallery.setGalleryDimensions(
					dpToPx(getResources().getInteger(
							DimenRes.medium_card_width)),
					dpToPx(getResources().getInteger(
							DimenRes.medium_card_height)));

			// focus is needed for the gallery
			cardGallery.setFocusableInTouchMode(true);
			// Without focus the gallery does not take input.
			cardGallery.requestFocus();

			// /set item selection listener
			cardGallery
					.setOnItemSelectedListener(new CardSelectionListener(this));
			
			// From now on the continue button uses the card-switch listener instead of the refresh
			// listener.
			detailButton.setOnClickListener(new CardSwitchClickListener(this));

		}

	}
    
}

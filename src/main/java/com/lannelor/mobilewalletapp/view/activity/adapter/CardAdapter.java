package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.impl.android.cardimage.CardImages;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.activity.CardListActivity;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Class CardAdapter.
 * 
 * This class loops through the list of cards and fills up this object
 * with the card objects.
 * It refreshes the card list whenever the card images are rendered.
 */
public class CardAdapter extends BaseAdapter implements SpinnerAdapter {
	
	protected static final Logger log = new LevelLogger(CardAdapter.class);
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	public static boolean cardsReady = false;
	public static boolean renderDone = false;
	
	/**
	 * Constructor.
	 *
	 * @param context             main menu activity context
	 */
	public CardAdapter(Context context) throws java.io.IOException {
		super();
		CardAdapter.context = context;

		// initialise only if the cards are not initialised yet
		
		if (allCards == null || allCards.isEmpty()) {
			initCards(context);
		}
	}
	
	public CardAdapter(Context context, boolean init) {
		super();
		CardAdapter.context = context;
		
		// initialise only when requested
		if (init) {
			initCards(context);
		}
	}

	/**
	 * Initializes the applications.
	 *
	 * @param context             main menu activity context
	 */
	public static void initCards(Context context) {
		log.info("initApplications");
		
		CountDownLatch done = new CountDownLatch(1);
		executor.execute(new CardInitTask(context, done));
		try {
			done.await();
		} catch (InterruptedException ex) {
			// Restore interrupted state...
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Performs a real time checking if the card is locked or not.
	 *
	 * @param aid             Aid number of the card
	 */
	public static boolean isCardLocked(final String aid, final Context context) {
		final StringBuffer result = new StringBuffer("false");
		
		CountDownLatch done = new CountDownLatch(1);
		executor.execute(new LockCheckTask(aid, context, result, done));
		try {
			done.await();
		} catch (InterruptedException ex) {
			// Restore interrupted state...
			Thread.currentThread().interrupt();
		}
		
		boolean isCardLocked = Boolean.parseBoolean(result.toString());
		log.info("is locked? {}", isCardLocked);
		
		return isCardLocked;
	}
	
	/**
	 * Creates a card info object populated with the data that was already retrieved
	 * about the perso'd payment card.
	 *
	 * @param context             main menu activity context
	 * @param aid             Aid number of the card
	 * @param name             Name of the card
	 * @param cardNumber             card number of the card
	 * @param isCardLocked             lock status of the card
	 * @return returns CardInfo object
	 */
	static CardInfo buildCardInfo(Context context, String aid, String name, String cardNumber, boolean isCardLocked) {
		CardInfo info = new CardInfo();
		info.setDescription(aid);
		info.setLabel(name);
		// version 3 marks a locked card, 0 an unlocked one
		if (isCardLocked) {
			info.setVersion(3);
		} else {
			info.setVersion(0);
		}
		return info;
	}
	
	/**
	 * Renders the card with the given AID.
	 *
	 * @param context             main menu activity context
	 * @param cardInfo             card Info of the card to render image for
	 */
	static void renderCard(Context context, CardInfo cardInfo) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}

		ImageView cardImage;
		String[] values = aidSettings.get(cardInfo.getDescription());
		String aid = values[0];
		log.info("renderCardFace: {}", aid);
		
		if (cardInfo.getVersion() == 3) {
			log.info("card is blocked");
			
			String pkgName = context.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval);
			cardImage = CardImages.renderCard(context, values[2], true, context.getResources().getInteger(DimenRes.medium_card_width),
					context.getResources().getInteger(DimenRes.medium_card_height), null, pkgName);
			cardImages.put(aid, cardImage);
			System.gc();
		} else {
			log.info("card is NOT blocked");
			
			try {
				ActiveEngine activeEngine = NfcSimSeWrapper.getCardlet(aid);
				
				if (activeEngine == null) {
					CardApplet cardApplet = AppletRegistry.getInstance().getSelectedApplet();
					CardConnection cardConnection = ConnectionFactory.getInstance().createConnection(cardApplet);
					CardSession session = new SimCardChannel(aid, cardConnection, context);
					activeEngine = new DefaultActiveEngine(session);
					NfcSimSeWrapper.registerCardlet(activeEngine);
				}
				
				((com.lannelor.mobilewalletapp.e.cardcommands.CardSession) activeEngine.getEngineData()).setCardName(values[2]);
				String pkgName = context.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval);
				
				cardImage = CardImages.renderTransactionCard(context, activeEngine, true, context.getResources().getInteger(DimenRes.medium_card_width),									 
						context.getResources().getInteger(DimenRes.medium_card_height), null, MainMenuActivity.getCardFaceDimens(), pkgName);
				
				cardImages.put(aid, cardImage);
				
				if (cardImages.size() == originalCards.size()) {
					CardListActivity activity = ((CardListActivity) MainMenuActivity.localActivityManager.getActivity("tab2"));
					if (activity != null) {
						activity.refreshGallery();
					}
				}
				
				System.gc();
			} catch (Exception ex) {
				log.error(ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * returns index of the given AID.
	 * 
	 * @param aid
	 * @return returns the index of the aid on the list else -1 if not found
	 */
	public int indexOfAid(String aid) {
		int result = 0;
		for (CardInfo test : allCards) {
			if (aid.equalsIgnoreCase(test.getDescription())) {
				return result;
			}
			result++;
		}
		
		return -1;
	}
	
	/**
	 * returns index of the given AID bytes.
	 * 
	 * @param bytes
	 * @return returns the index of the card whose AID followed by 00 matches the bytes, else -1 if not found
	 */
	public int indexOfAidBytes(byte[] bytes) {
		int result = 0;
		for (CardInfo test : allCards) {
			if (Arrays.equals(ByteUtils.hexToBytes(test.getDescription() + "00"), bytes)) {
				return result;
			}
			
			result++;
		}
		
		return -1;
	}
	
	/**
	 * Returns the card info of the selected card.
	 *
	 * @param position             position of the card in the list
	 * @return returns the card info
	 */
	public CardInfo getCardInfo(int position) {
		return allCards.get(position);
	}
	
	/**
	 * Refresh.
	 * 
	 * This re-renders the cards listed on the card list.
	 */
	public void refresh() {
		cardImages.clear();
		System.gc();
		
		if (originalCards == null || context == null) {
			return;
		}
		
		CountDownLatch done = new CountDownLatch(1);
		executor.execute(new RenderAllTask(this, done));
		try {
			done.await();
		} catch (InterruptedException ex) {
			// Restore interrupted state...
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Clears the card lists, image views and aid settings.
	 */
	public void clear() {
		allCards.clear();
		originalCards.clear();
		
		allCards = null;
		originalCards = null;
		
		cardImages.clear();
		renderDone = false;
		cardsReady = false;

		aidSettings.clear();
		aidSettings = null;
	}
	
	/**
	 * reorders the available cards based on default card.
	 *
	 * @param aid             aid of the card that will be placed on top of the list
	 */
	public void reorder(byte[] aid) {
		int total = originalCards.size();
		allCards.clear();
		
		for (int i = 0; i < total; i++) {
			allCards.add(originalCards.get(i));
		}
		if (indexOfAidBytes(aid) >= 0) {
			allCards.add(0, allCards.remove(indexOfAidBytes(aid)));
		}
	}
	
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public View getDropDownView(int aPosition, View aCovertView, ViewGroup aParent) {
		return null;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	static boolean cardLocked=false;
	
	static Context context;
	static List<CardInfo> allCards;
	static List<CardInfo> originalCards;
	public static HashMap<String, ImageView> cardImages;
	protected static ArrayList<Record> cards;
	static HashMap<String, String[]> aidSettings;
	
	@Override
	public int getViewTypeCount() {
		return 0;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver aObserver) {
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver aObserver) {
	}
	
	@Override
	public int getItemViewType(int aPosition) {
		return 0;
	}
	
	@Override
	public Object getItem(int aPosition) {
		return allCards != null && aPosition < allCards.size() ? allCards.get(aPosition) : null;
	}
	
	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}
	
	@Override
	public int getCount() {
		return allCards.size();
	}
	
	
	@Override
	public View getView(int aPosition, View aCovertView, ViewGroup aParent) {
		View convView = new View(context);
		
		if (cardImages.containsKey(allCards.get(aPosition).getDescription())) {
			convView = cardImages.get(allCards.get(aPosition).getDescription());
		}
		return convView;
	}
}

package com.brivarex.nfc.sim.registry;

import android.content.Context;
import android.os.Looper;

import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.card.LimitException;
import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.card.RecordList;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.card.ReadRecordCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.EncryptedCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.PinCommand;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.SecureElementManager;
import com.brivarex.nfc.se.SecureElementType;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.gemalto.SimSecureElement;
import com.brivarex.nfc.sim.gemalto.SimSecureElementFactory;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NfcSimSeWrapper {

	protected static final Logger logger = new LevelLogger(NfcSimSeWrapper.class);
	
	private static NfcSimSeWrapper instance;
	
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	private static boolean shutdownFlag = false;
	
	
	private CardletRegistry cardManager = null;

	protected SimSecureElement channel;

	// constructor is private
	private NfcSimSeWrapper(Context context) {
		logger.info("constructing new NfcSimSeWrapper instance...");
		
		// obtain the SIM secure element
		channel = (SimSecureElement) SimSecureElementFactory.getSimSecureElement(context, SecureElementType.SIM_SE);
	}

	/**
	 * returns the registered cardlet for the given AID, or null if not available.
	 */
	public static ActiveEngine getCardlet(String aid) {
		return instance != null && instance.cardManager != null ? instance.cardManager.findApplet(aid) : null;
	}

	/**
	 * Searches the list of perso'd applets for the given AID, regardless of the applet
	 * status (Active or Deactive or Locked, Selectable or Unselectable).
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 * 
	 * @return the matching applet, or null if not found or on error
	 */
	public static Record findPersonalizedCard(Context context, String aid) {

		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("searching aid: {} from list of perso'd card on AID: {}...", aid);
		Record retCard = null;
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				// read next entries until full
				String country = ConfigStore.getInstance().getCountry();
				ArrayList<Record> tmp_list = new ArrayList<Record>();
				// read record files starting from the first one
				for (byte i = 0x00;; i++) {
					byte[] recData = instance.channel.readRecord(country, i);
					
					// if no more records, break
					if ((recData == null) || (recData.length <= 2)) {
						break;
					}
					RecordList listReader = new RecordList(recData);
					tmp_list.addAll(listReader.getEntries());

					// if no more records, break
					if (ByteUtils.readShort(recData, recData.length - 2) != (short) 0x6310) {
						break;
					}
				}

				// log list of perso'd cards
				for (Record i : tmp_list) {
					logger.info("applicationId: {}", i.getName());
					logger.info("isActive: {}", i.isStatusOne());
					logger.info("isDeactive: {}", i.isStatusZero());
					logger.info("isNonactive: {}", i.isFlag2());
					logger.info("isSelectable: {}", i.isFlag4());
					logger.info("isPersonalized: {}", i.isFlag8());
					logger.info("isLocked: {}", i.isHighBitSet());
					
					if (i.getName().equalsIgnoreCase(aid)) {
						logger.info("found aid: {} ....skipping", i.getName());
						retCard = i;
						
						break;
					}
				}
				
				logger.info("finish searching aid from list of perso'd card");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);			
			retCard = null;
		}
		
		return retCard;
	}
	
	/**
	 * returns the state of the card.
	 */
	public static int getCardStatus() {
		logger.info("invoked get card status");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}
		
		logger.info("finished get card status");
		
		int cardStatus = instance.cardManager.getState();
		
		return cardStatus;
	}
	
	/**
	 * sets the state of card.
	 * @param state
	 */
	public static void setCardStatus(int state) {
		logger.info("invoked set card status");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}
		
		instance.cardManager.setState(state);
		logger.info("finished set card status");
	}
		
	/**
	 * returns the data (IMEI) of the card.
	 */
	public static byte[] getImei() {
		logger.info("invoked get IMEI");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}

		logger.info("finished get IMEI");
		
		return instance.cardManager.getData();
	}

	
	/**
	 * sets the data (IMEI) of the card.
	 * @param data
	 */
	public static void setImei(byte[] data) {
		logger.info("invoked set IMEI");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}

		instance.cardManager.setData(data);
		logger.info("finished set IMEI");
	}

	public static boolean isInitialized() {
		return instance != null && instance.channel != null && instance.cardManager != null;
	}	
	
	/**
	 * sets the reference to the SE Instance. This method activates the channel.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 */
	public static void initialize(Context context) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("initialize and wait...");
		try {
			instance = NfcSimSeWrapper.getInstance(context);

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				instance.cardManager = new CardletRegistry();
				
	
				logger.info("finish initialization");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}
	
	/**
	 * Obtains the list of AIDs from the cardlet registry.
	 * 
	 * @return the list of applet identifiers
	 */
	public static ArrayList<Record> getAidList() {
		logger.info("invoked get AID list");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}
		
		logger.info("finished get AID list");
		
		return instance.cardManager.getCardlets();
	}	

	/**
	 * refreshes and returns the list of cardlets with the secure element.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 * 
	 * @return the list of applets
	 */
	public static ArrayList<Record> refreshCardletList(Context context) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		ArrayList<Record> list = new ArrayList<Record>();
		
		logger.info("refresh list of perso'd card...");
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				// read next entries until full
				String country = ConfigStore.getInstance().getCountry();
				ArrayList<Record> tmp_list = new ArrayList<Record>();
				// read record files starting from the first one
				for (byte i = 0x00;; i++) {
					byte[] recData = instance.channel.readRecord(country, i);
					
					// if no more records, break
					if ((recData == null) || (recData.length <= 2)) {
						break;
					}
					RecordList listReader = new RecordList(recData);
					tmp_list.addAll(listReader.getEntries());

					// if no more records, break
					if (ByteUtils.readShort(recData, recData.length - 2) != (short) 0x6310) {
						break;
					}
				}

				// log list of perso'd cards
				for (Record i : tmp_list) {
					logger.info("applicationId: {}", i.getName());
					logger.info("isActive: {}", i.isStatusOne());
					logger.info("isDeactive: {}", i.isStatusZero());
					logger.info("isNonactive: {}", i.isFlag2());
					logger.info("isSelectable: {}", i.isFlag4());
					logger.info("isPersonalized: {}", i.isFlag8());
					logger.info("isLocked: {}", i.isHighBitSet());
					
					// if not personalized, skip
					if (!i.isFlag8()) {
						logger.info("not personalized: {} ....skipping", i.getName());
						continue;
					}
					
					list.add(i);
					
					// register the applet
	                       
	                CardApplet cardlet = AppletRegistry.getInstance().getSelectedApplet();
	                CardConnection conn = ConnectionFactory.getInstance().createConnection(cardlet);
	                
	                // card session
	                CardSession crdsession = new SimCardChannel(i.getName(), conn, context);
	                                
	                // card service
	                ActiveEngine crdservice = new DefaultActiveEngine(crdsession);
	                    
					// register applet
					instance.cardManager.registerApplet(crdservice);
				}
				
				instance.cardManager.setCardlets(list);
	
				logger.info("finish refreshing list of perso'd card(s)");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);			
		}
		
		return list;
	}
	
	/**
	 * Connects the cardlet to the SE.  This method activates the channel between the cardlet and the client.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @param aid 
	 */
	public static void connectCardlet(Context context, String aid) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("connect cardlet on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (!instance.channel.canOpenChannel(aid)) {
					throw new IllegalStateException("cardlet cannot be connected on AID: " + aid);
				}
				
				logger.info("cardlet is connected");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * Disconnects the cardlet from the SE.  This method activates the channel between the cardlet and the client.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @param aid 
	 */
	public static void disconnectCardlet(Context context, String aid) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("disconnect cardlet on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				instance.channel.releaseChannel(aid); 
				
				logger.info("cardlet is disconnected");

			} catch(Exception e) {
				throw e;	
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * Resets the ACK/CVM parameters. This method activates channel between the cardlet and the client.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @param aid 
	 * @param mode options for resetting
	 */
	public static void resetCvm(Context context, String aid, short mode) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("start perform ACK/CVM reset on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");
	
				instance.channel.resetApplet(aid, mode);
	
				logger.info("reset is completed");
				
			} catch(Exception e) {
				throw e;	
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * Sends the APDU for processing. This method activates the channel between the cardlet and the client.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @param aid 
	 * @param apdu
	 * @return the response
	 */
	public static byte[] sendApdu(Context context, String aid, byte[] apdu) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("sending APDU and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				byte[] response = instance.channel.sendApdu(aid, apdu);

				logger.info("APDU command is executed");
				
				return response;

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * Activates the cardlet and gets the transaction log.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @return the transaction log data
	 */
	public static byte[] getTransactionLog(Context context, String aid, byte maxSize, byte poolSize) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("get transaction log and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				ReadRecordCommand cmd = new ReadRecordCommand(maxSize, poolSize);
				byte[] res = instance.channel.readRecordCommand(aid, cmd);
	
				logger.info("get transaction log completed");
				
				return res;
				
			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}
    
	/**
	 * this callback is for initial setup of the Passcode
	 */	
	public static void setupPasscode(Context context, String aid, byte[] passcodeByte) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		logger.info("setup initial passcode and wait on AID: {}...", aid);
		
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			PinCommand cmd = null;
			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (passcodeByte.length < 7 || passcodeByte.length > 9) {
					throw new LimitException();
				}

				cmd = new PinCommand((byte) -48, passcodeByte);
				instance.channel.sendAdminCommand(aid, cmd);

				logger.info("passcode is inited ...");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// wipe the PIN from memory
				ByteUtils.wipe(passcodeByte);
				if (cmd != null) {
					cmd.reset();
				}
				
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * this callback is to perform change of the existing Passcode
	 */	
	public static void changePasscode(Context context, String aid, byte[] passcodeByte) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("change passcode and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			PinCommand cmd = null;
			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (passcodeByte.length < 15 || passcodeByte.length > 17) {
					throw new LimitException();
				}

				cmd = new PinCommand((byte) -45, passcodeByte);

				instance.channel.changePin(aid, cmd);

				logger.info("change passcode completed");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// wipe the PIN from memory
				ByteUtils.wipe(passcodeByte);
				if (cmd != null) {
					cmd.reset();
				}
				
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * this callback is to reset the Passcode
	 */	
	public static void resetPasscode(Context context, String aid, byte[] passcodeByte) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("reset passcode and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			PinCommand cmd = null;
			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (passcodeByte.length < 7 || passcodeByte.length > 9) {
					throw new LimitException();
				}

				cmd = new PinCommand((byte) -47, passcodeByte);
 				instance.channel.enablePin(aid, cmd);

				logger.info("reset passcode completed");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// wipe the PIN from memory
				ByteUtils.wipe(passcodeByte);
				if (cmd != null) {
					cmd.reset();
				}
				
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}		
	}

	/**
	 * this callback is for setting the payment mode preference.
	 */	
	public static void setPaymentMode(Context context, String aid, byte[] passcodeByte, byte[] modeByte) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("set payment mode and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			PinCommand cmd = null;
			PinCommand cmd2 = null;

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (passcodeByte.length < 7 || passcodeByte.length > 9) {
					throw new LimitException();
				}

				cmd = new PinCommand((byte) -46, passcodeByte);
				instance.channel.verifyPin(aid, cmd);
				logger.info("passcode is verified ...");

				cmd2 = new PinCommand((byte) -43, modeByte);
				instance.channel.authenticatePin(aid, cmd2);

				logger.info("set payment mode done ...");

			} catch(Exception e) {
				throw e;
				
			} finally {
				// wipe the PIN from memory
				ByteUtils.wipe(passcodeByte);
				if (cmd != null) {
					cmd.reset();
				}
				if (cmd2 != null) {
					cmd2.reset();
				}
				
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	 * Verifies the passcode (PIN). This method activates the channel between the cardlet and the client.
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 *
	 * @param passcodeByte
	 */	
	public static void verifyPasscode(Context context, String aid, byte[] passcodeByte) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		logger.info("verify passcode and wait on AID: {}...", aid);
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			PinCommand cmd = null;
			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				if (passcodeByte.length < 7 || passcodeByte.length > 9) {
					throw new LimitException();
				}

				cmd = new PinCommand((byte) -46, passcodeByte);
				instance.channel.verifyPin(aid, cmd);

				logger.info("passcode is verified ...");

			} catch(Exception e) {
				throw e;
			
			} finally {

				// wipe the PIN from memory
				ByteUtils.wipe(passcodeByte);
				if (cmd != null) {
					cmd.reset();
				}
				
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
	}

	/**
	  * Starts Payment application.
	  *
	  * <p>In the Main (UI) Thread, this method must be called from a background thread.
	  */
	 public static void startPayment(Context context, String aid, byte[] passcodeByte) {
		 
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
			}
			
			logger.info("start payment and wait on AID: {}...", aid);
			try {
				if (!isInitialized()) {
					initialize(context);
				}

				EncryptedCommand cmd = null;
				try {
					logger.info("start acquiring lock with SE...");
					instance.channel.open();
					logger.info("lock successfully acquired with SE");

					cmd = new EncryptedCommand((byte) -48, passcodeByte);
					instance.channel.activateApplet(aid, cmd);
					
					logger.info("start payment completed");
				} catch(Exception e) {
					throw e;
				
				} finally {
					// wipe the PIN from memory
					ByteUtils.wipe(passcodeByte);
					if (cmd != null) {
						cmd.reset();
					}
					
					// release the lock on SE
					wrapUp(true);
				}
			} catch (Exception e) {
				throw e;	
			}
	 }

	 /**
	  * Stops Payment application.
	  *
	  * <p>In the Main (UI) Thread, this method must be called from a background thread.
	  */
	 public static void stopPayment(Context context, String aid) {
		 
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
			}
			
			logger.info("stop payment and wait on AID: {}...", aid);
			try {
				if (!isInitialized()) {
					initialize(context);
				}

				EncryptedCommand cmd = null;
				try {
					logger.info("start acquiring lock with SE...");
					instance.channel.open();
					logger.info("lock successfully acquired with SE");

					cmd = new EncryptedCommand((byte) -47);
					instance.channel.unlockApplet(aid, cmd);
					
					logger.info("stop payment completed");
				} catch(Exception e) {
					throw e;
				
				} finally {
					
					if (cmd != null) {
						cmd.reset();
					}
					
					// release the lock on SE
					wrapUp(true);
				}
			} catch (Exception e) {
				throw e;	
			}
	 }

	public static void registerCardlet(ActiveEngine cardlet) {
		instance.cardManager.registerApplet(cardlet);
	}
	 
	// returns the singleton, creating it if not initialized
	private static NfcSimSeWrapper getInstance(Context context) {
		logger.info("getting NfcSimSeWrapper...");
		if (!isInitialized()) {
			instance = new NfcSimSeWrapper(context);
		}		
		return instance;
	}
	
	/**
	 * this method is for releasing the SE (for use by other apps)
	 * 
	 * <p>Main (UI) Thread
	 */
	public static void releaseSe() {
		
		logger.info("release SE");
		if (instance != null && instance.channel != null) {
			logger.info("start acquiring lock with SE...");
			instance.channel.open();
			logger.info("lock successfully acquired with SE");
			instance.channel.stop();
			logger.info("releasing lock with SE...");
			instance.channel.start();
		}
	}
	
	/**
	 * this method is getting the passcode status info
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 */	
	public static ModeStatus refreshPasscodeStatus(Context context) throws java.io.IOException {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
    	
    	ModeStatus status = null;
    	logger.info("invoked refresh passcode status and wait...");
		try {
	        if (!isInitialized()) {
	                initialize(context);
	        }

	    	try {
	        	logger.info("start acquiring lock with SE...");
	            instance.channel.open();
	            logger.info("lock successfully acquired with SE");

	            String country = ConfigStore.getInstance().getUserName();
	            status = instance.channel.getSecureElementInfo(country);

	            instance.cardManager.setSession(status);
				
				logger.info("finished refresh passcode status");
	    	
	    	} catch(Exception e) {
	    		throw e;
	    	
	    	} finally {
	    		// release the lock on SE
        		wrapUp(true);
	        }
	    } catch (Exception e) {
	    	throw e;	
	    }
		
		return status;
	}
	
	
	/**
	 * this method returns the passcode status info from cardlet registry.
	 */	
	public static ModeStatus getPasscodeStatus() {
		logger.info("invoked get passcode status");
		if (!isInitialized()) {
			throw new IllegalStateException("NfcSimSeWrapper is NOT initialized, spawn a new thread to initialize the object!");
		}
		logger.info("finished get passcode status");
		return instance.cardManager.getSession();
	}
	
	/**
	 * writeStorage is to write data in storage applet
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 */	
	public static boolean writeStorage(Context context, byte[] data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}

		logger.info("write storage data and wait...");
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				String aid = ConfigStore.getInstance().getPassword();
				instance.channel.writeStorage(aid, data);
				
				logger.info("finish write storage data ");

			} catch(Exception e) {
				logger.error(e.getMessage(), e);
				return false;			
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
		
		return true;
	}

	/**
	 * readStorage is to read data from the storage applet
	 * 
	 * <p>In the Main (UI) Thread, this method must be called from a background thread.
	 */	
	public static byte[] readStorage(Context context, byte[] data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}

		byte[] ret = null;
		
		logger.info("read storage data and wait...");
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");

				String aid = ConfigStore.getInstance().getPassword();
				ret = instance.channel.readStorage(aid, data);
				
				logger.info("finish read storage data ");

			} catch(Exception e) {
				throw e;		
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
		
		return ret;
	}

	
	private static void wrapUp(boolean releaseLock) {
		logger.info("wrapup-handling ... needReleaseLock: {}", releaseLock);
		if (instance != null && instance.channel != null) {
			logger.info("shutdownFlag: " + shutdownFlag);
			if (shutdownFlag == true) {
				shutdownFlag = false;
				instance.channel.stop();
				SecureElementManager.release();
				
				if (releaseLock) {
					instance.channel.start(); // to release lock on SE for other apps
				}		
				instance = null;
				
			} else {
	
				if (releaseLock) {
					instance.channel.start(); // to release lock on SE for other apps
				}	
			}
		}
	}
	
	public static boolean checkCardlets(Context context, NfcSimSupportedMno mno) {
		
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
		}
		
		boolean allCardletsExist = true;

		logger.info("check cardlets exist and wait...");
		try {
			if (!isInitialized()) {
				initialize(context);
			}

			try {
				logger.info("start acquiring lock with SE...");
				instance.channel.open();
				logger.info("lock successfully acquired with SE");
	
				String pinCardletAid = mno.getPinCardletAid();
				String storageCardletAid = mno.getStorageCardletAid();
				String paymentCardletAid = mno.getPaymentAppListCardletAid();

				logger.info("pinCardletAid: {}", pinCardletAid);
				logger.info("storageCardletAid: {}", storageCardletAid);
				logger.info("paymentAppListCardletAid: {}", paymentCardletAid);

				// check if cardlets exist
			    boolean pinCardletExists = instance.channel.canOpenChannel(pinCardletAid);
			    boolean storageCardletExists = instance.channel.canOpenChannel(storageCardletAid);
			    boolean paymentCardletExists = instance.channel.canOpenChannel(paymentCardletAid);

				logger.info("pinCardletExists = {}", pinCardletExists);
				logger.info("storageCardletExists = {}", storageCardletExists);
				logger.info("paymentCardletExists = {}", paymentCardletExists);
			    
				if (pinCardletExists && storageCardletExists && paymentCardletExists) {
					logger.info("Cardlets are present.");
					ConfigStore.getInstance().setEnabled(true);
					
				} else {
					logger.info("Cardlets are NOT present.");
					
					ConfigStore.getInstance().setEnabled(false);
					allCardletsExist = false;
				}

				logger.info("finish checking cardlets");

			} catch(Exception e) {
				throw e;
			
			} finally {
				// release the lock on SE
				wrapUp(true);
			}
		} catch (Exception e) {
			throw e;	
		}
		
		return allCardletsExist;
	}	

}

/*
 * Fetches a version descriptor or a model inventory XML and reports the outcome as events on its
 * own EventBus. A static request method builds the URL, sends it through HttpService and moves the
 * single instance from state 0 to 1. The result comes back through onEvent, which parses the XML,
 * stores the fields and fires a success event, or retries once before firing a failure event. Both
 * request methods refuse unless state is 0, so only one request runs at a time.
 */
package com.lannelor.mobilewalletapp.utils;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.support.EventBus;
import com.lannelor.mobilewalletapp.support.EventListener;
import com.lannelor.mobilewalletapp.support.XmlNode;
import com.lannelor.mobilewalletapp.net.HttpService;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

public class ServerConfigManager extends EventBus implements
		EventListener {
	private static LogSink log = LogFactory.getInstance().createSink("ServerConfig");
	/**
	 * Counts consecutive failed responses; reset to 0 after a success or after the failure event
	 * fires.
	 */
	private static int retryCount = 0;

	/*
	 * controlling variables
	 */
	public int state; // 0 = start state, 1 = requesting, 3 = reporting result

	/* object member variables */
	private HttpService httpManager = new HttpService();
	/**
	 * 0 means the pending response is a version descriptor and 1 a model inventory; onEvent picks
	 * its parsing branch from this value.
	 */
	private int requestType;

	/*
	 * data members
	 */
	private String minimumVersion;
	private String latestVersion;
	private String lastUpdate;
	private String modelInventory;

	/*
	 * constructor
	 */
	public ServerConfigManager() {
		// set event listener
		httpManager.addListener("cHttpRequest_EVENT_RESULT", this);

		// set the initial state
		state = 0;
		minimumVersion = "";
		latestVersion = "";
		lastUpdate = "";
		modelInventory = "";
	}

	/*
	 * start a version request
	 */
	public static boolean requestVersionInfo() {
		boolean requresut = false;

		// Returns false without sending anything while a request is pending or results are being
		// reported.
		if (ServerConfigManager.getState() == 0) {

			String url = ConfigStore.getInstance().getAppletId();
			url = url + "/1/PA_1_2_S5";
			url = url
					+ "/content/application_resources/mobilewallet/version.xml";

			getInstance().httpManager.sendRequest(url, 15);
			getInstance().requestType = 0;
			getInstance().state = 1;
			requresut = true;
		}
		return requresut;
	}

	/*
	 * set an event listener
	 */
	public static boolean requestWithCallback(String type,
			EventListener obj_listener) {
		// Registers a listener on the singleton for an event type, such as the success or failure
		// events fired from onEvent.
		return ServerConfigManager.getInstance().addListener(type, obj_listener);
	}

	/*
	 * start a modelInventory request
	 */
	public static boolean requestModelInventory() {
		boolean requresut = true;

		if (ServerConfigManager.getState() != 0) {
			log.error("return false");
			requresut = false;
		} else {
			String url = ConfigStore.getInstance().getAppletId();
			url = url + "/1/PA_1_2_S5";
			url = url
					+ "/content/application_resources/mobilewallet/modelinventory.xml";
			getInstance().httpManager.sendRequest(url, 15);
			getInstance().requestType = 1;
			getInstance().state = 1;
		}

		return requresut;
	}

	/*
	 * get current state
	 */
	public static int getState() {
		return ServerConfigManager.getInstance().state;
	}
	
	public static void refresh(){
	    // Removes the listeners registered on this bus; the instance's own registration is on
	    // httpManager and stays in place.
	    ServerConfigManager.getInstance().clearListeners();
	}

	/*
	 * get minimum version
	 */
	public static String getMinimumVersion() {
		return ServerConfigManager.getInstance().minimumVersion;
	}

	/*
	 * get latest version
	 */
	public static String getLatestVersion() {
		return ServerConfigManager.getInstance().latestVersion;
	}

	/*
	 * get last config update
	 */
	public static String getLastUpdate() {
		return ServerConfigManager.getInstance().lastUpdate;
	}

	/*
	 * get the concatenated model inventory list
	 */
	public static String getModelInventory() {
		return ServerConfigManager.getInstance().modelInventory;
	}

	private static ServerConfigManager instance;

	/**
	 * Created by the first static call. Construction registers the instance for HTTP results, so
	 * responses reach onEvent only after this has run.
	 */
	public static ServerConfigManager  getInstance() {
		if (instance == null) {
			instance = new ServerConfigManager();
		}
		return instance;
	}

	/*
	 * retry once with a version request, then report failure
	 */
	private void retryRequest() {
		// Trace: the first failure finds 0, sends a new version request and counts 1. A second
		// failure finds 1, resets the count to 0 and fires the failure event.
		if (retryCount >= 1) {
			retryCount = 0;
			state = 3;
			fireEvent("cDescriptor_EVENT_REQUEST_FAIL");
			state = 0;

		} else {
			ServerConfigManager.getInstance().state = 0;
			// requestVersionInfo sets requestType to 0, so the retried response is parsed as a
			// version descriptor whichever request failed.
			ServerConfigManager.requestVersionInfo();
			retryCount++;
		}
	}

	@Override
	public void onEvent(String type, Object... data) {

		// data must hold the success flag as a Boolean followed by the body as a String. A false
		// flag or an empty body counts as a failure.
		boolean response = (Boolean) data[0];
		String content = (String) data[1];

		if (response == false || "".equalsIgnoreCase(content)) {
			retryRequest();
		} else {

			XmlNode _xml = new XmlNode();
			if (!_xml.parseXml(content)) {
				retryRequest();
			} else {
				XmlNode _item = _xml.findChild("MobileWalletAndroidApp", 0);
				if (_item == null) {
					retryRequest();
				} else if (requestType == 0) {

					XmlNode xml_item1 = _item.findChild("Version", 0);
					if (xml_item1 == null) {
						retryRequest();
					} else {
						// These attributes are stored before the null check, so a failed parse can
						// still overwrite the fields with null.
						minimumVersion = xml_item1.getAttribute("Minimum");
						latestVersion = xml_item1.getAttribute("Latest");
						xml_item1 = _item.findChild("ModelsInventory", 0);
                        if (xml_item1 == null) {
                            retryRequest();
                        } else {
                            lastUpdate = xml_item1.getAttribute("LastUpdate");
                            if (minimumVersion == null || latestVersion == null || lastUpdate == null) {
                                retryRequest();
                            } else {
                                retryCount = 0;
                                // State is 3 while listeners run, so any request a listener starts
                                // is refused; afterwards it returns to 0.
                                state = 3;
                                fireEvent("cDescriptor_EVENT_REQUEST_SUCCESS");
                                state = 0;
                            }
                        }
					}
				} else if (requestType == 1) {
				    log.error("Inventory Request");

					modelInventory = "";
					XmlNode xml_item1 = _item.findChild("ModelsInventory", 0);
					if (xml_item1 != null) {
						for (int i = 0; i < xml_item1.countChildren("ModelList"); i++) {
							XmlNode invItem = xml_item1 .findChild("ModelList",
									i);
							// Values are joined with no separator: ModelList values A1 and B2 give
							// A1B2.
							modelInventory = modelInventory.concat(invItem
									.getAttribute("value"));
						}
					}
					log.error("m_ModelInventoryWhiteList"+this.modelInventory);

					if (xml_item1 == null) {
						retryRequest();
					} else {
						retryCount = 0;
						state = 3;
						fireEvent("cDescriptor_INVENTORY_EVENT_REQUEST_SUCCESS");
						state = 0;
					}
				}
			}
		}
	}
}

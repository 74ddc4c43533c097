/*
 * Holds the settings and result fields of one secure-element channel; ChannelManager reads its
 * mode and type to pick the connection kind. The copy constructor copies each field, and the
 * payload and session objects are shared by reference rather than cloned.
 */
package com.garvira.element.api.channel;

public class ChannelState {
	/**
	 * -1 means no type was requested, and ChannelManager then opens a SIM connection.
	 */
	private int type = -1;
	
	/**
	 * Zero means unset; isModeSet treats any nonzero value as a request for the fake connection.
	 */
	private int mode = 0;
	
	/**
	 * It has no accessor, so the copy constructor reads the field directly.
	 */
	private boolean active = true;
	
	private int slot = -1;
	
	private int retries = 0;
	
	private String responseData = "";
	
	/**
	 * status, payload and info have no setters in this class; apart from their defaults, they only
	 * get values through the copy constructor.
	 */
	private int status = 0;
	
	private Object payload = null;
	
	private String label = "";
	
	private Object session = null;
	
	private String info = "";
	
	public ChannelState(ChannelState pState){
		super();
		this.type = pState.getType();
		this.mode = pState.getMode();
		this.active = pState.active;
		this.slot = pState.getSlot();
		this.retries = pState.getRetries();
		this.responseData = pState.getResponseData();
		this.status = pState.getStatus();
		this.payload = pState.getPayload();
		this.label = pState.getLabel();
		this.session = pState.getSession();
		this.info = pState.getInfo();
	}
	
	public ChannelState() {
		super();
	}

	public int getMode() {
		return mode;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public void setSession(Object session) {
		this.session = session;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public boolean isModeSet() {
		return (this.mode != 0);
	}

	public int getSlot() {
		return slot;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRetries() {
		return retries;
	}
	/**
	 * @return the responseData
	 */
	public String getResponseData() {
		return responseData;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the payload
	 */
	public Object getPayload() {
		return payload;
	}

	/**
	 * @return the session
	 */
	public Object getSession() {
		return session;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}
}

/*
 * Stores and loads connection settings per AID, an address string and a last-update timestamp, in
 * one private SharedPreferences file. Both methods use the same file and build each key as a fixed
 * prefix followed by the AID, so the file can hold records for many AIDs.
 */
package com.d.a.postissuance.message;

import android.content.Context;
import android.content.SharedPreferences;

public class AidRecord {
	
	private String aid;
	private long lastUpdatedDateTime;
	private String ipAndPort;

	
	/**
	 * Returns null unless a non-empty AID entry is stored. A missing address then stays null and a
	 * missing timestamp reads as 0.
	 */
	public static AidRecord loadConfig(String aid, Context ctx){
		AidRecord config = null;
		SharedPreferences preferences = ctx.getSharedPreferences("com.gto.tsm.postIssuance.datastructure.PersistanceConfig", Context.MODE_PRIVATE);
		
		String _aid   = preferences.getString("FIELD_AID_" + aid, null);
		if(_aid != null && _aid.length() > 0){
			config = new AidRecord();
			config.setAid(_aid);
			config.setIpAndPort(preferences.getString("FIELD_IPANDPORT_" + aid, null));
			config.setLastUpdatedDateTime(preferences.getLong("FIELD_LASTUPDATEDDATETIME_" + aid, 0));
		}

		return config;
	}
	
	public static boolean saveConfig(AidRecord config, Context ctx) throws Exception {

		if(config == null || config.aid == null || config.aid.length() == 0)
			throw new Exception("AID not found!");
		
		SharedPreferences preferences = ctx.getSharedPreferences("com.gto.tsm.postIssuance.datastructure.PersistanceConfig", Context.MODE_PRIVATE);

		String _aid   = preferences.getString("FIELD_AID_" + config.aid, null);

		SharedPreferences.Editor editor = preferences.edit();

		// The AID entry is written only the first time. The guards below skip a zero timestamp or
		// an empty address, so those values never clear what was saved before.
		if(_aid == null)
			editor.putString("FIELD_AID_" + config.aid, config.aid);
		
		if(config.lastUpdatedDateTime > 0)
			editor.putLong("FIELD_LASTUPDATEDDATETIME_" + config.aid, config.lastUpdatedDateTime);
		
		if(config.ipAndPort != null && config.ipAndPort.length() > 0)
			editor.putString("FIELD_IPANDPORT_" + config.aid, config.ipAndPort);

		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public final String getIpAndPort() {
		return this.ipAndPort;
	}

	public final void setLastUpdatedDateTime(long lastUpdatedDateTime) {
		this.lastUpdatedDateTime = lastUpdatedDateTime;
	}

	public final void setAid(String aid) {
		this.aid = aid;
	}

	public final void setIpAndPort(String ipAndPort) {
		this.ipAndPort = ipAndPort;
	}
	
}

/*
 * Holds the service-hours block of a detail section as three lists of wildcard maps:
 * timeTableDesc, lobby and driveThru. Gson fills the values with String, Double or nested map and
 * list types, so each getter's result needs casting before use.
 */
package com.melviza.hsbcpersonalbanking.absl.json;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class AbslConfigDetailPageServiceHours {
	@Expose
	private List<HashMap<String, ?>> timeTableDesc;
	@Expose
	private List<HashMap<String, ?>> lobby;
	@Expose
	private List<HashMap<String, ?>> driveThru;
	public List<HashMap<String, ?>> getDriveThru() {
		return driveThru;
	}
	public List<HashMap<String, ?>> getLobby() {
		return lobby;
	}
	public List<HashMap<String, ?>> getTimeTableDesc() {
		return timeTableDesc;
	}
	public void setDriveThru(List<HashMap<String, ?>> driveThru) {
		this.driveThru = driveThru;
	}
	public void setLobby(List<HashMap<String, ?>> lobby) {
		this.lobby = lobby;
	}
	public void setTimeTableDesc(List<HashMap<String, ?>> timeTableDesc) {
		this.timeTableDesc = timeTableDesc;
	}
}

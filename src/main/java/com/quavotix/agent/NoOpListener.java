/*
 * AgentListener that ignores every notification and answers false to each access check. TsmClient
 * installs it when initialize gets no listener, so its callbacks field stays non-null between
 * initialize and release.
 */
package com.quavotix.agent;

class NoOpListener implements AgentListener {

	final TsmClient appAgent;

	NoOpListener(TsmClient appAgent) {
		this.appAgent = appAgent;
	}

	@Override
	public void notifyStatus(String message) {
	}

	@Override
	public void setBound(boolean success) {
	}

	@Override
	public boolean checkAccess(String seId, String spAid, String locale) {
		return false;
	}

	@Override
	public void notifyError(String message) {
	}

	@Override
	public void connect() {
	}

	@Override
	public void notifyProgress(String message) {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void release() {
	}

	@Override
	public void finish() {
	}

	@Override
	public void reset() {
	}
}

/*
 * Keeps one process-wide registry and caches a PinManager per lower-cased name. On a cache miss,
 * createEngineFor opens a connection to the currently selected applet, wraps it in
 * SecureCardCommands, and passes that to the subclass factory setEventHandler. getName resolves
 * the engine for the configured language. setInstance must run before start can return a registry.
 */
package com.lannelor.mobilewalletapp.engine;

import com.lannelor.mobilewalletapp.e.cardcommands.SecureCardCommands;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.f.Resettable;
import com.lannelor.mobilewalletapp.config.ConfigStore;

import java.io.IOException;
import java.util.Hashtable;

public abstract class EngineRegistry {

	private static EngineRegistry instance;
	protected Hashtable<String, ActiveEngine> sessions;
	/**
	 * Entries are only ever added here, so a PinManager, once created, is reused for the
	 * registry's lifetime.
	 */
	protected Hashtable<String, PinManager> engines;

	public EngineRegistry() {
		sessions = new Hashtable<String, ActiveEngine>();
		engines = new Hashtable<String, PinManager>();
	}

	public static void setInstance(EngineRegistry registry) {
		instance = registry;
	}

	public static EngineRegistry start() {
		return instance;
	}

	public PinManager getName() {
	    try {
			// The configured language is the engine name; each caught failure is printed and the
			// method returns null instead of throwing.
			return getEngineByName(ConfigStore.getInstance().getLanguage());
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (CardNotAvailableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CardIoException e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract PinManager setEventHandler(Resettable registry);

	public PinManager getEngineByName(String name) throws ProtocolException, IOException {
		// Lower-casing makes lookups case-insensitive, so "EN" and "en" share one cache entry; a
		// null name throws NullPointerException.
		name = name.toLowerCase();
		PinManager engine = (PinManager) engines.get(name);

		if (engine == null) {
			engine = createEngineFor(name);

			// A null from the factory is not cached, so the next call tries to create it again.
			if (engine == null) {
				throw new ProtocolException("This application doesn't match any engine");
			} else {
				engines.put(name, engine);
			}
		}

		return engine;
	}

	protected PinManager createEngineFor(String name) {
		CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
		CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
		
		return setEventHandler(new SecureCardCommands(name, connection));
	}
}

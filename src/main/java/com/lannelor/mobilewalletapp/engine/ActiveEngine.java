/*
 * Combines the Engine lifecycle with CardSource access and exposes the backing CardSession.
 */
package com.lannelor.mobilewalletapp.engine;

import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.e.carddata.CardSource;

public interface ActiveEngine extends Engine,CardSource {

	CardSession getEngineData();

}

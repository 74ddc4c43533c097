/*
 * Finishes PipEngine's manual session. When the SEService binds, serviceConnected opens a session
 * on the first reader, hands it to the engine's channel and calls onResult(true) to submit the
 * request. Any failure, such as having no readers, is only logged, so onResult is not called and
 * the engine is not closed.
 */
package com.lannelor.mobilewalletapp.engine2;

import java.io.IOException;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

class SeServiceCallback implements SEService.CallBack {

    final PipEngine engine;

    SeServiceCallback(PipEngine engine) {
        this.engine = engine;
    }

    @Override
    public void serviceConnected(SEService manualService) {
        try {
            Reader[] readers = manualService.getReaders();
            Session manualSession = readers[0].openSession();
            engine.seEngine.setContext(manualSession);
            PipEngine.logger.debug("Manual Session initiated");
            engine.onResult(true, null, null);
        } catch (IOException e) {
            PipEngine.logger.error("Manual Session init IOException: " + e.getMessage(), e);
        } catch (Exception ce) {
            PipEngine.logger.error("Manual Session init Exception: " + ce.getMessage(), ce);
        }
    }
}

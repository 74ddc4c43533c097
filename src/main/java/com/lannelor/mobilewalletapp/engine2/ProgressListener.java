/*
 * Receives the issuance updater's callbacks for PipEngine and logs each code with its
 * describeMessage text. Success and most errors remove the current AID and call selectAid for the
 * next one; cancel and connection errors close the engine, and 16404 only keeps counterResetting
 * true.
 */
package com.lannelor.mobilewalletapp.engine2;

class ProgressListener implements com.d.a.d.listener.LogSink {

    final PipEngine engine;

    ProgressListener(PipEngine engine) {
        this.engine = engine;
    }

    // progress
    @Override
    public void log(int code, Object msg) {
        PipEngine.logger.debug("onProgress message = {}", code + ":" + engine.describeMessage(code));
    }

    // error
    @Override
    public void logWithError(int code, Object msg, Exception e) {

        PipEngine.logger.error("onError, message = {}", "" + code + ":" + engine.describeMessage(code));
        PipEngine.logger.error("CRE: {}", code);
        if (code == 16404) {
            // issuer scripts still running, cancellation is delayed
            PipEngine.counterResetting = true;
        } else if (code == 16403 || code == 16395 || code == 16385
                || code == 16384) {
            // cancelled, connection failure, no internet or timeout
            engine.close();
            PipEngine.counterResetting = false;
        } else {
            // Removing the AID before selectAid is what moves the pass on; otherwise the same head
            // would be picked again. Example: list [A, B], where A fails with 16401, becomes [B]
            // and B is submitted next.
            engine.aidList.remove(engine.selectedAid);// remove processed AID
            engine.selectAid();
            PipEngine.counterResetting = false;
        }

    }

    // pending
    @Override
    public void logWarning(int code, Object msg) {
        PipEngine.logger.debug("onPending result = " + msg + ", message = " + code + ":" + engine.describeMessage(code));
    }

    // success
    @Override
    public void logInfo(int code, Object msg) {
        PipEngine.logger.debug("onSuccess result = " + msg + ", message = " + code + ":" + engine.describeMessage(code));
        PipEngine.logger.debug("CRS" + code);
        engine.aidList.remove(engine.selectedAid);// remove processed AID
        engine.selectAid();
        PipEngine.counterResetting = false;
    }
}

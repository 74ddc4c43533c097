/*
 * Turns the end of a contactless transaction into view-state updates on the owning engine. It
 * opens a handle on engine.data, retrying after delays if the first open fails. It then reads the
 * transaction context, sets the status label from currency code and value, and branches on the
 * context type to set a result count, show a first or second tap prompt, or refresh the engine
 * store. It writes engine.handle and engine.status, which the engine shares. The finally block may
 * cancel the selected applet's PPSE override, then counts down the latch on every path, so a
 * caller waiting on it is always released.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.ui.controller.ViewState;
import com.lannelor.mobilewalletapp.card.CardProfile;
import com.lannelor.mobilewalletapp.card.CardRecord;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class EndOfTransactionTask implements Runnable{
    final DefaultActiveEngine engine;
    /**
     * Counted down once, as the last step of run, whether it succeeds, gives up or fails.
     */
    final CountDownLatch latch;
    EndOfTransactionTask(DefaultActiveEngine engine, CountDownLatch latch){
        this.engine = engine;
        this.latch = latch;
    }

    @Override
    public void run() {
        // Set true in the context-type branches 0, 2, 3 and 19; the finally block cancels the PPSE
        // override only when it is true.
        boolean shouldVibrate = false;
        engine.registry.debug("invoked processEndOfTransaction...");
        try {
            engine.data.setDebug(false);
            engine.registry.debug("parsing mcii");
            // These sleeps sit outside the retry try, so an interrupt here goes to the outer catch
            // and is reported as a card error with count 400.
            Thread.sleep(100);
            boolean shouldRetry = true;
            // With limit 1 the loop retries at most twice: the first failure takes counter to 1,
            // which is not above 1; the second takes it to 2, which returns.
            int limit = 1;
            try{
                engine.handle = engine.data.open(false);
            } catch (Exception e) {
                engine.registry.debug("error parsing mcii, vibrate");
                Thread.sleep(1000);
                // The loop has no update clause; counter only advances in the catch, and
                // shouldRetry only clears on a successful open.
                for(int counter = 0; shouldRetry; ) {
                    try {
                        Thread.sleep(500);
                        engine.registry.debug("retry");
                        engine.handle = engine.data.open(false);
                        shouldRetry = false;
                    } catch (Exception ex) {
                        counter++;
                        if (counter > limit) {
                            // give up; the finally block still completes the task
                            return;
                        }
                    }
                }
            }

            CardProfile trxctx = engine.handle.getTransactionContext();
            engine.registry.debug("Is offline pin change requested = "+engine.handle.isOfflinePinChangeRequested());
            engine.registry.debug("is isWarningCumOfflineLiitExceeded "+engine.handle.isWarningCumOfflineLimitExceeded());
            engine.registry.debug("is isWarningConsOfflineLiitExceeded "+engine.handle.isWarningConsOfflineLimitExceeded());
            engine.registry.debug("is isUpperConsCounter1LimitExceeded "+engine.handle.isUpperConsCounter1LimitExceeded());
            engine.registry.debug("is isUpperConsCounter2LimitExceeded() "+engine.handle.isUpperConsCounter2LimitExceeded());
            engine.registry.debug("is isUpperCumAccum1LimitExceeded "+engine.handle.isUpperCumAccum1LimitExceeded());
            engine.registry.debug("is isUpperCumAccum2LimitExceeded "+engine.handle.isUpperCumAccum2LimitExceeded());
            engine.registry.debug("is trxctx.isLSExceeded() "+trxctx.isEnabled());

            // The label is the currency code, a space, then the value, and is only built when both
            // are non-null; otherwise it is cleared.
            if ((trxctx.getValue() != null) && (trxctx.getCurrencyCode() != null)) {
                engine.registry.info("trxctx amount: " + trxctx.getValue());
                engine.registry.info("trxctx symbol: " + trxctx.getCurrencyCode());
                engine.status.setLabel(trxctx.getCurrencyCode() + " " + trxctx.getValue());
            } else {

                if(trxctx.getValue() == null	)
                    engine.registry.info("trxctx amount is null");
                if(trxctx.getCurrencyCode() == null	)
                    engine.registry.info("trxctx symbol is null");
                engine.registry.info("trxctx amount: " + trxctx.getValue());
                engine.registry.info("trxctx symbol: "+ trxctx.getCurrencyCode());
                engine.status.setLabel("");
            }

            // Counts set below follow one scheme: 200 for TC, 300 for ARQC or type 19, 400 for
            // AAC, invalid or undefined contexts and errors.
            switch (trxctx.getType()) {
                case 0:
                    engine.registry.debug("MMPPV1Engine processEndOfTransaction CONTEXT_NOT_DEFINED");
                    engine.data.setAutoRetry(false);
                    shouldVibrate = true;
                    engine.status.setLabel("");
                    engine.status.setCount(400);
                    // Only the undefined-context branch closes engine.data.
                    engine.data.close();
                    engine.engineStore.refresh();
                    break;

                case 3:
                    engine.registry.debug("MMPPV1Engine processEndOfTransaction PREVIOUS_CONTEXT : Transaction Done");
                    // This refresh runs before the count below is worked out, and no further
                    // refresh follows in this branch.
                    engine.engineStore.refresh();
                    engine.data.setAutoRetry(false);
                    shouldVibrate = true;

                    // The raw list is read and only its first element is used, cast to CardRecord.
                    List list = engine.data.readRecords(true, false);

                    int respCode = 0;
                    if(list.size()>0) {
                        CardRecord record = (CardRecord) list.get(0);
                        if(record != null) {
                            // The type bits choose the count: 2 gives 300, 0 gives 400, 1 gives
                            // 200; any other value leaves the count as it was.
                            respCode = (int)record.getCard().getTypeBits();
                            engine.registry.debug("TransactionRecord first gen ac result"+(int)record.getCard().getTypeBits());
                            engine.registry.debug("TransactionRecord sec gen ac result"+(int)record.getCard().getClassBits());
                            engine.registry.debug("trx log app counter= " + record.getSerial());
                            engine.registry.debug("date = " + record.getExpiry());
                            engine.registry.debug("amount = " + record.getCardNumber());
                            engine.registry.debug("amount from mcii = " + engine.handle.getTransactionContext().getValue());
                            if(respCode == 2) {
                                engine.registry.debug("ARQC detected");
                                engine.status.setCount(300);
                            } else if(respCode == 0) {
                                engine.registry.debug("AAC detected");
                                engine.status.setCount(400);
                            } else if(respCode == 1) {
                                engine.registry.debug("TC DETECTED");
                                engine.status.setCount(200);
                            }
                        }else {
                            engine.status.setCount(400);
                        }
                    }else {
                        engine.status.setCount(400);
                    }

                    // Enabled is only ever switched on here, never reset to false.
                    if (trxctx.isEnabled()) {
                        engine.status.setEnabled(true);
                    }
                    break;
                // Types 1 and 17 leave shouldVibrate false, so the PPSE override stays in place.
                // The installed timer listener later sets count 500 when it reports a result.
                case 1:
                case 17:
                    engine.registry.debug("MMPPV1Engine processEndOfTransaction FIRST_TAP_PRESENT");
                    engine.registry.debug("MMPPV1Engine processEndOfTransaction starting dual tap timer");
                    engine.data.setListener(new DualTapTimerListener(this));
                    // A count of 2 prompts the first tap with the current status. Otherwise, an
                    // enabled context gets a fresh ViewState and the same prompt. A disabled one
                    // prompts the second tap only when its limit is 2 and does nothing else.
                    switch (trxctx.getCount()) {
                        case 2:
                            engine.status.setIndex(0);
                            engine.status.setTotal(1);
                            engine.engineStore.showFirstTap();
                            break;
                        default:
                            if (trxctx.isEnabled()) {
                                // Replacing the status drops the label set above; the timer
                                // listener reads engine.status through the engine, so it writes to
                                // this new object.
                                engine.status = new ViewState();
                                engine.status.setIndex(0);
                                engine.status.setLabel("");
                                engine.status.setTotal(1);
                                engine.engineStore.showFirstTap();
                            } else {
                                if(trxctx.getLimit()==2){
                                    engine.engineStore.showSecondTap();
                                }
                            }
                            break;
                    }
                    break;

                case 2:
                    engine.registry.debug("MMPPV1Engine processEndOfTransaction INVALIDATED_CONTEXT");
                    engine.data.setAutoRetry(false);
                    shouldVibrate = true;
                    engine.status.setCount(400);
                    engine.status.setLabel("");
                    engine.engineStore.refresh();
                    break;
                case 19:
                    engine.status.setCount(300);
                    engine.engineStore.refresh();
                    shouldVibrate = true;
                    break;
                // Other types change nothing beyond the label set earlier.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            engine.registry.debug("MMPPV1Engine processEndOfTransaction CARD ERROR");
            engine.status.setCount(400);
            engine.engineStore.refresh();
        } finally {
            if (shouldVibrate) {
                try {
                    // Any Throwable is swallowed so the latch below is still reached.
                    AppletRegistry.getInstance().getSelectedApplet().cancelPpseOverride();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
            engine.registry.debug("completed processEndOfTransaction...");
            latch.countDown();
        }
    }
}

/*
 * Active engine backed by a CardSession, which is both its record source and the provider of
 * secure-channel slots. needsRefresh compares the current date entry with the session date, and
 * getSlotCount turns that result into a slot count. onRefresh runs EndOfTransactionTask on one
 * executor shared by every instance and blocks until the task releases the latch.
 */
package com.lannelor.mobilewalletapp.engine.impl;

import com.lannelor.mobilewalletapp.card.CardResponse;
import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.utils.DateValue;
import com.lannelor.mobilewalletapp.utils.ResourceProvider;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultActiveEngine extends AbstractEngine implements ActiveEngine {

    final CardSession data;
    CardResponse handle;
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private boolean active = false;
    boolean checked = false;

    LogSink registry = LogFactory.getInstance().createSink(this);

    public DefaultActiveEngine(CardSession data) {
        super(data);
        this.data = data;
    }

    @Override
    public CardSession getEngineData() {
        return data;
    }

    @Override
    public boolean needsRefresh() {

        // True when the session's year and month are not later than the current entry's. With the
        // same year, months 4 and 4 or 5 and 4 (current, session) give true, and 3 and 4 give
        // false. A null session date gives false.
        boolean statement = false;
        DateValue date = ResourceProvider.getInstance().getEntry();
        DateValue d = data.getSession();
        if (d != null) {
            if (date.getYear() > d.getYear())
                statement = true;
            if (date.getYear() == d.getYear()) {
                if (date.getMonth() > d.getMonth())
                    statement = true;
                if (date.getMonth() == d.getMonth())
                    statement = true;
            }
        }
        return statement;
    }

    @Override
    protected void onRefresh() {
        CountDownLatch cdl = new CountDownLatch(1);
        executor.execute(new EndOfTransactionTask(this, cdl));
        try {
            // If the task never counts the latch down, the caller waits indefinitely; an interrupt
            // restores the flag and returns without further waiting.
            cdl.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public int getSlotCount() {

        // Returns 1 while active; otherwise it returns 2 when needsRefresh holds and 0 when it
        // does not.
        int count = 1;

        try {
            if (active)
                return count;
        } catch (Exception e) {
            return count;
        }

        count = needsRefresh() ? 2 : 0;
        return count;
    }

    @Override
    public CardSlots getSlots() {
        return data.initSecureChannel();
    }
}

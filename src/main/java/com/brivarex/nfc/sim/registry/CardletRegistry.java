package com.brivarex.nfc.sim.registry;

import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.brivarex.nfc.log.LevelLogger;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class CardletRegistry {

    protected static final Logger log = new LevelLogger(CardletRegistry.class);

    protected ModeStatus session;
    protected int state =0;
    protected byte[] data = null;

    protected HashMap<String, ActiveEngine> applets = new HashMap<String, ActiveEngine>();
    protected ArrayList<Record> cardlets = new ArrayList<Record>();

    public ActiveEngine findApplet(String aid) {
        ActiveEngine applet = null;
        if (applets.containsKey(aid.toLowerCase())) {
            log.debug("@@found mmpp with AID: {}", aid);
            applet = applets.get(aid.toLowerCase());
        } else {
            log.debug("@@cannot find mmpp with AID: {}", aid);
        }
        return applet;
    }

    public ModeStatus getSession() {
        return session;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void registerApplet(ActiveEngine applet) {
        log.debug("@@adding mmpp with AID: {}", applet.getEngineData().getAid());
        applets.put(applet.getEngineData().getAid().toLowerCase(), applet);
    }

    public void setSession(ModeStatus s) {
        session = s;
    }

    public void setCardlets(ArrayList<Record> cardlets) {
        this.cardlets = cardlets;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public byte[] getData() {
        return data;
    }

    public ArrayList<Record> getCardlets() {
        return cardlets;
    }

}

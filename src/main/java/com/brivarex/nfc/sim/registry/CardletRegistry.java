package com.brivarex.nfc.sim.registry;

import com.lannelor.mobilewalletapp.payment.mpp.MppApplet;
import com.lannelor.mobilewalletapp.se.Cardlet;
import com.lannelor.mobilewalletapp.se.SeSession;
import com.brivarex.nfc.log.LevelLogger;
import c.b.b_2;

import java.util.ArrayList;
import java.util.HashMap;

public class CardletRegistry {

    protected static final b_2 log = new LevelLogger(CardletRegistry.class);

    protected SeSession session;
    protected int state =0;
    protected byte[] data = null;

    protected HashMap<String, MppApplet> applets = new HashMap<String, MppApplet>();
    protected ArrayList<Cardlet> cardlets = new ArrayList<Cardlet>();

    public MppApplet findApplet(String aid) {
        MppApplet applet = null;
        if (applets.containsKey(aid.toLowerCase())) {
            log.a("@@found mmpp with AID: {}", aid);
            applet = applets.get(aid.toLowerCase());
        } else {
            log.a("@@cannot find mmpp with AID: {}", aid);
        }
        return applet;
    }

    public SeSession getSession() {
        return session;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void registerApplet(MppApplet applet) {
        log.a("@@adding mmpp with AID: {}", applet.getCardProfile().getAid());
        applets.put(applet.getCardProfile().getAid().toLowerCase(), applet);
    }

    public void setSession(SeSession s) {
        session = s;
    }

    public void setCardlets(ArrayList<Cardlet> cardlets) {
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

    public ArrayList<Cardlet> getCardlets() {
        return cardlets;
    }

}

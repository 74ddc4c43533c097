package com.d.a.b.a.e;

import com.app.core.payment.card.profile.CardProfile;

/**
 * Settings of the payment module: the applet AID, the optional bridge applet AID, the application
 * context and the simulation flag.
 */
public class PaymentSettings {

    /** Simulated applet (PIN kept in the preferences) instead of the secure element. */
    private boolean enabled = false;
    /** AID of the bridge applet, empty when the applet is selected directly. */
    private String prefix = "";
    /** AID of the payment applet. */
    private String label = "";
    /** The application context. */
    private Object data = null;
    private int positions = 0;
    private int type = 0;
    private int retries = 0;
    private CardProfile[] records = null;
    private boolean locked = false;

    public PaymentSettings() {
    }

    public PaymentSettings(PaymentSettings settings) {
        enabled = settings.enabled;
        prefix = settings.prefix;
        label = settings.label;
        data = settings.data;
        positions = settings.positions;
        type = settings.type;
        retries = settings.retries;
        records = settings.records;
        locked = settings.locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLabel() {
        return label;
    }

    public String getAid() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void loadPositions(int positions) {
        this.positions = positions;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public CardProfile[] getRecords() {
        return records;
    }

    public boolean isLocked() {
        return locked;
    }
}

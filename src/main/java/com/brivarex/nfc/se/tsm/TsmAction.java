/*
 * Plain holder for the three identifiers of one action reported by the TSM agent. Each setter
 * returns the same instance, so all three fields can be filled in one chained expression, and any
 * field left unset reads back as null.
 */
package com.brivarex.nfc.se.tsm;

/**
 * Capture a callback from the TSM agent.
 */
public class TsmAction {
    private String actionId;
    private String serviceId;
    private String subscriptionId;

    public TsmAction setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    public String getActionId() {
        return actionId;
    }

    public TsmAction setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public String getServiceId() {
        return serviceId;
    }

    public TsmAction setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
        return this;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}

package com.provisioning.client.service.action;

import com.tsm.remote.protocol.message.model.ActionParam;

import crypto.mac.engine.spec.impl.MacAlgorithm;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the parameters of a TSM server action, and derives keys with a MAC.
 */
public class ActionParams {

    /** @return the function call id of an agent forward */
    public static String getSeiAgentFcId(Vector params) {
        return getValue(params, "sei_agent_fc_id");
    }

    /** @return the service id of an agent forward */
    public static String getSeiAgentServId(Vector params) {
        return getValue(params, "sei_agent_serv_id");
    }

    public static String getActionId(Vector params) {
        return getValue(params, "action_id");
    }

    public static String getServiceId(Vector params) {
        return getValue(params, "service_id");
    }

    public static String getSubscriptionId(Vector params) {
        return getValue(params, "subscription_id");
    }

    /** @return the delay, in milliseconds, before the client asks again */
    public static String getDelay(Vector params) {
        return getValue(params, "delay");
    }

    /**
     * @return the MAC of the data (UTF-8) under the key (UTF-8), or null if the algorithm is not available
     */
    public static byte[] deriveKey(String key, String data, MacAlgorithm algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm.getName());
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm.getName()));
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * @return the value (UTF-8) of the first parameter of that name, or null
     */
    private static String getValue(Vector params, String name) {
        for (int i = 0; params != null && i < params.size(); i++) {
            ActionParam param = (ActionParam) params.elementAt(i);
            if (name.equals(param.getName()) && param.getValue() != null) {
                try {
                    return new String(param.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }
}

/*
 * Checks and reads the P2P payment deep link. isValidP2pUri accepts a URI only when its scheme and
 * host equal the P2pConstants values exactly and all four query parameters are present. The
 * single-parameter getters return null on any exception, such as a null URI, while
 * extractTransferId reads the transfer id from the raw string instead.
 */
package com.melviza.hsbcpersonalbanking.p2p;

import android.net.Uri;

import com.melviza.hsbcpersonalbanking.activities.HomeActivity;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

public class P2pUriParser {
    private static final Logger LOG = new ClassLogger(HomeActivity.class);

    public static boolean isValidP2pUri(Uri uri) {
        boolean flag = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String entityId = uri.getQueryParameter(P2pConstants.PARAM_ENTITY);
            String language = uri.getQueryParameter(P2pConstants.PARAM_LANGUAGE);
            String actionType = uri.getQueryParameter(P2pConstants.PARAM_ACTION);
            String transferId = uri.getQueryParameter(P2pConstants.PARAM_TRANSFER_ID);
            LOG.debug(String.format(
                    "p2p scheme: %s, host: %s, entityId: %s, language: %s, action: %s, transferId: %s\n",
                    scheme, host, entityId, language, actionType, transferId));
            if (P2pConstants.P2P_SCHEME.equals(scheme)
                    && P2pConstants.P2P_HOST.equals(host)) {
                flag = entityId == null || language == null || actionType == null
                        || transferId == null ? false : true;
            }
        }
        return flag;
    }

    public static String getEntityId(Uri uri) {
        String entityId = null;
        try {
            entityId = uri.getQueryParameter(P2pConstants.PARAM_ENTITY);
        } catch (Exception e) {
            LOG.warn("p2p get entity id error");
        }
        return entityId;
    }

    public static String getLanguage(Uri uri) {
        String language = null;
        try {
            language = uri.getQueryParameter(P2pConstants.PARAM_LANGUAGE);
        } catch (Exception e) {
            LOG.warn("p2p get local error");
        }
        return language;
    }

    public static String getActionType(Uri uri) {
        String action = null;
        try {
            action = uri.getQueryParameter(P2pConstants.PARAM_ACTION);
        } catch (Exception e) {
            LOG.warn("p2p get action type error");
        }
        return action;
    }

    public static String getTransferId(Uri uri) {
        String transferId = null;
        try {
            transferId = uri.getQueryParameter(P2pConstants.PARAM_TRANSFER_ID);
        } catch (Exception e) {
            LOG.warn("p2p get transfer id error");
        }
        return transferId;
    }

    public static String extractTransferId(Uri uri) {
        String transferId = "";
        // Splits the raw query on & and =, so values are not percent-decoded as they are in
        // getTransferId. "?entity=x&p2p_tid=123" gives "123", and a value containing "=" is cut at
        // it. Without "?" the whole string is scanned, and an absent key returns "".
        String queryParam = uri.toString().substring(uri.toString().indexOf("?") + 1);
        String[] queryParamArr = queryParam.split("&");
        for (int i = 0; i < queryParamArr.length; i++) {
            String[] tempArr = queryParamArr[i].split("=");
            // A key written without a value, as in "p2p_tid=", throws
            // ArrayIndexOutOfBoundsException, because split drops the trailing empty part.
            if (tempArr[0].equals(P2pConstants.PARAM_TRANSFER_ID)) {
                transferId = tempArr[1];
                break;
            }
        }
        return transferId;
    }
}

/*
 * Declares the operations on a secure element and extends the open/start/stop/close lifecycle.
 * These cover applet state queries and control keyed by an AID byte array, passcode handling, card
 * registration, TSM item fetching, key and encryption helpers, and identity lookups. Most methods
 * report results through return values. Only registerCard, fetchTsmItems, verifyPasscode and
 * connect declare exceptions, and registerCard's SecureElementException is unchecked.
 */
package com.brivarex.nfc.se;

import android.content.Context;

import com.brivarex.nfc.se.issuerupdate.IssuerUpdateException;
import com.brivarex.nfc.se.tlv.TlvException;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.brivarex.nfc.se.tsm.TSMData;
import com.brivarex.nfc.se.tsm.TsmAction;
import com.brivarex.nfc.se.tsm.TsmException;
import com.quavotix.agent.SkmsAgentException;

import java.util.List;
import java.util.Set;

public interface SecureElement extends SecureElementLifecycle {
    int storeData(String passcode, String newPasscode, byte[] aid);

    int sendCommands(String instanceId, byte[] aid, Set<CommandType> commandTypes);

    int registerCard(byte[] pan, String transactionId, CardData data) throws SecureElementException;

    int updateStatus(byte[] aid, boolean enabled, String currentPasscode);

    /**
     * Returns the TransactionOutcome from the contactless package, a different type from the
     * same-named enum in this package that parseResult returns.
     */
    com.brivarex.nfc.se.contactless.TransactionOutcome getStatus();

    TransactionRecord openSession(byte[] aid, int index);

    List<TsmAction> fetchTsmItems(Context context, byte[] aid, TSMData tsmData, String tsmUrl)
            throws SkmsAgentException, TsmException;

    boolean hasPasscode(byte[] aid);

    boolean verifyPasscode(byte[] aid, String ivsKeyName, int keyNumber, String processingType, String cashMaxCap,
            String ppseMaxCap) throws TlvException, IssuerUpdateException;

    byte[] fetchKey(Context context, String key, String value);

    byte[] toBytes(String packageName);

    /**
     * Returns this package's TransactionOutcome enum, unlike getStatus and selectApplet.
     */
    TransactionOutcome parseResult(byte[] aid);

    byte[] getSerialNumber();

    com.brivarex.nfc.se.contactless.TransactionOutcome selectApplet(byte[] aid);

    String getVersion();

    void connect() throws SkmsAgentException;

    void deleteApplet(byte[] aid);

    void lockApplet(byte[] aid);

    void unlockApplet(byte[] aid);

    boolean isActive(byte[] aid);

    boolean isBlocked(byte[] aid);

    boolean isEnabled(byte[] aid);

    boolean isLocked(byte[] aid);

    boolean isPersonalized(byte[] aid);

    AppSelectionData getSelectionData(byte[] aid);

    boolean isSelected(byte[] aid);

    boolean isSuspended(byte[] aid);

    boolean isValid(byte[] aid);

    byte[] encrypt(byte[] data);

    String getCardId(byte[] pan);

    String getPanAlias(byte[] aid);
}

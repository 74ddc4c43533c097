package com.brivarex.nfc.se;

import android.content.Context;

import com.brivarex.nfc.se.contactless.ContactlessStatus;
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
    int sendCommand(String instanceId, String command, byte[] data);

    int sendCommands(String instanceId, byte[] aid, Set<CommandType> commandTypes);

    int registerCard(byte[] pan, String transactionId, CardData data) throws SecureElementException;

    int updateApplet(byte[] aid, boolean enabled, String value);

    ContactlessStatus getContactlessStatus();

    TransactionRecord getTransactionRecord(byte[] aid, int index);

    List<TsmAction> getTsmActions(Context context, byte[] aid, TSMData tsmData, String value)
            throws SkmsAgentException, TsmException;

    boolean hasPasscode(byte[] aid);

    boolean applyIssuerUpdate(byte[] aid, String command, int sequence, String data, String signature,
            String keyId) throws TlvException, IssuerUpdateException;

    byte[] readData(Context context, String key, String value);

    byte[] getAid(String name);

    TransactionOutcome getStatus(byte[] aid);

    byte[] getSerialNumber();

    ContactlessStatus getAppletContactlessStatus(byte[] aid);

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

    String getCardLabel(byte[] pan);
}

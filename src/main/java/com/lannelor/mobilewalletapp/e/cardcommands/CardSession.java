package com.lannelor.mobilewalletapp.e.cardcommands;

import com.lannelor.mobilewalletapp.card.CardResponse;
import com.lannelor.mobilewalletapp.card.ProgressListener;
import com.lannelor.mobilewalletapp.e.carddata.CardRecord;
import com.lannelor.mobilewalletapp.e.carddata.CardSlots;
import com.lannelor.mobilewalletapp.platform.Controller;
import com.lannelor.mobilewalletapp.platform.Platform;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.ListProvider;
import com.lannelor.mobilewalletapp.utils.DateValue;
import com.lannelor.mobilewalletapp.utils.apdu.card.GetDataCommand;
import com.lannelor.mobilewalletapp.utils.apdu.card.SetDataCommand;
import com.lannelor.mobilewalletapp.utils.logging.LogFactory;
import com.lannelor.mobilewalletapp.utils.logging.LogSink;

import java.util.List;

public class CardSession extends BaseCardCommands implements com.lannelor.mobilewalletapp.card.CardSession {

    DateValue expiry;
    protected Controller reader;
    protected CardSlots primaryCard;
    protected CardSlots activeCard;

    private int slot;

    private String alias;
    private LogSink logger = LogFactory.getInstance().createSink(this);


    private String cardName;
    private String cardNum;
    private String expirateDate;

    public CardSession(String aid, CardConnection connection) {
        super(aid, connection);
        cardName = "card_default_front";
        cardNum = null;
        expirateDate = null;

        this.connection2 = Platform.getInstance().newController();

        this.reader = Platform.getInstance().newController();
        try {
            selectPrimaryApp();
            logger.error("!= getting my cld");
            this.primaryCard = loadActiveCard(true);
            this.activeCard = primaryCard;
        } catch (ProtocolException | ArrayIndexOutOfBoundsException e) {
            // the card could not be read; the default layout is used later
        } catch (Exception e) {
            if (!(e instanceof CardIoException)) {
                throw sneakyThrow(e);
            }
        } finally {
            close();
        }

    }

    private CardSlots createCard(String name, String alias) {
        String cardFrontName = name;
        String cardBackName = alias;

        if (cardFrontName == null) {
            cardFrontName = "card_default_front";
        }

        if (cardBackName == null) {
            cardBackName = "card_default_back";
        }
        this.activeCard = new CardSlots();

        this.activeCard.getPrimary().getData().setFlagAndBytes((byte) 4, cardFrontName.getBytes());

        CardRecord secondary = new CardRecord((byte) 2);

        secondary.getData().setFlagAndBytes((byte) 4, cardBackName.getBytes());
        this.activeCard.setSecondary(secondary);

        this.activeCard.getPrimary().setName(cardNum);
        this.activeCard.getPrimary().setExpiry(expirateDate);
        return this.activeCard;

    }

    @Override
    public CardSlots initSecureChannel() {
        if (this.activeCard == null) {
            if (this.cardName != null) {
                this.activeCard = createCard(this.cardName, this.alias);
            } else {
                try {
                    this.activeCard = loadActiveCard(true);
                } catch (Exception e) {
                    this.activeCard = createCard("card_default_front", "card_default_back");
                }
            }
        }
        return this.activeCard;
    }

    @Override
    public CardResponse open(boolean reset) throws ProtocolException {

        try {

            byte[] temp = sendRaw((short) 0xdf51, false);

            CardResponse response = null;

            if (temp[2] == (byte) 0x11 && temp[3] == (byte) 0x00) {
                byte[] data = new byte[17];
                System.arraycopy(temp, 3, data, 0, 17);
                response = new CardResponse(data);
            } else {
                throw new ProtocolException();
            }
            return response;
        } finally {
            if (reset) {
                close();
            }
        }
    }

    @Override
    public List readRecords(boolean onePage, boolean reset) throws ProtocolException {
        List list = ListProvider.getInstance().getItems();
        byte[] temp = null;


        try {
            for (byte index = 1; ; index++) {
                logger.error("get trans logs");

                temp = transmitCommand(index, (byte) 92);

                switch (ByteUtils.readShort(temp, temp.length - 2)) {
                    case (short) 0x9000: {
                        list.add(new com.lannelor.mobilewalletapp.card.CardRecord(temp));
                        if (index == 1 && onePage) {
                            return list;
                        }
                        break;
                    }
                    case 0x6A82:
                    case 0x6A86:
                        throw new ProtocolException();
                    default:
                        return list;
                }
            }
        } finally {
            if (reset) {
                close();
            }
        }
    }

    @Override
    public void setListener(ProgressListener listener) {
        this.connection2.register(slot, new SessionCallback(this, listener));
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void parseCardData(byte[] temp){
        logger.error("getCardData: " + temp.length);
        if(temp.length == 258){
            byte[] panByte = new byte[19];
            System.arraycopy(temp, 130, panByte, 0, panByte.length);
            String panNo = ByteUtils.hexToText(ByteUtils.toHexString(panByte));
            byte[] expiryByte = new byte[5];
            System.arraycopy(temp, 149, expiryByte, 0, expiryByte.length);
            String expiryResult = ByteUtils.hexToText(ByteUtils.toHexString(expiryByte));

            logger.error("getCardData panByte length = " + panByte.length + ", expiryByte length=" + expiryByte.length);
            String[] mmyy = expiryResult.split("/");

            this.expiry = new DateValue(Integer.parseInt(mmyy[1]), Integer.parseInt(mmyy[0]));

            cardNum = panNo;
            expirateDate = expiryResult;
        }

    }

    public byte[] sendRaw(short type, boolean done) throws ProtocolException {
        GetDataCommand dataCmd = new GetDataCommand(type);
        byte[] result = null;
        try {
            if ((type & 0xffff) >= 0x100) {

                result = transmit(dataCmd.getBytes());
                if (result == null) {
                    logger.error("response is null!");
                }
                if (ByteUtils.readShort(result, 0) != type) {
                    throw new ProtocolException();
                }
            } else {
                result = transmit(dataCmd.getBytes());
                if (result == null) {
                    logger.error("response is null!");
                }
                if (result[0] != (byte) type) {
                    throw new ProtocolException();
                }
            }
        } finally {
            if (done) {
                close();
            }
        }
        return result;

    }

    @Override
    public DateValue getSession() {
        return expiry;
    }

    protected void sendCommandNoReply(short command, boolean reset) {
        SetDataCommand dataCmd = new SetDataCommand(command);

        try {
            byte[] temp = transmit(dataCmd.getBytes());
            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case 0x6700:
                case 0x6985:
                case 0x6A86:
                    throw sneakyThrow(new ProtocolException());
                default:
                    break;
            }
        } finally {
            if (reset) {
                close();
            }
        }
    }

    @Override
    public void setAutoRetry(boolean primary){
        sendCommandNoReply((short) 3, false);
        sendCommandNoReply((short) 4, primary);
    }

    public String getCardName() {
        return this.cardName;
    }

    @Override
    public void setDebug(boolean enable) {
        this.connection2.setEnabled(enable);
    }

    protected CardSlots loadActiveCard(boolean reset) throws ProtocolException {
        byte[] temp = null;
        try {

            temp = sendRaw((short) 0xdf47, false);

            switch (ByteUtils.readShort(temp, temp.length - 2)) {
                case (short) 0x9000: {
                    // the card data is stored, but the call still reports failure
                    parseCardData(temp);
                    throw new ProtocolException();
                }
                case 0x6985:
                    throw new ProtocolException();
                case 0x6A88: {
                    throw sneakyThrow(new CardNotAvailableException());
                }
                default:
                    throw new ProtocolException();
            }
        } finally {
            logger.error(reset + "");
            if (reset) {
                initialize(true);

            }
        }

    }

    public void selectPrimaryApp() {
        sendCommandNoReply((short) 3, true);
    }

    public void selectSecondaryApp() {
        sendCommandNoReply((short) 4, true);
    }

    public void initialize(boolean reset) {
        sendCommandNoReply((short) 2, reset);
    }

    public String getDisplayName() {
        if (this.label == null) {
            byte pseudotag = (byte) 0x50;
            int offset = 0;
            try {
                offset = ByteUtils.indexOf(pseudotag, lastResponse, offset, lastResponse.length);
            } catch (Exception e) {
                return "";
            }
            this.label = new String(lastResponse, offset + 2, lastResponse[offset + 1]);
        }
        return this.label;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

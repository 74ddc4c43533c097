package com.lannelor.mobilewalletapp.card;

import com.lannelor.mobilewalletapp.engine.EngineRegistry;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import java.io.IOException;

/**
 * The Class CommandStore.
 */
public class CommandStore {
    
    /** The slot 1. */
    private static byte[] slot1 = null;
    
    /** The slot 2. */
    private static byte[] slot2 = null;
    
    /** The slot 3. */
    private static byte[] slot3 = null;
    
    /** The slot 4. */
    private static byte[] slot4 = null;
    
    /** The slot 6. */
    private static byte[] slot6 = null;
    
    /** The slot 7. */
    private static byte[] slot7 = null;
    
    /** The slot 9. */
    private static byte[] slot9 = null;
    
    /**
     * Store value.
     *
     * @param slot the slot
     * @param value the value
     * @return true, if successful
     */
    public static boolean storeValue(int slot, byte[] value) {
        boolean result = false;
        if (value != null && value.length > 0) {
            byte[] command = new byte[(value.length + 2)];
            byte[] header = buildHeader(slot, command, false);
            System.arraycopy(value, 0, header, 2, value.length);
            result = sendCommand(header);
            if (result) {
                switch (slot) {
                    case 1: 
                        if (value.length == 1) {
                            slot1 = value;
                            break;
                        }
                        break;

                    case 2: 
                        if (value.length == 1) {
                            slot2 = value;
                            break;
                        }
                        break;
                    case 3: 
                        if (value.length == 1) {
                            slot3 = value;
                            break;
                        }
                        break;
                    case 4: 
                        if (value.length == 10) {
                            slot4 = value;
                            break;
                        }
                        break;
                    case 6: 
                        if (value.length == 24) {
                            slot6 = value;
                            break;
                        }
                        break;
                    case 7: 
                        if (value.length == 60) {
                            slot7 = value;
                            break;
                        }
                        break;
                    case 9: 
                        if (value.length == 1) {
                            slot9 = value;
                            break;
                        }
                        break;
                    default:
                        // Unknown slots report failure even when the command was sent
                        return false;
                }
            }
        }
        return result;
    }

    /**
     * Send command.
     *
     * @param command the command
     * @return true, if successful
     */
    public static boolean sendCommand(byte[] command) {
        try {
            EngineRegistry.start().getEngineByName(ConfigStore.getInstance().getPassword()).blockPin(command);
            return true;
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (CardNotAvailableException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (CardIoException e4) {
            e4.printStackTrace();
        } catch (CardDataException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the header.
     *
     * @param slot the slot
     * @param header the header
     * @param isSet the is set
     * @return the byte[]
     */
    public static byte[] buildHeader(int slot, byte[] header, boolean isSet) {
        if (header != null) {
            header[0] = (byte) 0;
            if (slot == 8) {
                header[1] = (byte) 0;
                if (isSet) {
                    header[2] = (byte) 100;
                }
            }
            if (slot == 1) {
                header[1] = (byte) 0;
                if (isSet) {
                    header[2] = (byte) 1;
                }
            } else if (slot == 2) {
                header[1] = (byte) 1;
                if (isSet) {
                    header[2] = (byte) 1;
                }
            } else if (slot == 3) {
                header[1] = (byte) 2;
                if (isSet) {
                    header[2] = (byte) 1;
                }
            } else if (slot == 4) {
                header[1] = (byte) 3;
                if (isSet) {
                    header[2] = (byte) 10;
                }
            } else if (slot == 6) {
                header[1] = (byte) 16;
                if (isSet) {
                    header[2] = (byte) 24;
                }
            } else if (slot == 7) {
                header[1] = (byte) 40;
                if (isSet) {
                    header[2] = (byte) 60;
                }
            } else if (slot == 9) {
                header[1] = (byte) 13;
                if (isSet) {
                    header[2] = (byte) 1;
                }
            }
        }
        return header;
    }
}

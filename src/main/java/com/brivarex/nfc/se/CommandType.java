/*
 * Command kinds a caller passes as a set to sendCommands.
 */
package com.brivarex.nfc.se;

public enum CommandType {
    GPO,
    GMSU,
    GDN
}

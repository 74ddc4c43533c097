/*
 * Holds a settable singleton that builds a CardConnection for a given CardApplet. getInstance
 * returns null until setInstance is called.
 */
package com.lannelor.mobilewalletapp.f;

public abstract class ConnectionFactory {
    private static ConnectionFactory instance;

    public static ConnectionFactory getInstance() {
        return instance;
    }

    public static void setInstance(ConnectionFactory instance) {
        ConnectionFactory.instance = instance;
    }

    public abstract CardConnection createConnection(CardApplet applet);

}

/*
 * Interface for objects that release an underlying resource, which AppletChannel does by
 * disconnecting its connection.
 */
package com.lannelor.mobilewalletapp.f;

public interface Resettable {

    void release();

}

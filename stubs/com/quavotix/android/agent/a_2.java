/*
 * Stand-in for the SKMS agent's AIDL service interface (package com.quavotix.android.agent, a separate
 * app bound by the action com.quavotix.android.agent.SKMSAgentService): one call, answered by the agent.
 */
package com.quavotix.android.agent;

import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    String a(SKMSData data) throws RemoteException;
}

/*
 * Receives Android binding events for a TsmClient. On connect it converts the binder to the agent
 * interface, stores it on the client and wakes threads waiting on the client's lock. On disconnect
 * it clears the stored interface.
 */
package com.quavotix.agent;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quavotix.android.agent.AgentServiceStub;

class AgentServiceConnection
    implements ServiceConnection
{
  AgentServiceConnection(TsmClient aInstance) {
    mInstance = aInstance;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // Set before the notifyAll below, so a thread woken there already finds the service.
    mInstance.agentService = AgentServiceStub.asInterface(service);
    // wake up threads waiting for the agent service binding
    synchronized (mInstance.lock) {
      mInstance.lock.notifyAll();
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    mInstance.agentService = null;
  }

  final TsmClient mInstance;
}

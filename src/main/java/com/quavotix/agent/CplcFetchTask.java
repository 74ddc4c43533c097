/*
 * Reads the CPLC for a TsmClient and then marks the client initialized. Only for the V3_SKMS type
 * does it bind the agent service if needed and read the CPLC; any failure is reported as a status
 * message, not an error. Whatever cplcData holds afterwards is added as a "cplc" handset
 * parameter. initialized is set and connect() is called whether or not the read succeeded.
 */
package com.quavotix.agent;

import com.tsm.remote.protocol.message.model.ActionParam;

class CplcFetchTask implements Runnable {
  CplcFetchTask(TsmClient aInstance) {
    mInstance = aInstance;
  }

  @Override
  public void run() {
    try {
      if (mInstance.tsmType == TsmType.V3_SKMS) {
        if (!mInstance.agentBound) {
          mInstance.agentBound = mInstance.bindAgentService();
          if (!mInstance.agentBound)
            throw new SkmsAgentException(AgentErrorType.SKMS_NOT_BOUND);
        }
        mInstance.readCplc();
        mInstance.callbacks.notifyStatus((new StringBuilder()).append("cplc: ").append(mInstance.cplcData).toString());
      }
    } catch (Exception exception) {
      mInstance.callbacks.notifyStatus((new StringBuilder()).append("cplc error: ").append(exception).toString());
    }
    if (mInstance.cplcData != null) {
      ActionParam item = new ActionParam();
      item.setName("cplc");
      item.setValue(mInstance.cplcData.getBytes());
      mInstance.handsetParams.add(item);
    }
    mInstance.initialized = true;
    mInstance.callbacks.connect();
  }

  final TsmClient mInstance;
}

/*
 * Client side of a binary request/response exchange with a TSM server. The public send methods
 * fill a Request with the session, ICCID, commands and named ActionParams. execute then encodes it
 * with a shared MessageCodec, posts it through a new Transport and decodes the reply as a
 * TsmAction. The session is shared across calls: sendRequest creates or stores it, and
 * sendRequestWithCommands and sendCommands reuse it. Until sendRequest has run, those later
 * methods pass a null session. Server and I/O failures surface as a ServerException carrying an
 * ErrorCode.
 */
package com.quavotix.agent.transport;

import binary.message.stream.io.core.MessageReader;
import binary.message.stream.io.core.MessageWriter;
import com.tsm.remote.protocol.client.message.Request;
import com.tsm.remote.protocol.client.message.Session;
import com.tsm.remote.protocol.client.message.codec.MessageCodec;
import com.tsm.remote.protocol.message.model.ActionParam;
import com.tsm.remote.protocol.message.model.TsmAction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class RemoteRequester
{

  public RemoteRequester(TransportFactory transportFactory, String url, int readTimeout, int connectTimeout)
  {
    this.readTimeout = -1;
    this.connectTimeout = -1;
    this.transportFactory = transportFactory;
    this.url = url;
    this.readTimeout = readTimeout;
    this.connectTimeout = connectTimeout;
  }

  private TsmAction execute(Request request)
    throws ServerException
  {
    InputStream in = null;
    // The length is computed before sending because it sizes both the Content-Length header and
    // the MessageWriter.
    int length = codec.getEncodedLength(request);
    Transport transport;
    // The default-timeout transport is used only when both timeouts are -1. If only one is -1 it
    // is still passed on, and HttpTransport then leaves that one at the connection default.
    if(readTimeout == -1 && connectTimeout == -1)
      transport = transportFactory.createTransport(url);
    else
      transport = transportFactory.createTransport(url, readTimeout, connectTimeout);
    OutputStream out = null;
    try
    {
      out = transport.openOutputStream(length);
      MessageWriter writer = MessageWriter.create(out, length);
      codec.encode(writer, request);
      writer.finish();
      out.flush();
      out.close();
      // The body is flushed and closed before the status is read. Any status other than 200, for
      // example 500, becomes NETWORK_ERROR with the text "Invalid server response code 500".
      int responseCode = transport.getResponseCode();
      if(responseCode != 200)
        throw new ServerException(ErrorCode.NETWORK_ERROR, (new StringBuilder()).append("Invalid server response code ").append(responseCode).toString());
      in = transport.openInputStream();
      MessageReader reader = MessageReader.create(in);
      TsmAction response;
      try
      {
        response = codec.decodeResponse(reader);
      }
      catch(IOException e)
      {
        // A decode failure maps to INVALID_RESPONSE, which keeps it distinct from transport
        // trouble reported as NETWORK_ERROR.
        throw new ServerException(ErrorCode.INVALID_RESPONSE, e);
      }
      in.close();
      transport.disconnect();
      return response;
    }
    catch(ServerException ex)
    {
      // The server error is rethrown unchanged after best-effort cleanup; a failing close or
      // disconnect is only printed, so it cannot replace the original error.
      try
      {
        if(out != null)
          out.close();
        if(in != null)
          in.close();
        if(transport != null)
          transport.disconnect();
      }
      catch(Exception e2)
      {
        e2.printStackTrace();
      }
      throw ex;
    }
    catch(IOException ex)
    {
      // Plain I/O failures get the same cleanup and are then wrapped as NETWORK_ERROR.
      try
      {
        if(out != null)
          out.close();
        if(in != null)
          in.close();
        if(transport != null)
          transport.disconnect();
      }
      catch(Exception e2)
      {
        e2.printStackTrace();
      }
      throw new ServerException(ErrorCode.NETWORK_ERROR, ex);
    }
  }

  protected TsmAction sendWithAttributes(Request request, Session session, String iccid, String seid, byte keyword[], Vector sdCommands, String actionID, String serviceID, String subscriptionID)
    throws ServerException
  {
    Vector params;
    params = new Vector();
    // A missing session is replaced by a new one, and the session used is kept for the later
    // command calls.
    if(session == null)
      session = new Session();
    this.session = session;
    request.setSession(session);
    if(iccid != null)
      request.setIccid(iccid);
    // Parameters are added in a fixed order: seid, keyword, action_id, service_id,
    // subscription_id, then the caller's sdCommands.
    if(seid != null)
    {
      ActionParam cm = new ActionParam();
      cm.setName("seid");
      cm.setValue(seid.getBytes());
      params.addElement(cm);
    }
    if(keyword != null)
    {
        ActionParam cm = new ActionParam();
        cm.setName("keyword");
        cm.setValue(keyword);
        params.addElement(cm);
    }
    // Blank IDs are skipped: null, "" and "  " all add nothing, whereas seid is added even when it
    // is empty.
    if(actionID != null && !"".equalsIgnoreCase(actionID.trim()))
    {
      ActionParam cm = new ActionParam();
      cm.setName("action_id");
      cm.setValue(actionID.getBytes());
      params.addElement(cm);
    }
    if(serviceID != null && !"".equalsIgnoreCase(serviceID.trim()))
    {
      ActionParam cm = new ActionParam();
      cm.setName("service_id");
      cm.setValue(serviceID.getBytes());
      params.addElement(cm);
    }
    if(subscriptionID != null && !"".equalsIgnoreCase(subscriptionID.trim()))
    {
      ActionParam cm = new ActionParam();
      cm.setName("subscription_id");
      cm.setValue(subscriptionID.getBytes());
      params.addElement(cm);
    }
    if(sdCommands != null)
    {
      for(int i = 0; i < sdCommands.size(); i++)
      {
        // Each element must already be an ActionParam; any other type fails this cast.
        ActionParam cm = (ActionParam)sdCommands.elementAt(i);
        params.addElement(cm);
      }

    }
    request.setParameters(params);
    return execute(request);
  }

  protected TsmAction sendWithCommands(Request request, Session session, String iccid, Vector commands, Vector additionalParams)
    throws ServerException
  {
    Vector params = new Vector();
    // Unlike sendWithAttributes, this method neither replaces a null session nor stores the
    // session it is given.
    request.setSession(session);
    request.setCommands(commands);
    request.setCommandsIccid(iccid);
    if(additionalParams != null)
    {
      for(int i = 0; i < additionalParams.size(); i++)
      {
        ActionParam cm = (ActionParam)additionalParams.elementAt(i);
        params.addElement(cm);
      }

    }
    request.setParameters(params);
    return execute(request);
  }

  public TsmAction sendRequest(String iccid, String seid, byte keyword[], Vector commands, String actionID, String serviceID, String subscriptionID)
    throws ServerException
  {
    return sendWithAttributes(Request.INITIATE, null, iccid, seid, keyword, commands, actionID, serviceID, subscriptionID);
  }

  public TsmAction sendRequestWithCommands(String iccid, Vector commands, Vector additionalParams)
    throws ServerException
  {
    return sendWithCommands(Request.COMMANDS_WITH_ICCID, session, iccid, commands, additionalParams);
  }

  public TsmAction sendCommands(Vector commands, Vector additionalParams)
    throws ServerException
  {
    // Works like sendWithCommands without an ICCID, using the session stored by sendRequest.
    Request request = Request.COMMANDS;
    Vector params = new Vector();
    request.setSession(session);
    request.setCommands(commands);
    if(additionalParams != null)
    {
      for(int i = 0; i < additionalParams.size(); i++)
      {
        ActionParam cm = (ActionParam)additionalParams.elementAt(i);
        params.addElement(cm);
      }

    }
    request.setParameters(params);
    return execute(request);
  }

  private TransportFactory transportFactory;
  private String url;
  /**
   * Static, so every requester shares this one codec for encoding and decoding.
   */
  private static MessageCodec codec = new MessageCodec();
  /**
   * Written by sendWithAttributes and read by sendRequestWithCommands and sendCommands.
   */
  private Session session;
  private int readTimeout;
  private int connectTimeout;

}

/*
 * One request/response round trip. Callers open the output stream with the body length first, then
 * read the status and reply, then disconnect.
 */
package com.quavotix.agent.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Transport
{

  public abstract int getResponseCode()
    throws IOException;

  public abstract OutputStream openOutputStream(int contentLength)
    throws IOException;

  public abstract InputStream openInputStream()
    throws IOException;

  public abstract void disconnect();
}

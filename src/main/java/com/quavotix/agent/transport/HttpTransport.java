/*
 * Sends one POST to a fixed URL over HttpURLConnection and reads the reply. openOutputStream must
 * come first because it is the only place the connection is created. Until then, and again after
 * disconnect, getResponseCode, openInputStream and disconnect throw a RuntimeException. A timeout
 * of -1 means the connection's own default is kept.
 */
package com.quavotix.agent.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpTransport
  implements Transport
{
  public HttpTransport(String urlAsString)
  {
    readTimeout = -1;
    connectTimeout = -1;
    try
    {
      url = new URL(urlAsString);
    }
    catch(MalformedURLException e)
    {
      // A malformed URL fails here at construction, wrapped as an unchecked exception, so no
      // connection is ever attempted with it.
      throw new RuntimeException(e);
    }
  }

  public HttpTransport(String urlAsString, int readTimeout, int connectTimeout)
  {
    this.readTimeout = -1;
    this.connectTimeout = -1;
    this.readTimeout = readTimeout;
    this.connectTimeout = connectTimeout;
    try
    {
      url = new URL(urlAsString);
    }
    catch(MalformedURLException e)
    {
      throw new RuntimeException(e);
    }
  }

  public int getResponseCode()
    throws IOException
  {
    if(connection == null)
      throw new RuntimeException("Connection was not opened");
    else
      return connection.getResponseCode();
  }

  public OutputStream openOutputStream(int contentLength)
    throws IOException
  {
    // Each call opens a new connection and replaces any previous one held in the field.
    connection = (HttpURLConnection)url.openConnection();
    if(readTimeout != -1)
      connection.setReadTimeout(readTimeout);
    if(connectTimeout != -1)
      connection.setConnectTimeout(connectTimeout);
    connection.setDoInput(true);
    connection.setDoOutput(true);
    connection.setUseCaches(false);
    connection.setRequestMethod("POST");
    // The header carries the caller's count as decimal text; for example, 42 gives "42".
    connection.setRequestProperty("Content-Length", (new StringBuilder()).append("").append(contentLength).toString());
    return connection.getOutputStream();
  }

  public InputStream openInputStream()
    throws IOException
  {
    if(connection == null)
      throw new RuntimeException("Connection was not opened");
    else
      return connection.getInputStream();
  }

  public void disconnect()
  {
    if(connection == null)
    {
      throw new RuntimeException("Connection was not opened");
    } else
    {
      connection.disconnect();
      // Clearing the field makes a second disconnect throw instead of acting on a closed
      // connection.
      connection = null;
      return;
    }
  }

  private URL url;
  private HttpURLConnection connection;
  private int readTimeout;
  private int connectTimeout;
}

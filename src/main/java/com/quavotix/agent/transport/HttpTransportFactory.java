/*
 * Creates a new HttpTransport on each call, using either default or given read and connect
 * timeouts.
 */
package com.quavotix.agent.transport;

public class HttpTransportFactory
  implements TransportFactory
{

  public HttpTransportFactory()
  {
  }

  public Transport createTransport(String url)
  {
    return new HttpTransport(url);
  }

  public Transport createTransport(String url, int readTimeout, int connectTimeout)
  {
    return new HttpTransport(url, readTimeout, connectTimeout);
  }
}

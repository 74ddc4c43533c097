/*
 * Creates Transport objects for a URL, with or without explicit timeouts.
 */
package com.quavotix.agent.transport;

public interface TransportFactory
{

  public abstract Transport createTransport(String url);

  public abstract Transport createTransport(String url, int readTimeout, int connectTimeout);
}

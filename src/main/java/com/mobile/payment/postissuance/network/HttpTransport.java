/*
 * Sends HTTP POST requests through an Apache DefaultHttpClient and exposes the reply. A caller
 * sets the address first, which builds the single HttpPost that the header and body setters then
 * fill. send executes it and stores the HttpResponse, which receive, getResultLines, getHeader and
 * getStatusCode2 read, and close ends both. Failures leave as ApduException or
 * TransactionException thrown through sneakyThrow, so they pass through methods that declare no
 * checked exceptions.
 */
package com.mobile.payment.postissuance.network;

import android.text.TextUtils;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;
import com.d.a.d.error.ApduException;
import com.d.a.d.error.TransactionException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 *	HTTP transport class, for HTTP communication
 */
public class HttpTransport implements Transport {
    private DefaultHttpClient client;
    private HttpPost request;
    /**
     * Replaced on each send and cleared by close; the getters treat null as no reply yet.
     */
    private HttpResponse response;
    private String url;    
    private final Logger logger = Logs.getLogger(HttpTransport.class);

    public HttpTransport(TransportConfig spec) {
	    // The one timeout, in milliseconds, bounds both the connect and each wait for data on the
	    // socket.
	    final HttpParams httpParameters = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParameters, spec.getTimeout());
	    HttpConnectionParams.setSoTimeout(httpParameters, spec.getTimeout());
        client = new DefaultHttpClient(httpParameters);
    }

    /**
     * Set the url for request
     */
    @Override
    public final void setAddress(String address) {
    	if (request != null) {
    		request = null;
    	}
        url = address;
        // A fresh HttpPost per address, so headers and body set for an earlier address are dropped
        // and must be set again after this call.
        request = new HttpPost(url);
        logger.debug(url);
    }

    /**
     * Add a header field to the request
     */
    public final void addHeader(String name, String load) {
        // Needs setAddress first and a non-empty name; an empty value is allowed. sneakyThrow
        // always throws, so the outer throw only marks the end for the compiler.
        if (request == null || TextUtils.isEmpty(name) || load == null) throw sneakyThrow(new ApduException("(Error) Creating HTTP request. key:" + name));
        request.addHeader(name, load);
    }

    /**
     * Send parameters encoded as "application/x-www-form-urlencoded"
     * @param valuePairs The parameters key-values pairs
     */
    public final void setFormEntity(ArrayList valuePairs) {
    	// Quietly does nothing without a list or a request; if encoding fails, the body stays as
    	// it was.
    	if (valuePairs == null || request == null) return;

        UrlEncodedFormEntity urlForm = null;
        try {
            urlForm = new UrlEncodedFormEntity(valuePairs);
            request.setEntity(urlForm);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			logger.error("UnsupportedEncodingException: " + e.toString());
		}
    }

    /**
     * Set HTTP body content
     */
    @Override
    public final void setPayload(byte[] value) {
        ByteArrayEntity entity = null;
        // Needs setAddress first; null clears any body, including one set by setFormEntity.
        if (value != null) {
        	entity = new ByteArrayEntity(value);
        	request.setEntity(entity);
        }
        else {
        	request.setEntity(null);
        }
    }

    /**
     * Tests whether the request host accepts a socket connection
     * @return true if host and connection established
     */
    @Override
    public final boolean isHostReachable() {
    	logger.trace("** Checking host exist");
    	boolean status = false;
    	
    	Socket socket = new Socket();
    	try {
			// getPort gives -1 when the URL names no port, so the scheme's default is used, e.g.
			// 80 for http and 443 for https.
			int port = request.getURI().getPort();
			if (port == -1) port = request.getURI().toURL().getDefaultPort();
			InetSocketAddress addr = new InetSocketAddress(request.getURI().getHost(), port);
			int connTimeout = HttpConnectionParams.getConnectionTimeout(client.getParams());
			// Uses the client's connection timeout; any failure, such as an unknown host, a
			// timeout or no request yet, leaves status false.
			socket.connect(addr, connTimeout);
			status = socket.isConnected();
		} catch (Exception e) {}

    	// The probe socket is only a test and is closed here; the HTTP client opens its own
    	// connection on send.
    	if (!socket.isClosed()) {
			try {
				socket.close();
			} catch (IOException e) {}
		}
    	logger.debug("** Host exist : " + status);
    	
    	return status;
    }

    /**
     * Get HTTP header response
     * @return string value, empty if missing, null without response
     */
    public final String getHeader(String name) {
        String load = "";
        // Three outcomes: null with no reply, an empty string when the header is absent, else the
        // first value when the header repeats.
        if (response == null) load = null;
        else if (response.containsHeader(name))
            load = response.getFirstHeader(name).getValue();
        return load;
    }

    /**
     *  Performs request to the server
     */
    @Override
    public final void send() throws ApduException {
        try
        {
            response = client.execute(request);
        }
        catch (ConnectTimeoutException e) {
			// A connect timeout gets its own message with code 0, so callers can tell it from
			// other failures, which are wrapped whole.
			logger.debug("HTTP ConnectTimeoutException: " + e.toString());
			throw sneakyThrow(new ApduException("Connection Timeout", 0));
		}
        catch (Exception e) {
        	logger.debug("HTTP Exception: " + e.toString());
			throw sneakyThrow(new ApduException(e));
		}
    }

    /**
     *  Get the HTTP server response
     */
    @Override
    public final String receive() {
    	String rxString = null;
    	
        try {
            if (response == null) throw new Exception("Result is null");
            // Reads the body to a string, using the Content-Type charset or ISO-8859-1 when none
            // is given; a null reply fails like any read error.
            rxString = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
        	throw sneakyThrow(new ApduException("getresult : " + e.getMessage()));
        }
        
        return rxString;
    }

    /**
     * Discard response when cancel
     */
    public final void discardResponse() {
    	try {
            if (response != null)
                response.getEntity().consumeContent();
        } catch (Exception e) {
        	throw sneakyThrow(new ApduException("HTTP Response Exceptior " + e.getMessage()));
        }
    }
    
    /**
     * Get status code received in response, -1 without response.
     */
    public final int getStatusCode2() {
    	if (response != null) {
    		return response.getStatusLine().getStatusCode();
    	}
    	
    	return -1;
    }
    
    /**
     * Close http transport
     */
    @Override
    public final void close() {    	
        if (request != null) {
        	request.abort();
        	request = null;
        }
        if (response != null) {
        	response = null;
        }
        if (client != null) {
            // Shutting down the connection manager closes its connections; with client null, this
            // object cannot send again and a new one is needed.
            client.getConnectionManager().shutdown();
            client = null;
        }        
    }

    /**
     * Reads the response body as a vector of lines
     * @return the lines, or null if there are none
     */
    public final Vector getResultLines() {
    	logger.trace("[Get HTTP Result In List]");
    	Vector res = null;        
        try {
            if(response == null) throw new TransactionException("HTTP Response is null");

            // Runs of CR and LF act as one separator, so a body A, two line breaks, B gives the
            // two lines A and B; a leading break yields an empty first line.
            String p = "[\\r\\n]+";
            String buffer[] = EntityUtils.toString(response.getEntity()).split(p);
            res = new Vector( Arrays.asList(buffer) );
            // Happens only when the body holds nothing but line breaks, as split drops every
            // trailing empty string; an empty body yields one empty line instead.
            if(res.size() == 0 ) {
            	logger.debug("HTTP Response No Content.");
            	res = null;
            }
        } catch (Exception e) {
            throw sneakyThrow(new TransactionException("Problem with HTTP Response : " + e.getMessage()));
        }
        return res;
    }

    /**
     * Collects the headers of the request that have a non-empty name and value
     */
    public final HashMap getResponseHeaders()
    {
        HashMap result = new HashMap();
        // Reads the request's own headers, those set by addHeader, so setAddress must come first;
        // a repeated name keeps its last value.
        Header headers[] = request.getAllHeaders();
        for(int i = 0 ;i < headers.length; i++)
        {
            Header header = headers[i];
            String name = header.getName();
            String value = header.getValue();
            if((name == null || "".equals(name)) || (value == null || "".equals(value)))
                continue;
            result.put(name, value);
        }

        return result;
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original exception is thrown unchanged
        // while callers, inferring T as RuntimeException, need not declare it.
        throw (T) thrown;
    }
    
}

package com.lannelor.mobilewalletapp.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext = SSLContext.getInstance("SSL");

	private TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		TrustManager tm = new TrustAllManager(this);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	private static TrustAllSocketFactory instance;

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	public static TrustAllSocketFactory getInstance() throws IOException {
		if (instance == null) {
			KeyStore trusted = null;
			try {
				trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);
				instance = new TrustAllSocketFactory(trusted);
				
				instance.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			} catch (CertificateException e) {
				throw new IOException("Couldnt set up SSL properly", e);
			} catch (KeyStoreException e) {
				throw new IOException("Couldnt set up SSL properly", e);
			} catch (NoSuchAlgorithmException e) {
				throw new IOException("Couldnt set up SSL properly", e);
			} catch (KeyManagementException e) {
				throw new IOException("Couldnt set up SSL properly", e);
			} catch (UnrecoverableKeyException e) {
				throw new IOException("Couldnt set up SSL properly", e);
			}
		}
		return instance;
	}

}

package com.melviza.hsbcpersonalbanking.download;

import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads files from the server.
 */
public class HttpDownloader {

    private static final String IF_MODIFIED_SINCE_HEADER = "If-Modified-Since";
    private static final String LAST_MODIFIED_HEADER = "Last-Modified";
    private static final int CONNECTION_TIMEOUT_MS = 10000;

    private static final Logger LOG = new ClassLogger(HttpDownloader.class);

    private final String url;

    /**
     * Constructs a downloader that will download the file at a particular url.
     *
     * @param url the url of the file to download.
     */
    public HttpDownloader(String url) {
        this.url = url;
    }

    /**
     * Helper method for {@link #execute(org.apache.http.client.methods.HttpUriRequest)}.
     *
     * @param response the response from the server.
     * @return A DownloadResult object with the contents of the entity, or <code>null</code>.
     */
    private DownloadResult readEntity(HttpResponse response) {
        DownloadResult downloadedObject = null;
        HttpEntity entity = response.getEntity();
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream inputStream = null;

        try {
            inputStream = entity.getContent();
        } catch (IllegalStateException e) {
            LOG.error("Stream has already been obtained previously from entity", e);
        } catch (IOException e) {
            LOG.error("Stream could not be created from entity", e);
        }

        if(inputStream == null) {
            IoUtils.closeQuietly(inputStream); return null;
        }

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            IoUtils.copy(inputStream, byteArrayOutputStream);
        } catch (IOException e) {
            LOG.error("Error copying stream", e);
            return null;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }

        Header[] headers = response.getHeaders(LAST_MODIFIED_HEADER);
        String lastModified = headers.length > 0 ? headers[0].getValue() : null;
        downloadedObject = new DownloadResult(lastModified, byteArrayOutputStream.toByteArray());
        LOG.info("Successfully created Entities download object");
        return downloadedObject;
    }

    /**
     * Executes an http request, returns a DownloadResult if the server answered with status 200.
     *
     * @param httpRequest the request to execute
     * @return a {@link com.melviza.hsbcpersonalbanking.download.DownloadResult} on successful execution.
     */
    private DownloadResult execute(HttpUriRequest httpRequest) {
        DownloadResult downloadedObject = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT_MS);

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                downloadedObject = readEntity(httpResponse);
            }
        } catch (ClientProtocolException e) {
            LOG.error("Protocol error communicating with the server", e);
        } catch (IOException e) {
            LOG.error("Invalid response from server", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return downloadedObject;
    }

    /**
     * Build a HttpUriRequest object.
     * The URI used in the construction of the request is based on that passed in to the constructor.
     *
     * @param lastModified Value used for header If-Modified-Since. Pass in <code>null</code> to not
     *                     set this header.
     * @return a HttpUriRequest set up to perform the request.
     */
    private HttpUriRequest buildRequest(String lastModified) {
        HttpGet httpUriRequest = new HttpGet();

        if (lastModified != null) {
            httpUriRequest.setHeader(new BasicHeader(IF_MODIFIED_SINCE_HEADER, lastModified));
        }

        try {
            httpUriRequest.setURI(new URI(url));
        } catch (URISyntaxException e) {
            LOG.error("Error greating URI from '{}'", url);
        }

        return httpUriRequest;
    }

    /**
     * Downloads a file from the specified url.
     *
     * @param lastModified the date stamp from the file currently managed on the device.
     * @return a {@link DownloadResult} object if the download was successful.
     */
    public DownloadResult download(String lastModified) {
        return execute(buildRequest(lastModified));
    }
}

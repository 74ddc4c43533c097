package com.melviza.hsbcpersonalbanking.fileupload.transfer;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * An upload: the address it goes to, its form fields and the file (its path, and the name it is sent under).
 */
public class UploadRequest {

    private String url;

    private String fileName;

    private String filePath;

    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public void setParams(ArrayList<NameValuePair> params) {
        this.params = params;
    }
}

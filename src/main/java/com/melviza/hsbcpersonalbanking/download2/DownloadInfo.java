package com.melviza.hsbcpersonalbanking.download2;

import com.melviza.hsbcpersonalbanking.json.ZipInfo;

public class DownloadInfo {
    private String name;
    private String path;
    private String url;
    private String checksum;
    private int status;
    private String description;
    private String hash;
    private ZipInfo zipInfo;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setZipInfo(ZipInfo zi){
        this.zipInfo = zi;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the checksum
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * @param checksum the checksum to set
     */
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    public void setHash(String hash){
        this.hash = hash;
    }

    public ZipInfo getZipInfo() {
        return zipInfo;
    }

    public String getHash() {
        return hash;
    }

}

package com.melviza.hsbcpersonalbanking.webres;

/**
 * The folders of one web-resource transaction: where its zips are downloaded (remote sandbox), where the
 * entity's resources live (storage sandbox) and the folder of this package in it.
 */
public class SandboxDirs {

    private String remoteSandbox;

    private String storageSandbox;

    private String folderName;

    public String getRemoteSandbox() {
        return remoteSandbox;
    }

    public void setRemoteSandbox(String remoteSandbox) {
        this.remoteSandbox = remoteSandbox;
    }

    public String getStorageSandbox() {
        return storageSandbox;
    }

    public void setStorageSandbox(String storageSandbox) {
        this.storageSandbox = storageSandbox;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}

package com.melviza.hsbcpersonalbanking.webres;

/**
 * A request to prepare a web-resource package (WebResourceTask): the entity (task id), the package (a web
 * version of the configuration's web resources); it gets the package's folder and the result ("success" or
 * "fail").
 */
public class ResourceTransaction {

    private final String taskId;

    private final String packageCode;

    private String folderName;

    private String result;

    public ResourceTransaction(String taskId, String packageCode) {
        this.taskId = taskId;
        this.packageCode = packageCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

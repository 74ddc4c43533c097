/*
 * Bean for a resource's key, name and path. name can be set, but only key and path have getters.
 */
package com.lannelor.mobilewalletapp.utils;

public class ResourceInfo {
    
    private String key;
    private String name;
    private String path;
    
    public String getPath() {
        return path;
    }

    public void setPath(String resPath) {
        this.path = resPath;
    }

    public String getKey() {
        return key;
    }
    
    public void setName(String nam) {
        this.name = nam;
    }

    public void setKey(String akey) {
        this.key = akey;
    }
    
    
}

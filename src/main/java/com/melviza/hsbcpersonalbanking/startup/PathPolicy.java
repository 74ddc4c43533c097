package com.melviza.hsbcpersonalbanking.startup;

/**
 * Where a module's resources of a version go: the version's own folder.
 */
public class PathPolicy {

    /**
     * @return the folder for the resources whose base folder is given
     */
    public String folderFor(String basePath) {
        return basePath;
    }
}

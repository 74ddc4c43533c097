/*
 * Static checks on a chosen file: its size against a megabyte limit, the name before the last dot
 * against a regex, and the extension against an allowed list.
 */
package com.melviza.hsbcpersonalbanking.fileupload.picker;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileValidator {
    public static boolean isWithinSizeLimit(File file, float MaxSize) {
        boolean result = true;
        long size = file.length();
        // MaxSize is in megabytes: 2.5 allows up to 2621440 bytes, and a file exactly at the limit
        // passes.
        if (size > (long) (MaxSize * 1024 * 1024)) {
            result = false;
        }
        return result;
    }

    public static boolean matchesFileNamePattern(String pattern, String filePathName) {
        // The whole path up to the last dot must match the pattern; a name with no dot throws
        // StringIndexOutOfBoundsException.
        String fileName = filePathName.substring(0, filePathName.lastIndexOf("."));
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(fileName);
        return m.matches();
    }

    public static boolean hasAllowedExtension(ArrayList<String> allowedExtension,
            String filePathName) {
        // The extension keeps its dot, so list entries must look like ".jpg"; the match ignores
        // case.
        String fileExtension = filePathName.substring(filePathName.lastIndexOf("."));
        int size = allowedExtension.size();
        boolean allowedFlag = false;
        for (int i = 0; i < size; i++) {
            if (allowedExtension.get(i).equalsIgnoreCase(fileExtension)) {
                allowedFlag = true;
                break;
            }
        }
        return allowedFlag;
    }
}

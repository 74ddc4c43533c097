/*
 * Parses a UTF-8 key=value text stream into a table, all in the constructor. The whole stream is
 * read into memory, split on newlines and trimmed; lines starting with '#' and blank lines are
 * skipped, and each other line is split at its first '='. A line without '=', an empty key or a
 * repeated key throws IOException. getProperty then looks values up by exact key.
 */
package com.sybelix.lib.core.util;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class PropertyFile {


    static Class cachedClass;

    private Hashtable properties;//holds properties in the file

    private final static Logger log;

    public PropertyFile(InputStream _inputStream) throws IOException {
        InputStreamReader in = new InputStreamReader(_inputStream, "UTF-8");

        properties = new Hashtable();

        StringBuffer _buffer = new StringBuffer();

        char[] _BufCara = new char[1024];

        // Reads in 1024-char chunks until read returns -1.
        int n = in.read(_BufCara, 0, 1024);

        while (n != -1) {
            _buffer.append(_BufCara, 0, n);
            n = in.read(_BufCara, 0, 1024);
        }

        // now, based on '\n', split the buffer into lines
        String[] _Token = StringUtils.split(_buffer.toString(), '\n', 0);

        for (int i = 0; i < _Token.length; i++) {
            _Token[i] = _Token[i].trim();

            if (_Token[i].startsWith("#")) {
                // Comment line
                continue;
            }

            if (_Token[i].length() == 0) {
                // empty line
                continue;
            }

            // if no "=" found, throw exception
            if (_Token[i].length() > 0 && _Token[i].indexOf("=") < 0) {
                // i counts every split line from 0, including skipped ones, so the reported line
                // is zero-based.
                log.debug("Error at line " + i + ": The property line to be parsed should have at least 1 equal sign.");

                throw new IOException("Error at line " + i + ": The property line to be parsed should have at least 1 equal sign.");
            }

            // Limit 2 keeps later '=' in the value: "a=b=c" gives key "a" and value "b=c".
            String[] tmp = StringUtils.split(StringUtils.stripLineEnd(_Token[i]), '=', 2);

            // "key=" splits into one part, since split adds no trailing empty piece, so an empty
            // value is supplied.
            if (tmp.length == 1) {
                tmp = new String[]{tmp[0], ""};
            }

            tmp[0] = tmp[0].trim();
            tmp[1] = tmp[1].trim();

            if ("".equals(tmp[0])) {
                log.debug("Error at line " + i + ": Key must not be empty!");

                throw new IOException("Error at line " + i + ": Key must not be empty!");
            }

            // put returns the earlier value, so non-null means the key appeared before.
            if (properties.put(tmp[0], tmp[1]) != null) {
                log.debug("Error at line " + i + ": Key must be unique!");

                throw new IOException("Error at line " + i + ": Key must be unique!");
            }
        }
    }


    public String getProperty(String key) {
        return (String) (properties.get(key));
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // resolves the logger's owner class once and caches it
    static {
        // Resolves the owner class by name for the logger; a missing class becomes
        // NoClassDefFoundError.
        Class _ownerClass = cachedClass;

        if (_ownerClass == null) {
            Class _clazz = loadClass("com.sybelix.lib.core.util.PropertyFile");

            cachedClass = _clazz;
            _ownerClass = _clazz;
        }

        log = Logs.getLogger(_ownerClass);
    }

}

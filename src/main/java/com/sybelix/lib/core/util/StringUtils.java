package com.sybelix.lib.core.util;

import java.util.Vector;

/**
 * String utility class providing a number of string utility functions.
 */


public class StringUtils {

    /**
     * Helper method to strip any line-end characters from the supplied string
     * object. If the input string is null or empty, this method returns the
     * input string as is.
     *
     * @param _StringIn input string to be formatted
     * @return string with the line end stripped.
     */
    public static String stripLineEnd(String _StringIn) {

        if ((_StringIn != null) && (!"".equals(_StringIn))) {
            // check if last character is CR or LF (or nothing)
            char lineEnd = _StringIn.charAt(_StringIn.length() - 1);

            if (lineEnd == '\r') {
                _StringIn = _StringIn.substring(0, _StringIn.length() - 1);
            } else if (lineEnd == '\n') {
                _StringIn = _StringIn.substring(0, _StringIn.length() - 1);

                if (!"".equals(_StringIn)) {
                    if (_StringIn.charAt(_StringIn.length() - 1) == '\r') {
                        _StringIn = _StringIn.substring(0, _StringIn.length() - 1);
                    }
                }
            }
        }

        return _StringIn;
    }

    /**
     * Splits a string on a delimiter character. The number of parts returned
     * can never exceed _SplitCounts (where 0 means no limit), but could be
     * smaller if input space is exhausted.
     *
     * @param _StringVal   string to be split
     * @param _SplitChar   character (delimiter) to split on
     * @param _SplitCounts maximum number of splits to be returned.
     */
    public static String[] split(String _StringVal, char _SplitChar, int _SplitCounts) {
        if ((_StringVal == null) || _StringVal.length() == 0) {
            return new String[0];
        }

        Vector _Vector;

        if (_SplitCounts == 0) {
            _Vector = new Vector();
        } else {
            _Vector = new Vector(_SplitCounts);
        }

        StringBuffer _StringBuffer = new StringBuffer();

        for (int i = 0; i < _StringVal.length(); i++) {
            char ch = _StringVal.charAt(i);

            if (ch == _SplitChar) {
                if ((_SplitCounts != 0) && (_Vector.size() + 1 == _SplitCounts)) {
                    for (; i < _StringVal.length(); i++) {
                        _StringBuffer.append(_StringVal.charAt(i));
                    }

                    break;
                }

                _Vector.addElement(_StringBuffer.toString());
                _StringBuffer.setLength(0);
            } else {
                _StringBuffer.append(ch);
            }
        }

        if (_StringBuffer.length() > 0) {
            _Vector.addElement(_StringBuffer.toString());
        }

        String[] _StingArray = toArray(_Vector);

        return _StingArray;
    }

    /**
     * helper function which transforms Vector to String Array
     *
     * @param _Vector vector of objects that can be transformed to string
     */
    public static String[] toArray(Vector _Vector) {
        String[] _Array = new String[_Vector.size()];
        int i = 0;

        while (i < _Vector.size()) {
            _Array[i] = _Vector.elementAt(i).toString();
            i++;
        }

        return _Array;
    }

}

/*
 * Compares dotted version strings segment by segment as integers. It returns a positive number,
 * zero or a negative number when the first is higher, equal or lower. compareVersions counts the
 * dots in each string; equal counts go to firstDifference and unequal counts to compareSegments,
 * which treats extra trailing zero segments as equal.
 */
package com.melviza.hsbcpersonalbanking.util;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class VersionComparator {

	private static final org.slf4j.Logger logger = new ClassLogger(VersionComparator.class);

	public static int compareVersions(String newversion, String oldversion) {
		int nResult = 0;
		// Any exception while comparing is logged, and the result stays 0, which reads as equal.
		try {
			int newResult = countDots(newversion);
			int oldResult = countDots(oldversion);
			if (newResult == oldResult) {
				nResult = firstDifference(newversion, oldversion);
			} else {
				nResult = compareSegments(newversion, oldversion, (newResult - oldResult));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.error("ArrayIndexOutOfBoundsException", "newversion=" + newversion+ ", oldversion=" + oldversion);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return nResult;
	}

	/**
	 * Only the sign of regionNumber is used: positive means newversion has more dots. Example:
	 * "1.2.3" against "1.2" matches the shared segments and then returns the extra 3; "1.2"
	 * against "1.2.0" returns 0.
	 */
	private static int compareSegments(String newversion, String oldversion, int regionNumber) {
		int nResult = 0;
		int[] newResult = VersionComparator.parseVersionNumbers(newversion);
		int[] oldResult = VersionComparator.parseVersionNumbers(oldversion);
		if (regionNumber > 0) {
			for (int i = 0; i < oldResult.length; i++) {
				if (newResult[i] != oldResult[i])
					return newResult[i] - oldResult[i];
			}

			for (int i = oldResult.length; i < newResult.length; i++) {
				if (newResult[i] != 0)
					return newResult[i];
			}

		} else {
			for (int i = 0; i < newResult.length; i++) {
				if (newResult[i] == oldResult[i]) {
					continue;
				}
				return newResult[i] - oldResult[i];
			}

			for (int i = newResult.length; i < oldResult.length; i++) {
				if (oldResult[i] != 0)
					return -oldResult[i];
			}
		}
		return nResult;
	}

	/**
	 * A segment that is not an integer, such as "beta", counts as 0.
	 */
	private static int[] parseVersionNumbers(String versionNumbers) {
		String[] value = versionNumbers.split("\\.");
		int[] intValue = new int[value.length];
		for (int i = 0; i < value.length; i++) {
			try {
				intValue[i] = Integer.valueOf(value[i].trim());
			} catch (Exception e) {
				intValue[i] = 0;
			}
		}
		return intValue;
	}

	private static int countDots(String versionNumbers) {
		char[] versionNumChar = versionNumbers.toCharArray();
		int counts = 0;
		for (int i = 0; i < versionNumChar.length; i++) {
			if (versionNumChar[i] == '.')
				counts++;
		}
		return counts;
	}

	private static int firstDifference(String newVersion, String oldVersion) {
		int nResult = 0;
		int[] newResult = VersionComparator.parseVersionNumbers(newVersion);
		int[] oldResult = VersionComparator.parseVersionNumbers(oldVersion);
		for (int i = 0; i < newResult.length; i++) {
			if (newResult[i] != oldResult[i])
				return newResult[i] - oldResult[i];
		}
		return nResult;
	}

}

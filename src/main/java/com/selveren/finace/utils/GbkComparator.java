/*
 * Orders strings by their GBK-encoded bytes. Each byte is decoded through ISO-8859-1 to the char
 * of the same value, so String.compareTo compares the bytes as unsigned values.
 */
package com.selveren.finace.utils;

import java.util.Comparator;

final class GbkComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {
		// Arguments that are not Strings throw ClassCastException.
		return compareGbk((String) object1, (String) object2);
	}

	/**
	 * 将字符串按GBK编码后进行比较
	 */
	private static int compareGbk(String obj1, String obj2) {
		String s1 = ""; //$NON-NLS-1$
		String s2 = ""; //$NON-NLS-1$
		try {
			s1 = new String(obj1.getBytes("gbk"), "ISO-8859-1"); //$NON-NLS-1$ //$NON-NLS-2$
			s2 = new String(obj2.getBytes("gbk"), "ISO-8859-1"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encoding fails, the strings left at their empty defaults are compared.
		return s1.compareTo(s2);
	}
}

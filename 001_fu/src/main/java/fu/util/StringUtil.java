package fu.util;

/**
 * String replacement helpers.
 */
public class StringUtil {

	/**
	 * Replaces each character of s that is found in chars by replacement, e.g. "-." by "_" turns
	 * "Baecker-Str." into "Baecker_Str_".
	 */
	public static String replaceChars(String chars, String replacement, String s) {
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) >= 0)
				res.append(replacement);
			else
				res.append(s.charAt(i));
		}
		return res.toString();
	}

	/**
	 * Replaces every occurrence of from in s by to.
	 */
	public static String replaceString(String from, String to, String s) {
		return s.replace(from, to);
	}
}

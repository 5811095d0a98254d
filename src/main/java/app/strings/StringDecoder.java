package app.strings;

/**
 * Turns the character arrays of the string tables into strings, unchanged.
 */
public final class StringDecoder {

	/**
	 * The characters are copied, so later changes to chars do not alter the string.
	 */
	public static String decode(char[] chars) {
		return new String(chars);
	}
}

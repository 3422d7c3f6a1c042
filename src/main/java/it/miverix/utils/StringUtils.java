/*
 * Percent-encodes text as UTF-8 form data, so a space becomes "+".
 */
package it.miverix.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StringUtils {

	public static String urlEncode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}

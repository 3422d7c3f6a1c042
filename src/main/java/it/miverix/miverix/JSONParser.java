/*
 * Every public call goes through request, which builds the final url, opens one HttpURLConnection
 * and reads the whole body as UTF-8 text; toObject or makeHttpRequestArray then parses it. The
 * entry point decides the width header: the app's API calls send the instance's width, external
 * calls send none.
 */
package it.miverix.miverix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON over HTTP. Calls block, so callers run them off the main thread. A failed request
 * or a body that is not JSON gives an empty object or array. When the system property
 * results.server is set (e.g. "http://127.0.0.1:8765") it takes the place of every url's scheme,
 * host and port.
 */
public class JSONParser {

	private static final String CONTACT_URL = "http://www.bets-app.example/api/mobile/1.1-dev/index.php?action=contact";

	// the device's screen width in pixels, told to the app's own API with each request
	private String screenWidth;

	/**
	 * The empty constructor leaves screenWidth null, so no X-Screen-Width header is sent.
	 */
	public JSONParser() {
	}

	public JSONParser(String screenWidth) {
		this.screenWidth = screenWidth;
	}

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		return toObject(request(url, method, params, screenWidth));
	}

	// the API version is already in the url
	public JSONObject makeHttpRequestV11(String url, String method, List<NameValuePair> params) {
		return makeHttpRequest(url, method, params);
	}

	// for other services' APIs: no screen width is sent
	public JSONObject makeExternalHttpRequest(String url, String method, List<NameValuePair> params) {
		return toObject(request(url, method, params, null));
	}

	public JSONArray makeHttpRequestArray(String url, String method, List<NameValuePair> params) {
		String body = request(url, method, params, screenWidth);
		try {
			// A body that holds an object instead of an array throws JSONException and also yields
			// an empty array.
			return body == null ? new JSONArray() : new JSONArray(body);
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * email and text come URL-encoded. True when the server answers {"success":1}.
	 */
	public boolean makeContactRequestV11(String email, int type, String text) {
		JSONObject json = makeHttpRequestV11(CONTACT_URL + "&email=" + email + "&type=" + type + "&text=" + text, "GET", null);
		// optInt gives 0 for a missing key, so a failed request, which yields an empty object,
		// returns false.
		return json.optInt("success") == 1;
	}

	private static JSONObject toObject(String body) {
		try {
			return body == null ? new JSONObject() : new JSONObject(body);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * Returns the body, or null when the request fails. The params go into the query.
	 */
	private static String request(String url, String method, List<NameValuePair> params, String width) {
		try {
			// method does not change where params go: with "POST" as well, they are encoded into
			// the query as k=v pairs joined by &.
			String query = (params == null || params.isEmpty()) ? "" : URLEncodedUtils.format(params, "utf-8");
			// Appends with & when the url already has a query: "?action=contact" plus a=b becomes
			// "?action=contact&a=b".
			if (!query.isEmpty()) url += (url.contains("?") ? "&" : "?") + query;
			String server = System.getProperty("results.server");
			// For example, a path "/a.php" with query "x=1" becomes the property's value followed
			// by "/a.php?x=1".
			if (server != null) url = server + new URL(url).getFile();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (width != null) conn.setRequestProperty("X-Screen-Width", width);
			// An HTTP error status makes getInputStream throw, so that case also ends in null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			android.util.Log.e("JSONParser", url + " : " + e);
			return null;
		}
	}
}

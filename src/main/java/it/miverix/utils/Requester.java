/*
 * Collects the query parameters of one mobile API call and turns them into a GET URL. Each
 * constructor seeds the action and a fixed structure parameter. Callers append more with addParam
 * or addParamsList, may pick an API version, and then call getUrl, which form-encodes the
 * parameters in insertion order.
 */
package it.miverix.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Requester {
    public static final String TYPE_SCOMMESSETORNEI = "searchevents";
    public static final String TYPE_SCOMMESSEPIUGIOCATE = "hotevents";
    public static final String TYPE_SCOMMESSEGIVENDAY = "givenday_events";
    public static final String TYPE_SCOMMESSELASTMNT = "lastminute";
    public static final String TYPE_PRONOSTICI = "match_predictions";
    public static final String TYPE_SINGLEPRONOSTICO = "android_match_prediction";
    public static final String TYPE_PRONOSTICITORNEI = "match_predictions_tournaments";
    public static final String TYPE_PRONOSTICIAUTHORS = "match_predictions_authors";
    public static final String TYPE_APPCODEVERSION = "android_checkisupdated";
    public static final String TYPE_MULTIREGBKMSLIST = "android_multiregistration_bookmakers";
    public static final String TYPE_MULTIREGSEARCH = "android_multiregistration_completefield";
    public static final String TYPE_MULTIREGLOGIN = "android_multiregistration_login";
    public static final String TYPE_MULTIREGCOMPLETE = "android_multiregistration_register";
    public static final String TYPE_MULTIREGFIELDCHECK = "android_check_field_availability";
    public static final int Version10 = 1;
    public static final int Version11 = 2;
    /**
     * Defaults to Version11; only Version10 and Version11 produce a URL.
     */
    private int version = 2;
    private List<NameValuePair> params;

    public Requester(String typeOfRequest) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", typeOfRequest));
        params.add(new BasicNameValuePair("structure", "tor-list"));
    }

    public Requester(String typeOfRequest, boolean IABactive) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", typeOfRequest));
        params.add(new BasicNameValuePair("structure", "tor-list"));
        // With IABactive, the system parameter comes third, after action and structure.
        if (IABactive) params.add(new BasicNameValuePair("system", "android_iap"));
    }

    public void addParamsList(List<NameValuePair> customParams) {
        // Appends without replacing, so a name already present is sent twice.
        params.addAll(customParams);
    }

    public void setVersion(int mversion) {
        version = mversion;
    }

    public int getVersion() {
        return version;
    }

    public void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    /**
     * Returns the live list, so changes the caller makes show up in later getUrl calls.
     */
    public List<NameValuePair> getParams() {
        return params;
    }

    /**
     * Any version other than the two constants returns the empty string. URLEncodedUtils.format
     * joins name=value pairs with & and escapes them as UTF-8 form data, so a space becomes +.
     */
    public String getUrl() {
        String url = "";
        switch (version) {
            case Version10:
                url = "https://www.betting-api.example/api/mobile/1.0/index.php?" + URLEncodedUtils.format(params, "utf-8");
                break;
            case Version11:
                url = "https://www.betting-api.example/api/mobile/1.1-dev/index.php?" + URLEncodedUtils.format(params, "utf-8");
                break;
        }
        return url;
    }
}

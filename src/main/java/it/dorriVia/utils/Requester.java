/*
 * Builds API request URLs. The constructors add an action and structure=tor-list, plus
 * system=android_iap when the flag is set. Later parameters are appended in the order they are
 * added. getUrl picks the base address from the version and appends the URL-encoded query.
 */
package it.dorriVia.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class Requester {
    /**
     * The version codes select the base address in getUrl; any other value makes getUrl return an
     * empty string.
     */
    public static final int Version10 = 1;
    public static final int Version11 = 2;


    private int version = Version11;

	/**
	 * Action names are passed to the constructor as the value of the action parameter.
	 */
	public final static String TYPE_SCOMMESSEGIVENDAY = "givenday_events";
	public final static String TYPE_SCOMMESSEPIUGIOCATE = "hotevents";
	public final static String TYPE_SCOMMESSELASTMNT = "lastminute";
	public final static String TYPE_SCOMMESSETORNEI = "searchevents";
	public final static String TYPE_PRONOSTICI = "match_predictions";
	public final static String TYPE_PRONOSTICIAUTHORS = "match_predictions_authors";
	public final static String TYPE_PRONOSTICITORNEI  = "match_predictions_tournaments";
	public final static String TYPE_SINGLEPRONOSTICO = "android_match_prediction";
	public final static String TYPE_APPCODEVERSION = "android_checkisupdated";
	
	public final static String TYPE_MULTIREGLOGIN = "android_multiregistration_login";
	public final static String TYPE_MULTIREGCOMPLETE = "android_multiregistration_register";
	public final static String TYPE_MULTIREGBKMSLIST = "android_multiregistration_bookmakers";
	public final static String TYPE_MULTIREGSEARCH = "android_multiregistration_completefield";
	public final static String TYPE_MULTIREGFIELDCHECK = "android_check_field_availability";
	
	/**
	 * Parameters keep their insertion order, and a repeated key is sent once for each time it was
	 * added.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	
	public Requester(String action){
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("structure", "tor-list"));
	}
	
	public Requester(String action, boolean IABactive){
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("structure", "tor-list"));
		if(IABactive)
			params.add(new BasicNameValuePair("system", "android_iap"));
	}
	
	public void addParamsList(List<NameValuePair> paramsList){
		params.addAll(paramsList);
	}
	
	public void setVersion(int v){
		version = v;
	}
	
	public int getVersion(){
		return version;
	}

    public void addParam(String k, String v){
		params.add(new BasicNameValuePair(k, v));
    }
	
	/**
	 * Returns the live list, so changes made through it change the URL.
	 */
	public List<NameValuePair> getParams(){
		return params;
	}
	
	public String getUrl(){
		String base = "";

        switch(version){
            case Version10:
                base = "https://www.sportsodds.example/api/mobile/1.0/index.php?";
                break;

            case Version11:
                base = "https://www.sportsodds.example/api/mobile/1.1-dev/index.php?";
                break;

            // unknown version: no url
            default:
                return "";
        }

		// The pairs are joined as name=value with & and form-encoded as UTF-8; with the default
		// version and action hotevents the result ends in
		// index.php?action=hotevents&structure=tor-list.
		String url = base + URLEncodedUtils.format(params, "utf-8");
		return url;
	}
}

/*
 * Supplies today's events for one sport as a list of string maps. It reads the cached JSON array
 * named "TodayJson" plus the sport when that is present and requests it over HTTP otherwise;
 * either array then goes through makeJsonTodayList.
 */
package it.miverix.service;

import android.content.Context;

import it.miverix.miverix.JSONParser;
import it.miverix.utils.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class ServiceHelper {

	/**
	 * This Class will download every data needed by the service
	 * - today's event list
	 */

	private ArrayList<HashMap<String, String>> LIST_today = null;
	private Context ctx;

	public ServiceHelper(Context context) {

		ctx = context;

	}

	public ArrayList<HashMap<String, String>> getTodayArrayList(String SPORT){

		CacheManager cacheMan = new CacheManager(ctx);

		ArrayList<HashMap<String, String>> list;

		// When LIST_today is set, it is returned as is, and both the cache read and the request
		// are skipped.
		if(LIST_today == null){
			// The sport text is appended directly to the key, so sport "1" reads "TodayJson1".
			JSONArray jarr = cacheMan.getFromCacheByFName("TodayJson"+SPORT);
			boolean isTodayList = true;
			if(jarr != null && isTodayList){
				list = makeJsonTodayList(jarr);
			}else{
				JSONParser jp = new JSONParser();
				List<NameValuePair> params = null;
				list = makeJsonTodayList(jp.makeHttpRequestArray("results today", "", params));
			}
		}else{
			list = this.LIST_today ;
		}

		return list;

	}

	private ArrayList<HashMap<String, String>> makeJsonTodayList(JSONArray incomingJarr){

		return new ArrayList<HashMap<String,String>>();

	}

}

package it.miverix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Manager della Cache
 * 
 * Salva strutture JSON su file nella cartella di cache del dispositivo.
 * Le strutture associate a un url hanno una durata in minuti, oltre la quale
 * non vengono piu restituite.
 *
 */
public class CacheManager {
	String TAGNAME = "name";
	String TAGURL = "url";
	String TAGDURATION = "duration";
	String TAGFILENAME="filename";
	/**
	 * In-memory index of cached entries, each keyed by TAGNAME, TAGURL, TAGDURATION and
	 * TAGFILENAME. It is not persisted, so a new CacheManager starts empty and its url lookups
	 * return null until something is put in that instance.
	 */
	ArrayList<HashMap<String, String>> CacheJsonList = new ArrayList<HashMap<String, String>>();
	Context context;
	/**
	 * Leaves context null, so every method that builds a cache file path needs an instance made
	 * with the Context constructor.
	 */
	public CacheManager(){};
	public CacheManager(Context activity){
		this.context=activity;
	}
	
	/**
	 * Rimuove un JSON dalla cache dato il nome associato a questo
	 * @param data
	 */
	public void removeJSONFromCache(String data) {
		for (int i = 0; i < CacheJsonList.size(); i++) {
			String tempname = CacheJsonList.get(i).get(TAGNAME);
			if (tempname.compareTo(data) == 0) {
				// the next entry moves into i, so it is checked too
				CacheJsonList.remove(i--);
			}
		}

	}
	/**
	 * Recupera un JSONObject dall'url associato
	 * @param url
	 * @return
	 */
	public JSONObject getFromCacheJobjByUrl(String url) {
		JSONObject jsonObject = null;
		for (int i = 0; i < CacheJsonList.size(); i++) {
			String tempurl = CacheJsonList.get(i).get(TAGURL);
			// TAGDURATION holds the absolute expiry time in epoch seconds, not a length of time.
			Long tempduration = Long.valueOf(CacheJsonList.get(i).get(
					TAGDURATION));
			// Current time in seconds, to compare against the stored expiry.
			long c = Calendar.getInstance().getTimeInMillis() / 1000;
			if (tempurl.compareTo(url) == 0) {
				// An entry is served only strictly before its expiry second. An expired match is
				// skipped and the method returns null.
				if (c < tempduration) {
					try {
						// The file name comes from TAGFILENAME, which is the name passed to the
						// put method, not the url.
						ObjectInputStream in = new ObjectInputStream(
								new FileInputStream(new File(new File(
										context.getCacheDir(), "")
										+ CacheJsonList.get(i).get(TAGFILENAME)
										+ ".srl")));
						jsonObject = new JSONObject(in.readUTF());
						in.close();
						break;
					} catch (StreamCorruptedException e) {
						jsonObject = null;
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						jsonObject = null;
						e.printStackTrace();
					} catch (IOException e) {
						jsonObject = null;
						e.printStackTrace();
					} catch (JSONException e) {
						jsonObject = null;
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e) {
						jsonObject = null;
						e.printStackTrace();
					}
					// Stops at the first unexpired url match even when reading failed. The put
					// methods keep at most one entry per url, so there is no other match to try.
					break;
				}
				
			}
		}
		if (jsonObject == null) {
			return null;
		} else {
			return jsonObject;
		}

	}

	/**
	 * Recupra un JSONArray dallurl associato
	 * @param url
	 * @return
	 */
	public JSONArray getFromCacheJarrByUrl(String url) {
		JSONArray jsonArray = null;
		for (int i = 0; i < CacheJsonList.size(); i++) {
			String tempurl = CacheJsonList.get(i).get(TAGURL);
			Long tempduration = Long
					.valueOf(CacheJsonList.get(i).get(TAGDURATION));
			long c = Calendar.getInstance().getTimeInMillis() / 1000;
			if (tempurl.compareTo(url) == 0) {
				// Same expiry rule as the JSONObject lookup: now must be below the stored expiry
				// second.
				if (c < tempduration) {
					try {
						ObjectInputStream in = new ObjectInputStream(
								new FileInputStream(new File(new File(
										context.getCacheDir(), "")
										+ CacheJsonList.get(i).get(TAGFILENAME)
										+ ".srl")));
						jsonArray = new JSONArray(in.readUTF());
						in.close();
						break;
					} catch (StreamCorruptedException e) {
						jsonArray = null;
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						jsonArray = null;
						e.printStackTrace();
					} catch (IOException e) {
						jsonArray = null;
						e.printStackTrace();
					} catch (JSONException e) {
						jsonArray = null;
						e.printStackTrace();
					} catch (IndexOutOfBoundsException e){
						jsonArray = null;
						e.printStackTrace();
					}
					break;
				}
				
			}
		}
		if (jsonArray == null) {
			return null;
		} else {
			return jsonArray;
		}
	}

	/**
	 * Carica in cache un JSONObject
	 * @param name nome della struttura
	 * @param url url
	 * @param jobj objectJSOn
	 * @param durationInMins
	 * @return
	 */
	public boolean putInCacheJobj(String name, String url, JSONObject jobj,
			int durationInMins) {

		HashMap<String, String> map = new HashMap<String, String>();
		ObjectOutput out=null;
		try {
			// The payload is written as a single writeUTF string, read back with readUTF.
			out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getCacheDir(), "")
					+ name + ".srl"));
			out.writeUTF(jobj.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// nothing usable was written: the stream is closed and the put reports failure
			try { if (out != null) out.close(); } catch (IOException e1) { }
			out = null;
		}

		if (out != null) {
			// Drops any earlier entry for the same url, so the index holds at most one entry per
			// url.
			Boolean foundanyprevious = false;
			int i = 0;
			for (i = 0; i < CacheJsonList.size(); i++) {
				String tempurl = CacheJsonList.get(i).get(TAGURL);
				if (tempurl.compareTo(url) == 0) {
					foundanyprevious = true;
					break;
				}
			}
			if (foundanyprevious)// se si gia struttura precedente con
											// stesso url in cache
				CacheJsonList.remove(i);
			map.put(TAGNAME, name);
			map.put(TAGURL, url);
			// Expiry is now plus durationInMins, stored in seconds. For example, 30 minutes gives
			// now + 1800 seconds.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, durationInMins);
			map.put(TAGDURATION, String.valueOf(c.getTimeInMillis() / 1000));
			map.put(TAGFILENAME, name);
			CacheJsonList.add(map);
			return true;
		} else {
			
			return false;
		}
	}
/**
 * Carica in cache un JSONArray
 * @param name
 * @param url
 * @param jarr
 * @param durationInMins
 * @return
 */
	public boolean putInCacheJarr(String name, String url, JSONArray jarr,
			int durationInMins) {

		HashMap<String, String> map = new HashMap<String, String>();
		ObjectOutput out=null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getCacheDir(), "")
					+ name + ".srl"));
			out.writeUTF(jarr.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// nothing usable was written: the stream is closed and the put reports failure
			try { if (out != null) out.close(); } catch (IOException e1) { }
			out = null;
		}

		if (out != null) {
			// Same replacement rule as putInCacheJobj: one index entry per url.
			Boolean foundanyprevious = false;
			int i = 0;
			for (i = 0; i < CacheJsonList.size(); i++) {
				String tempurl = CacheJsonList.get(i).get(TAGURL);
				if (tempurl.compareTo(url) == 0) {
					foundanyprevious = true;
					break;
				}
			}
			if (foundanyprevious)// se si gia struttura precedente con
											// stesso url in cache
				CacheJsonList.remove(i);

			map.put(TAGNAME, name);
			map.put(TAGURL, url);
			map.put(TAGFILENAME, name);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, durationInMins);
			map.put(TAGDURATION, String.valueOf(c.getTimeInMillis() / 1000));
			CacheJsonList.add(map);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Saves the ticket for a sport to its own file without adding it to the index or setting an
	 * expiry. The file stays until it is overwritten.
	 */
	public boolean putInCacheJSchedina(JSONObject jobj, int sport) {
		HashMap<String, String> map = new HashMap<String, String>();
		ObjectOutput out=null;
		try {
			// The file name comes from the sport number. For example, sport 2 gives "sch2.srl",
			// the same name getFromCacheJSchedina reads.
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), "")+"sch"+String.valueOf(sport)+".srl"));
			out.writeUTF(jobj.toString());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// nothing usable was written: the stream is closed and the put reports failure
			try { if (out != null) out.close(); } catch (IOException e1) { }
			out = null;
		}

		if (out != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Recupera dalla cache il JSONObject della schedina salvata per lo sport dato
	 * @param sport
	 * @return
	 */
	public JSONObject getFromCacheJSchedina(int sport){
		// Returns null when no ticket file exists for the sport or when it cannot be read or
		// parsed.
		JSONObject jsonObject = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					new File(new File(context.getCacheDir(), "")+"sch"+String.valueOf(sport)+".srl")));
			jsonObject = new JSONObject(in.readUTF());
			in.close();
		}catch (StreamCorruptedException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (JSONException e) {
			jsonObject = null;
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return null;
		}
		else
			return jsonObject;
	}
	/**
	 * Recupera dalla cache un JSONArray partendo dal fileName salvato
	 * @param fname
	 * @return
	 */
	public JSONArray getFromCacheByFName(String fname){
		// Reads the file directly by name, ignoring the in-memory index and any expiry.
		JSONArray jsonArray = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					new File(new File(context.getCacheDir(), "")+fname+".srl")));
			jsonArray = new JSONArray(in.readUTF());
			in.close();
		}catch (StreamCorruptedException e) {
			jsonArray = null;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			jsonArray = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonArray = null;
			e.printStackTrace();
		} catch (JSONException e) {
			jsonArray = null;
			e.printStackTrace();
		}
		if (jsonArray == null) {
			return null;
		}
		else
			return jsonArray;
	}
	/**
	 * Uguale al metodo sopra  ma con JSONObject
	 * @param fname
	 * @return
	 */
	
	public JSONObject getFromCacheByFNameJSONObject(String fname){
		JSONObject jsonObject = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					new File(new File(context.getCacheDir(), "")+fname+".srl")));
			jsonObject = new JSONObject(in.readUTF());
			in.close();
		}catch (StreamCorruptedException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (IOException e) {
			jsonObject = null;
			e.printStackTrace();
		} catch (JSONException e) {
			jsonObject = null;
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return null;
		}
		else
			return jsonObject;
	}
}

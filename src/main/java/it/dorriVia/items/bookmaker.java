/*
 * Stores one bookmaker record: an id, a name, a link, a multiplier, and two parallel lists. The
 * first list holds match indices, and the second holds, at the same position, this bookmaker's
 * position in that match. The record can be built from a JSON string and written back with toJSON
 * using the same keys (id, na, url, mo, ip, pa, si). findIndex returns a one-based position, with
 * 0 meaning the match is absent, and getPositionInGivenMatch relies on that. size is a separate
 * counter kept by addIndex and removeIndex, not the length of the lists.
 */
package it.dorriVia.items;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bookmaker {
	private String name, url;
	private List<Integer> indicePartite, positionInGivenMatch;
	private int id_bkm, size;
	private float moltiplicatore;
	
	public bookmaker(int id, String bkmName, String urL)
	{
		indicePartite = new ArrayList<Integer>();
		positionInGivenMatch = new ArrayList<Integer>();
		moltiplicatore = 0;
		id_bkm = id;
		name = bkmName;
		url = urL;
	}
	
	public bookmaker(String jstring)
	{
		indicePartite = new ArrayList<Integer>();
		positionInGivenMatch = new ArrayList<Integer>();
		moltiplicatore = 0;
		JSONObject jobj;
		// If a key is missing or not JSON, the exception is printed and the fields read so far are
		// kept. The (Integer) casts expect id, si and the array elements to be whole numbers.
		try {
			jobj = new JSONObject(jstring);
			
			id_bkm = (Integer) jobj.get("id");
			name = (String) jobj.get("na");
			url = (String) jobj.get("url");
			moltiplicatore = Float.parseFloat(jobj.getString("mo")) ;
			JSONArray jIp = (JSONArray) jobj.get("ip");
			for(int i=0; i<jIp.length(); i++){
				indicePartite.add((Integer) jIp.get(i));
			}
			JSONArray jPa = (JSONArray) jobj.get("pa");
			for(int i=0; i<jPa.length(); i++){
				positionInGivenMatch.add((Integer) jPa.get(i));
			}
			size = (Integer) jobj.get("si");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	
	public Integer getId()
	{
		return id_bkm;
	}
	
	public String getLink()
	{
		return url;
	}
	
	public String getName()
	{
		return name;
	}
	
	public List<Integer> getPositionArray(){
		return positionInGivenMatch;
	}
	
	public List<Integer> getIndexPartite(){
		return indicePartite;
	}
	
	public Integer getPositionInGivenMatch(int m){
		// For example, with match indices [5, 9] and positions [2, 0], m = 9 gives findIndex 2,
		// then positions.get(1) = 0, which returns 1. A match that is not listed returns 0.
		return findIndex(m)!=0?positionInGivenMatch.get(findIndex(m)-1) + 1 : 0;
	}
	
	public void setMolti(float m){
		moltiplicatore = m;
	}
	
	public float getMolti(){
		return moltiplicatore;
	}
	
	/**
	 * The first matching entry wins, and the result is its list index plus one.
	 */
	public int findIndex(int index){
		int tot = indicePartite.size();
		int x = 0;
		for (int i=0; i<tot; i++)
		{
			if (index == indicePartite.get(i))
			{
				x = i+1;
				break;
			}
		}
		return x;
	}
	
	//aggiunge l'indice di partita e la sua posizione in fondo agli array
	public void addIndex(int index, int position)
	{
		indicePartite.add(index);
		positionInGivenMatch.add(position);
		size +=1;
	}
	
	//sostituisce l'indice corrente
	public void replaceIndexWith(int index, int indexToSet)
	{		
		// index is a list position, not a match index; the position list is left unchanged.
		indicePartite.set(index, indexToSet);
	}
	
	//rimuove l'indice corrente
	public void removeIndex(int index)
	{
		// Removes by list position from both lists, so the two stay aligned.
		indicePartite.remove(index);
		positionInGivenMatch.remove(index);
		size -=1;
	}
	
	public int size(){
		return size;
	}
	
	public String printthis()
	{
		return name + " -id " + String.valueOf(id_bkm)+" indici"+indicePartite.toString()+"position in given match"+positionInGivenMatch.toString();
	}
	
	public JSONObject toJSON()
	{
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("id", this.getId());
			jobj.put("na", this.getName());
			jobj.put("url", url);
			jobj.put("mo", this.getMolti());
			List<Integer> ip = this.getIndexPartite();
			JSONArray jIp = new JSONArray();
			for(int i=0; i<ip.size(); i++){
				jIp.put(ip.get(i));
			}
			jobj.put("ip", jIp);
			List<Integer> pa = this.getPositionArray();
			JSONArray jPa = new JSONArray();
			for(int i=0; i<pa.size(); i++){
				jPa.put(pa.get(i));
			}
			jobj.put("pa", jPa);
			jobj.put("si", size);
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure an empty object is returned instead of a partly filled one.
			jobj = new JSONObject();
		}
		return jobj;
	}
	
}

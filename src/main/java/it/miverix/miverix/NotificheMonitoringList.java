/*
 * Keeps an in-memory copy of the notification rules stored through DataHelperAdapterNotifiche,
 * grouped by the numeric tipo: 0 categories, 1 tournaments with their sport, 2 events, 3 sports.
 * The constructor loads every stored rule once. putData writes a rule to the database only if the
 * matching list does not already hold it, and deleteData always deletes from the database and then
 * drops the first matching list entry. A list stays null until a rule of its kind is loaded or
 * added, so getEvents, getSports, getCategories and getTournamentsBySport can return null, while
 * getTournaments never does.
 */
package it.miverix.miverix;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import it.miverix.utils.DataHelperAdapterNotifiche;

import java.util.ArrayList;

public class NotificheMonitoringList {
	
	//fields to persist
	public static final String KEY_ID = "_id";
    public static final String KEY_SPORT = "sport";
    /**
     * Holds the category, tournament name or event string of a rule; the sport column carries the
     * numeric sport.
     */
    public static final String KEY_VALUE = "valore";
    public static final String KEY_TIPO = "tipo";
	
	/**
	 * These four lists are created lazily and stay null while no rule of their kind exists.
	 */
	private ArrayList<String> events = null;
	private ArrayList<Integer> sports = null;
	private ArrayList<String> categories = null;
	private ArrayList<Torneo> tournaments = null;
	private Cursor cursor;
	
	// db connection stuff
	private Context ctx;
	/**
	 * Replaced with a new helper on each putData and deleteData, which is opened and closed around
	 * that single operation.
	 */
	private DataHelperAdapterNotifiche dbHelper;
	
	/**
	 * Opens the helper, walks every rule row and files it by tipo. Rows with a tipo other than 0
	 * to 3 are skipped.
	 */
	public NotificheMonitoringList(Context context){
		ctx=context;
		dbHelper = new DataHelperAdapterNotifiche(ctx);
		dbHelper.open();
		try{
			cursor = dbHelper.fetchRules();
			while (cursor.moveToNext()) {
				Log.e("getting data from notifichemonitor", String.valueOf(cursor.getInt(cursor.getColumnIndex(NotificheMonitoringList.KEY_TIPO))));
				switch(cursor.getInt(cursor.getColumnIndex(NotificheMonitoringList.KEY_TIPO))){
					case 3:{
						//sports
						if(sports==null)
							sports = new ArrayList<Integer>();
						// A sport rule keeps only the sport column; its value column is not read.
						sports.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(NotificheMonitoringList.KEY_SPORT))));
						break;
					}
					case 0:{
						//categories
						if(categories==null)
							categories = new ArrayList<String>();
						categories.add(cursor.getString(cursor.getColumnIndex(NotificheMonitoringList.KEY_VALUE)));
						break;
					}
					case 1:{
						//tournaments
						if(tournaments==null)
							tournaments = new ArrayList<Torneo>();
						// A tournament keeps its sport too, so the same name under two sports
						// counts as two rules.
						tournaments.add(new Torneo(cursor.getString(cursor.getColumnIndex(NotificheMonitoringList.KEY_VALUE)),cursor.getInt(cursor.getColumnIndex(NotificheMonitoringList.KEY_SPORT))));
						break;
					}
					case 2:{
						//events
						if(events==null)
							events = new ArrayList<String>();
						events.add(cursor.getString(cursor.getColumnIndex(NotificheMonitoringList.KEY_VALUE)));
						break;
					}
				}
			}
		}
		finally{
	      // The finally block releases the cursor even if reading a row throws.
	      if (cursor != null) {
	         cursor.close();
	      }
	    }
		dbHelper.close();
		if(sports!=null)
			Log.e("sports",sports.toString());
		if(events!=null)
			Log.e("events",events.toString());
		if(categories!=null)
			Log.e("categories",categories.toString());
		if(tournaments!=null)
			Log.e("tournaments",tournaments.toString());
	}
	
	/**
	 * Returns this same object; it creates nothing and keeps no shared instance.
	 */
	public NotificheMonitoringList getIstance(){
		return this;
	}
	
	/**
	 * Adds a rule once. tipo picks the list, sport is compared for tipo 3 and 1, and val for 0, 1
	 * and 2. For example, putData(4, "X", 1) adds Torneo("X",4) and a database row. A repeated
	 * call matches that Torneo and only logs, with no second insert.
	 */
	public void putData(int sport, String val, int tipo) {
		boolean ruleExists = false;
		switch(tipo){
			case 3:{
				//sports
				if(sports!=null){
					int tot = sports.size();
					for(int i=0;i<tot;i++){
						// The Integer element is unboxed and compared numerically with the int
						// argument.
						if(sports.get(i)==sport){
							ruleExists=true;
							break;
						}		
					}
				}
				else
					sports = new ArrayList<Integer>();
				
				if(!ruleExists)
					sports.add(sport);
					
				break;
			}
			case 0:{
				//categories
				if(categories!=null){
					int tot = categories.size();
					for(int i=0;i<tot;i++){
						if(categories.get(i).equals(val)){
							ruleExists = true;
							break;
						}
					}
				}
				else
					categories = new ArrayList<String>();
				
				if(!ruleExists)
					categories.add(val);
				
				break;
			}
			case 1:{
				//tournaments
				if(tournaments!=null){
					Torneo tmpTorneo = new Torneo(val,sport);
					int tot = tournaments.size();
					for(int i=0;i<tot;i++){
						if(tournaments.get(i).equals(tmpTorneo)){
							ruleExists = true;
							break;
						}
					}
				}
				else
					tournaments = new ArrayList<Torneo>();
				
				if(!ruleExists)
					tournaments.add(new Torneo(val,sport));
				
				break;
			}
			case 2:{
				//events
				if(events!=null){
					int tot = events.size();
					for(int i=0;i<tot;i++){
						if(events.get(i).equals(val)){
							ruleExists=true;
							break;
						}
					}
				}
				else
					events = new ArrayList<String>();
				
				if(!ruleExists)
					events.add(val);
				break;
			}
		}
		// Only a rule just added to memory is written, so memory and database gain it together.
		if(!ruleExists){
			dbHelper = new DataHelperAdapterNotifiche(ctx);
			dbHelper.open();
			dbHelper.addRule(sport, val, tipo);
			dbHelper.close();
		}
		else
			Log.e("NotificheMonitorList","the rule currently exists");
		
	}
	
	/**
	 * The database delete runs first and unconditionally, even when no list holds the rule. Memory
	 * then loses only the first matching entry.
	 */
	public void deleteData(int sport, String val, int tipo) {
		dbHelper = new DataHelperAdapterNotifiche(ctx);
		dbHelper.open();
		dbHelper.deleteRule(sport, val, tipo);
		dbHelper.close();
		
		switch(tipo){
		case 3:{
			//sports
			if(sports!=null){
				int tot = sports.size();
				for(int i=0;i<tot;i++){
					if(sports.get(i)==sport){
						// With an int argument, remove deletes by index, not by value. The break
						// right after stops the loop before the shifted indexes can matter.
						sports.remove(i);
						break;
					}		
				}
			}
			break;
		}
		case 0:{
			//categories
			if(categories!=null){
				int tot = categories.size();
				for(int i=0;i<tot;i++){
					if(categories.get(i).equals(val)){
						categories.remove(i);
						break;
					}
				}
			}
			break;
		}
		case 1:{
			//tournaments
			if(tournaments!=null){
				Torneo tmpTorneo = new Torneo(val,sport);
				int tot = tournaments.size();
				for(int i=0;i<tot;i++){
					if(tournaments.get(i).equals(tmpTorneo)){
						tournaments.remove(i);
						break;
					}
				}
			}
			break;
		}
		case 2:{
			//events
			if(events!=null){
				int tot = events.size();
				for(int i=0;i<tot;i++){
					if(events.get(i).equals(val)){
						events.remove(i);
						break;
					}
				}
			}
			break;
		}
		}
	}
	
	public ArrayList<String> getEvents(){
		return events;
	}
	
	public ArrayList<Integer> getSports(){
		return sports;
	}
	
	public ArrayList<String> getCategories(){
		return categories;
	}
	
	/**
	 * Returns null if no tournament rule exists, and an empty list if some exist but none has this
	 * sport. For example, with rules ("A",1) and ("B",2), sport 1 gives [A].
	 */
	public ArrayList<String> getTournamentsBySport(int sport){
		ArrayList<String> toreturn = null;
		
		if(tournaments!=null){
			toreturn = new ArrayList<String>();
			for(int i=0;i<tournaments.size();i++){
				if(tournaments.get(i).getSport()==sport)
					toreturn.add(tournaments.get(i).getNome());
			}
		}
		return toreturn;
	}
	
	/**
	 * Always returns a new list, empty when there are no tournament rules, holding names from
	 * every sport in stored order.
	 */
	public ArrayList<String> getTournaments(){
		ArrayList<String> toreturn;
		toreturn = new ArrayList<String>();
		if(tournaments!=null){
			for(int i=0;i<tournaments.size();i++){
					toreturn.add(tournaments.get(i).getNome());
			}
		}
		return toreturn;
	}
	
	class Torneo{
		private String nome;
		private int id_sport;
		
		public Torneo(String name,int sport){
			nome=name;
			id_sport=sport;
		}
		
		public int getSport(){
			return id_sport;
		}
		
		public String getNome(){
			return nome;
		}
		
		public boolean equals(Object tmpTorneo)
		{
			// Two tournaments are equal when both the sport and the name match, so Torneo("X",1)
			// equals Torneo("X",1) but not Torneo("X",2).
			return (tmpTorneo instanceof Torneo) &&  (((Torneo) tmpTorneo).getSport() == this.getSport()) && (((Torneo)tmpTorneo).getNome().equals(this.getNome()));
		}
	}
}

/*
 * Keeps an in-memory list of events in insertion order; addEvent builds each one from eight
 * values, and lookups walk the list linearly. After creation only the status changes, through
 * setEventStatus.
 */
package it.miverix.service;

import java.util.ArrayList;

//this class will hold the list of events

public class EventsManager {

	private ArrayList<Event> eventsList;

	public EventsManager() {
		super();
		eventsList = new ArrayList<Event>();
	}

	public void addEvent(String id, String tou, String cat, String team1, String team2, String timestamp, String ft, int sport){
		eventsList.add(new Event(id, tou, cat, team1, team2, timestamp, ft, sport));
	}

	public void setEventStatus(Event ev, int status){
		ev.status = status;
	}

	/**
	 * Matching uses equals on the stored id, so the earliest added event with that id wins; null
	 * means no event matched.
	 */
	public Event getEventByID(String id){
		Event event;
		int toti = eventsList.size();
		for(int i=0 ; i < toti ; i++){
			if(eventsList.get(i).id.equals(id)){
				event = eventsList.get(i);
				return event;
			}
		}
		event = null;
		return event;
	}

	/**
	 * The number becomes its decimal text, so 7 matches a stored id "7" but not "07".
	 */
	public Event getEventByID(int id){
		return getEventByID(String.valueOf(id));
	}

	/**
	 * Builds a new list on each call, so changing it leaves the stored events alone; with no match
	 * it comes back empty, never null.
	 */
	public ArrayList<Event> getEventsBySport(int SPORT){

		ArrayList<Event> toReturn = new ArrayList<Event>();

		int toti = eventsList.size();
		for(int i=0 ; i < toti ; i++){
			if(eventsList.get(i).sport == SPORT)
				toReturn.add(eventsList.get(i));
		}

		return toReturn;

	}

	private class Event {

		private String id;
		private String tou;
		private String cat;
		private String team1;
		private String team2;
		private String timestamp;
		private String ft;
		private int sport;
		private int status;

		public Event(String id, String tou, String cat, String team1, String team2, String timestamp, String ft, int sport) {
			super();
			this.id = id;
			this.tou = tou;
			this.cat = cat;
			this.team1 = team1;
			this.team2 = team2;
			this.timestamp = timestamp;
			this.ft = ft;
			this.sport = sport;
			// Every event starts with status 0 until setEventStatus sets another value.
			this.status = 0;
		}


	}

}

/*
 * Keeps the events of one sport in a lazily created list and lets callers add, look up and update
 * them by position or by id. Each event turns its timestamp into three display strings and
 * collects score entries and in-match incidents. It also keeps a status label, a shortened label
 * and a draw state that drives the three display phases. setEventStatus finds the event by id and
 * hands over to its setStatus. setStatus tries the text status first, then the numeric code (using
 * the sport given to the controller), and finally falls back to the raw text. Scores and incidents
 * can be exported as JSON strings.
 */
package it.miverix.risultati;

import it.miverix.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilizzata come contenitore dei risultati degli eventi di una determinata disciplina.
 * E' presente la classe TodayEvent che ha il contenitore degli eventi e i metodi di interfacciamento con i dati.
 */
public class TodayEventsController {

    /**
     * Stays null until the first addEvent, so every reader either checks for null or expects at
     * least one event to have been added.
     */
    private ArrayList events = null;
    /**
     * Passed only to the numeric status mapping: 1 selects the "calci di rigore" wording and any
     * other value selects the "penalità" wording.
     */
    private int SPORT = 0;
    TodayEventsController(int sport){
        SPORT = sport;
    }
    /**
     * Appends without checking ids, so the same id can be added twice; the list is created on the
     * first call.
     */
    public void addEvent(String id, String ts, String team1, String team2, String id_team1, String id_team2, String tournament, String category){
        if(events==null) events = new ArrayList();
        events.add(new TodayEvent(id, ts, team1, team2, id_team1, id_team2, tournament, category));
    }
    /**
     * position must lie between 0 and getEventsCount()-1, and at least one event must have been
     * added, because the list is not created before that.
     */
    public TodayEvent getEvent(int position){
        return (TodayEvent) events.get(position);
    }
    public TodayEvent getEventById(String id){
        TodayEvent toreturn = null;

        // events is null until the first addEvent: no event matches then
        for(int i=0;events!=null&&i<events.size();i++){
            // The scan returns the first match, so if an id was added twice, lookups and
            // setEventStatus only ever reach the earliest copy.
            if(((TodayEvent) events.get(i)).id.equals(id)) {
                toreturn = ((TodayEvent) events.get(i));
                return toreturn;
            }
        }

        return toreturn;
    }
    public int getEventsCount(){
        return events!=null?events.size():0;
    }
    /**
     * Unknown ids are ignored silently; status, numeric code and minutes all go to the matching
     * event's setStatus.
     */
    public void setEventStatus(String id, String status, int status_int, int minutes){
        TodayEvent e = getEventById(id);
        if(e!=null) e.setStatus(status,status_int,minutes);
    }
    /**
     * Inner (non-static) class, so setStatus can read the enclosing controller's SPORT when it
     * maps numeric status codes.
     */
    public class TodayEvent{
        /**
         * Classe utilizzata come contenitore degli eventi.
         */
        /* Global Vars */
        private String id;
        private String team2;
        private String id_team2;
        private String score_ext;
        private String category;
        private String date;
        private String date_day;
        private String date_month;
        private String ht;
        private String ot;
        private String ft;
        private String ap;
        private String team1;
        private String id_team1;
        private String ts;
        private String tournament;
        /* Correct Global Vars for set results*/
        private String status;
        private String status_shortened;
        /* 0 = non iniziato, 1 = in corso, 2 = concluso */
        private int draw_status;
        /**
         * Holds the minutes passed to the last setStatus call; hasMinutes treats 0 as "no minutes
         * to show".
         */
        private int min_playTime = 0;
        private boolean ruled = true;
        private ArrayList scores = null;
        private ArrayList inMatchE = null;
        private int position_in_list;

        /**
         * ht, ot, ap and score_ext start as empty strings, but ft is not set here and stays null
         * until setFinalResult is called; status and status_shortened stay null until setStatus is
         * called.
         */
        TodayEvent(String id, String ts, String team1, String team2, String id_team1, String id_team2, String tournament, String category){
            this.id = id;
            this.team1 = team1;
            this.team2 = team2;
            this.id_team1 = id_team1;
            this.id_team2 = id_team2;
            // The same ts is formatted three times with different patterns, giving a time, a
            // weekday name and a day-with-month string.
            this.date = Utils.timestampToString(ts,"HH:mm");
            this.date_day = Utils.timestampToString(ts,"EEEEEEEEEE");
            this.date_month = Utils.timestampToString(ts,"dd MMMMMMMMMM");
            this.ts = ts;
            this.ht = "";
            this.ot = "";
            this.ap = "";
            this.category = category;
            this.draw_status = 0;
            this.tournament = tournament;
            this.score_ext = "";
        }
        /**
         * Adds a text incident unless one with the same type, minute and text is already stored.
         * Feeding the same incident twice therefore keeps a single copy.
         */
        public void addInMatchEvent(int type, int min, String text){
            if(inMatchE==null) inMatchE = new ArrayList();
            boolean eventExist = false;
                // The loop does not stop at the first match; it only records whether a duplicate
                // exists. Substitution entries store text as "", so they only match a text
                // incident whose text is also "".
                for(int i=0;i<inMatchE.size();i++){
                    if (
                            ((inMatchEvent) inMatchE.get(i)).type==type &&
                            ((inMatchEvent) inMatchE.get(i)).min==min &&
                            ((inMatchEvent) inMatchE.get(i)).text.equals(text)
                       )
                        {
                            eventExist=true;
                        }
                }
                if(!eventExist) inMatchE.add(new inMatchEvent(type,min,text));
        }
        /**
         * Substitution form of the incident: the duplicate check compares type, minute and both
         * in/out names. Text-only entries have in and out set to "", so they match only when both
         * names given are "".
         */
        public void addInMatchEvent(int type, int min, String in_text, String out_text){
            if(inMatchE==null) inMatchE = new ArrayList();
            boolean eventExist = false;
            for(int i=0;i<inMatchE.size();i++){
                if (
                        ((inMatchEvent) inMatchE.get(i)).type==type &&
                                ((inMatchEvent) inMatchE.get(i)).min==min &&
                                ((inMatchEvent) inMatchE.get(i)).in.equals(in_text) &&
                                ((inMatchEvent) inMatchE.get(i)).out.equals(out_text)
                        )
                {
                    eventExist=true;
                }
            }
            if(!eventExist) inMatchE.add(new inMatchEvent(type,min,in_text,out_text));
        }
        /**
         * Needs at least one addInMatchEvent call first, because the list is only created there.
         * Each line is "min - text"; substitution entries show an empty text, for example "63 - ".
         */
        public String LogInMatchEvents(){
            String s = "";
            for(int i=0;i<inMatchE.size();i++){
                s += ((inMatchEvent)inMatchE.get(i)).min
                        +" - "+
                        ((inMatchEvent)inMatchE.get(i)).text+"\n";
            }
            return s;
        }
        /**
         * Keeps entries in arrival order. The type string is what readers look at: "Current" feeds
         * getCurrentScore_String, and types containing "period" feed makeJSONObjStringScores.
         */
        public void addScore(String team1_score, String team2_score, String type){
            if(scores==null) scores = new ArrayList();
            scores.add(new score(team1_score,team2_score,type));
        }
        public String getAp() { return ap; }
        public String getCategory() {
            return category;
        }
        /**
         * The latest score of type "Current" wins. Without one, the final result is returned, and
         * that is null until setFinalResult has been called.
         */
        public String getCurrentScore_String(){
            String toreturn = "";
            if(scores!=null) {
                for (int i = 0; i < scores.size(); i++) {
                    String type = ((score) scores.get(i)).type;
                    if (type.equals("Current")) {
                        toreturn = ((score) scores.get(i)).team1_score + " : " + ((score) scores.get(i)).team2_score;
                    }
                }
            }
            if(toreturn.equals("")) toreturn = this.ft;
            return toreturn;
        }
        public String getDate() {
            return date;
        }
        public String getDate_day() {
            return date_day;
        }
        public String getDate_mon() {
            return date_month;
        }
        public int getDrawStatus() {return draw_status;}
        public String getExtScore() { return score_ext;}
        public String getHt() {
            return ht;
        }
        public String getId() {
            return id;
        }
        public String getMinutes() {
            return String.valueOf(min_playTime);
        }
        public String getOt() {
            return ot;
        }
        public String getShortenedStatus() {
            return status_shortened;
        }
        public String getStatus() {
            return status;
        }
        public String getTeam1() {
            return team1;
        }
        public String getTeam1ID() {
            return id_team1;
        }
        public String getTeam2() {
            return team2;
        }
        public String getTeam2ID() {
            return id_team2;
        }
        public String getTournament() {
            return tournament;
        }
        public String getTs() {
            return ts;
        }
        /**
         * True only while the event is in progress (draw state 1) and the minutes are not zero.
         */
        public boolean hasMinutes(){
            return draw_status==1 && min_playTime!=0;
        }
        public boolean isRuled() {
            return ruled;
        }
        /**
         * Builds an abbreviation from the first letter of each word. An Italian ordinal in first
         * position becomes a digit with a degree sign, so "Secondo Tempo" becomes "2° T" and
         * "Evento concluso" becomes "Ec".
         */
        private String makeShortenedStatus(String s){
            String mys = "";
            String[] mySplitted = s.split(" ");
            for(int i=0;i<mySplitted.length;i++){
                // Only the first word is checked for an ordinal; later words always give just
                // their first character, so "Primo Tempo supplementari" becomes "1° Ts".
                if(i==0){
                    if(mySplitted[i].toLowerCase().equals("primo")) mys +="1\u00B0 ";
                    else if(mySplitted[i].toLowerCase().equals("secondo")) mys +="2\u00B0 ";
                    else if(mySplitted[i].toLowerCase().equals("terzo")) mys +="3\u00B0 ";
                    else if(mySplitted[i].toLowerCase().equals("quarto")) mys +="4\u00B0 ";
                    else if(mySplitted[i].toLowerCase().equals("quinto")) mys +="5\u00B0 ";
                    else
                        mys += mySplitted[i].charAt(0);
                }
                else
                    mys += mySplitted[i].charAt(0);
            }
            return mys;
        }
        /**
         * Maps a numeric status code to an Italian label and sets draw_status as a side effect.
         * Codes that are not listed return null but still leave draw_status at 1.
         */
        private String tryToGetStatusByCode(int code, int sport){
            String myStatus = null;
            // Defaults to "in progress"; only the not-started cases (0 and 60) reset it to 0, and
            // the ending cases (70 onwards, up to 130) set it to 2.
            draw_status = 1;
            switch (code) {
                case 0:
                    myStatus = "Non iniziato";
                    draw_status = 0;
                    break;
                case 1:
                    myStatus = "Primo Tempo";
                    break;
                case 2:
                    myStatus = "Secondo Tempo";
                    break;
                case 3:
                    myStatus = "Terzo Tempo";
                    break;
                case 4:
                    myStatus = "Quarto Tempo";
                    break;
                case 5:
                    myStatus = "Quinto Tempo";
                    break;
                case 6:
                    myStatus = "Primo Tempo";
                    break;
                case 7:
                    myStatus = "Secondo Tempo";
                    break;
                case 8:
                    myStatus = "Primo Set";
                    break;
                case 9:
                    myStatus = "Secondo Set";
                    break;
                case 10:
                    myStatus = "Terzo Set";
                    break;
                case 11:
                    myStatus = "Quarto Set";
                    break;
                case 12:
                    myStatus = "Quinto Set";
                    break;
                case 13:
                    myStatus = "Primo Quarto";
                    break;
                case 14:
                    myStatus = "Secondo Quarto";
                    break;
                case 15:
                    myStatus = "Terzo Quarto";
                    break;
                case 16:
                    myStatus = "Quarto Quarto";
                    break;
                case 20:
                    myStatus = "Iniziato";
                    break;
                case 30:
                    myStatus = "Pausa";
                    break;
                case 31:
                    myStatus = "Primo tempo";
                    break;
                case 32:
                    myStatus = "Attesa per i supplementari";
                    break;
                case 33:
                    myStatus = "Fine Primo Tempo supplementari";
                    break;
                case 34:
                    // The sport value picks the wording, for example sport 1 gives "Attesa calci
                    // di rigore" and sport 2 gives "Attesa per le penalità".
                    myStatus = sport==1?"Attesa calci di rigore":"Attesa per le penalit\u00e0";
                    break;
                case 40:
                    myStatus = "Tempi di Recupero";
                    break;
                case 41:
                    myStatus = "Primo Tempo supplementari";
                    break;
                case 42:
                    myStatus = "Secondo Tempo supplementari";
                    break;
                case 50:
                    myStatus = sport==1?"Calci di rigore":"Penalit\u00e0";
                    break;
                case 60:
                    myStatus = "Evento posticipato";
                    draw_status = 0;
                    break;
                case 61:
                    myStatus = "Inizio evento ritardato";
                    break;
                case 70:
                    myStatus = "Evento cancellato";
                    draw_status = 2;
                    break;
                case 80:
                    myStatus = "Evento interrotto";
                    draw_status = 2;
                    break;
                case 81:
                    myStatus = "Evento sospeso";
                    draw_status = 2;
                    break;
                case 90:
                    myStatus = "Evento abbandonato";
                    draw_status = 2;
                    break;
                case 91:
                    myStatus = "Vittoria per abbandono";
                    draw_status = 2;
                    break;
                case 92:
                    myStatus = "Vittoria per abbandono";
                    draw_status = 2;
                    break;
                case 100:
                    myStatus = "Evento concluso";
                    draw_status = 2;
                    break;
                case 110:
                    myStatus = "Concluso dopo i supplementari";
                    draw_status = 2;
                    break;
                case 120:
                    myStatus = sport==1?"Concluso dopo i rigori":"Concluso dopo le penalit\u00e0";
                    draw_status = 2;
                    break;
                case 130:
                    myStatus = "Concluso dopo il golden set";
                    draw_status = 2;
                    break;
                case 301:
                    myStatus = "Primo break";
                    break;
                case 302:
                    myStatus = "Secondo break";
                    break;
                case 303:
                    myStatus = "Terzo break";
                    break;
            }
            // null here means the code matched no case, and setStatus then keeps the raw status
            // text.
            return myStatus;
        }
        /**
         * Maps known English status texts to Italian labels and sets draw_status in the same pass;
         * it returns null for any other text, leaving draw_status at 1.
         */
        private String tryToSetStatusByString(String status_string){
            String toreturn = null;
            // Always overwrites the draw state, so a call with unknown text resets it to 1 before
            // the numeric mapping gets a chance to set it.
            draw_status = 1;
            if (status_string.equals("Not started")) {
                toreturn = "Non iniziato";
                draw_status = 0;
            } else if (status_string.equals("Period1") || status_string.equals("1st half") || status_string.equals("Halftime")) {
                toreturn = "Primo Tempo";
            } else if (status_string.equals("Normaltime") || status_string.equals("2nd half")) {
                toreturn = "Secondo Tempo";
            } else if (status_string.equals("Ended")) {
                toreturn = "Risultato Finale";
                draw_status = 2;
            } else if (status_string.equals("1st extra") || status_string.equals("Extra1")) {
                toreturn = "Primo Tempo Supp.";
            } else if (status_string.equals("2st extra") || status_string.equals("2nd extra") || status_string.equals("Extra2")) {
                toreturn = "Secondo Tempo Supp.";
            } else if (status_string.equals("Overtime")) {
                toreturn = "Intervallo";
            } else if (status_string.equals("Penalties")) {
                toreturn = "Calci di rigore";
            } else if (status_string.equals("Awaiting penalties")) {
                toreturn = "Attesa Calci di rigore";
            } else if (status_string.equals("AP")) {
                toreturn = "Concluso dopo i rigori";
                draw_status = 2;
            } else if(status_string.equals("Interrupted")){
                toreturn = "Interrupt";
                draw_status = 2;
            }
            return toreturn;
        }
        /**
         * Returns a JSON object string holding only the period scores. The key is the lowercased
         * type, so "Period1" with scores "2" and "1" gives {"period1":"2:1"}.
         */
        public String makeJSONObjStringScores(){
            JSONObject j = new JSONObject();
            if(scores!=null) {
                for (int i = 0; i < scores.size(); i++) {
                    // Matching is case-insensitive on the type. "Current" entries are left out,
                    // and a later entry with the same lowercased type replaces the earlier one in
                    // the object.
                    if (((score) scores.get(i)).getType().toLowerCase().contains("period")) {
                        try {
                            // Uses ":" with no spaces, unlike the " : " separator in
                            // getCurrentScore_String.
                            j.put(((score) scores.get(i)).getType().toLowerCase(), ((score) scores.get(i)).getTeam1_score() + ":" + ((score) scores.get(i)).getTeam2_score());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return j.toString();
        }
        /**
         * Returns "[]" when no incident was ever added; otherwise one object per incident in
         * insertion order.
         */
        public String makeJSONStringInMatchEvents(){
            JSONArray j = new JSONArray();
            if(inMatchE!=null){
                for(int i=0; i<inMatchE.size(); i++){
                    // Every object carries all five keys. Text incidents have empty in/out values
                    // and substitution incidents have an empty text.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("min", ((inMatchEvent) inMatchE.get(i)).min);
                        obj.put("type", ((inMatchEvent) inMatchE.get(i)).type);
                        obj.put("text",((inMatchEvent) inMatchE.get(i)).text);
                        obj.put("in",((inMatchEvent) inMatchE.get(i)).in);
                        obj.put("out",((inMatchEvent) inMatchE.get(i)).out);
                        j.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return j.toString();
        }
        /**
         * The raw value is always stored. score_ext changes only if the value is not the literal
         * text "null" and is longer than two characters, so "4-3" gives "Rig.4-3" while "" leaves
         * score_ext unchanged.
         */
        public void setAPResult(String ap_result){
            ap = ap_result;
            if(!"null".equals(ap_result) && ap_result.length()>2) score_ext = "Rig." + ap_result;
        }
        public void setFinalResult(String ft_result){
            ft = ft_result;
        }
        public void setHalfTResult(String ht_result){
            ht = ht_result;
        }
        /**
         * Same rule as setAPResult with the "Sup." prefix. Both setters write score_ext, so when
         * both values qualify, the one set last is what getExtScore returns.
         */
        public void setOTResult(String ot_result) {
            ot = ot_result;
            if(!"null".equals(ot_result) && ot_result.length()>2) score_ext = "Sup." + ot_result;
        }
        public void setRuled(boolean ruled) {
            this.ruled = ruled;
        }
        /**
         * Minutes are stored unconditionally, even when neither status mapping recognises the
         * input.
         */
        public void setStatus(String status_string, int status_int, int minutes) {
            this.min_playTime = minutes;
            // The text mapping wins whenever it recognises the input; in that case the numeric
            // code is not consulted and draw_status comes from the text mapping.
            String status_myobtained = tryToSetStatusByString(status_string);
            if(status_myobtained!=null) {
                this.status = status_myobtained;
            }
            else {
                // Reached only for unrecognised text. The code mapping sets draw_status again, and
                // if the code is unknown too, the raw text becomes the label and the draw state
                // stays 1.
                String myStatus = tryToGetStatusByCode(status_int, SPORT);
                if (myStatus!=null) this.status = myStatus;
                else this.status = status_string;
            }
            // Recomputed on every call from the chosen label, so the short and full labels always
            // agree.
            this.status_shortened = makeShortenedStatus(this.status);
        }
    }
    /**
     * An in-match incident takes one of two shapes: a text incident (text set, in/out empty) or a
     * substitution (in/out set, text empty). type and min are shared by both and used by the
     * duplicate checks.
     */
    private class inMatchEvent{
        int type;
        int min;
        String text;
        String in;
        String out;
        public inMatchEvent(int type, int min, String text){
            this.type = type;
            this.min = min;
            this.text = text;
            this.in = "";
            this.out = "";
        }
        public inMatchEvent(int type, int min, String in, String out){
            this.type = type;
            this.min = min;
            this.in = in;
            this.out = out;
            this.text = "";
        }
    }
    /**
     * One score entry for the two teams, kept as strings as received; its type string decides
     * whether it counts as the current score or as a period score.
     */
    private class score{
        String team1_score;
        String team2_score;
        String type;
        score(String team1_score, String team2_score, String type){
            this.team1_score = team1_score;
            this.team2_score = team2_score;
            this.type = type;
        }
        public String getTeam1_score() {
            return team1_score;
        }
        public String getTeam2_score() {
            return team2_score;
        }
        public String getType() {
            return type;
        }
    }
}

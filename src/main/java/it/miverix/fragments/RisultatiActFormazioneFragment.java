/*
 * Shows a match lineup as a list whose header holds a drawn pitch. UpdateList must run after
 * onActivityCreated, since it uses the list view and the activity's views. It sends entries with
 * position "0" to the list adapter and places the others in 22 slots by position and team. It then
 * turns the two formation strings, such as "4-4-2", into Player markers in playersList.
 * DrawCanvasPlayer paints those markers, and a touch listener hit-tests them to open a dialog. If
 * either formation string is empty, the pitch header is removed and every entry is listed.
 */
package it.miverix.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import it.miverix.activities.RisultatiActivity;
import it.miverix.billing.Log;
import it.miverix.miverix.DialogSS;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RisultatiActFormazioneFragment extends SherlockListFragment {
	
	private RisultatiFormazioneAdapter adapter;
	/**
	 * Markers in drawing order: for each side, the goalkeeper first, then each formation line in
	 * turn; filled by UpdateList, read by onDraw and the touch listener.
	 */
	ArrayList <Player>playersList = new ArrayList <Player>();
	/**
	 * Both arrays have 22 slots: team 1 uses index position-1 (0 to 10), team 2 uses position-1+11
	 * (11 to 21).
	 */
	String 	NomiGiocatoriList []; 
	String	NumeroMagliaList []; 
	
	/**
	 * Keys into each lineup map: name, shirt number, pitch position ("0" means listed rather than
	 * drawn) and team ("1" or "2").
	 */
	String TAG_NAME 	= "no";
	String TAG_NUMM 	= "nm";
	String TAG_POS 		= "po";
	String TAG_TEAM 	= "tm";

	public RisultatiActFormazioneFragment() {}

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		// The layout holds the Erroronparse view that showLoadFail shows and UpdateList hides.
		return inflater.inflate(R.layout.list_with_loadfail, null);
	}
	
	
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// The pitch header is added here, before UpdateList sets any adapter; UpdateList may later
    	// remove the header's pitch container.
    	View header = getLayoutInflater(savedInstanceState).inflate(R.layout.risultati_formazione, null);
    	ListView lv = getListView();
    	lv.addHeaderView(header);
        super.onActivityCreated(savedInstanceState);
    }




	/**
	 * Shows the error view; a NullPointerException (no fragment view) is ignored, while an
	 * IllegalStateException leads to wait and a retry with the count raised by one, stopping once
	 * num_of_try reaches 3.
	 */
	public void showLoadFail (int num_of_try) {
		if (num_of_try < 3) {
			try {
				getView().findViewById(R.id.Erroronparse).setVisibility(View.VISIBLE);
			} catch (NullPointerException e1) {
				
			} catch (IllegalStateException e2 ) {
				try {wait(500);} catch (InterruptedException e) {e.printStackTrace();} catch (IllegalMonitorStateException e) {}
				showLoadFail(num_of_try+1);
			}
		}
	}
	



	public void UpdateList(ArrayList <HashMap<String, String>> formazioneList, String formazTeam1, String formazTeam2) {
		
		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		int teamOffset = 0;
		NumeroMagliaList = new String[22];
		NomiGiocatoriList = new String[22];
		
		// Without both formations no pitch can be laid out, so the pitch view is dropped and the
		// list is used unchanged.
		if (formazTeam1.equals("") || formazTeam2.equals("")) {
			getListView().removeHeaderView(getActivity().findViewById(R.id.risultati_formazione_campo));
			newList = formazioneList;
			
		} else {
			
			int playerSize = formazioneList.size();

			for(int p = 0; p < playerSize; p++) {
				
				// Example: team "2", position "1" gives slot 0+11 = 11, the second team's
				// goalkeeper.
				if (formazioneList.get(p).get(TAG_POS).toString().equals("0")) {
					newList.add(formazioneList.get(p));
				} else {
					teamOffset = 0;
					if(formazioneList.get(p).get(TAG_TEAM).equals("2")) teamOffset = 11;

					NumeroMagliaList 	[Integer.valueOf(formazioneList.get(p).get(TAG_POS).toString())-1 + teamOffset] 	= formazioneList.get(p).get(TAG_NUMM);
					NomiGiocatoriList	[Integer.valueOf(formazioneList.get(p).get(TAG_POS).toString())-1 + teamOffset] 	= formazioneList.get(p).get(TAG_NAME);

				}
			}
			

			
			
			//RECUPERO LARGHEZZA FINESTRA
			WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	 		DisplayMetrics displaymetrics = new DisplayMetrics();
	 		wm.getDefaultDisplay().getMetrics(displaymetrics);
	 		
		    Display display = getActivity().getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    int screen_height;
		    int screen_width;
		    // getRealSize gives the full display size; where that method is missing, the
		    // NoSuchMethodError path falls back to getHeight and getWidth.
		    try {
		            display.getRealSize(size);
		            screen_height = size.y;
		            screen_width = size.x;
		    }
		    catch (NoSuchMethodError err) {
		        screen_height =  display.getHeight();
		        screen_width = display.getWidth();
		    }
		    
		    // Pitch height: 1280 becomes 880, 2560 becomes 1960, any other height becomes width
		    // times 1.46, e.g. 720 wide gives 1051.
		    switch (screen_height) {
		    	case 1280: screen_height-=400; break;
		    	case 2560: screen_height-=600; break;
		    	default: screen_height = (int)(screen_width*1.46); break;
		    }
			
			
			
			
			// The dp sizes here are only logged and do not affect the layout.
			DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
			float dpHeight = metrics.heightPixels / metrics.density;
			float dpWidth = metrics.widthPixels / metrics.density;
			
			Log.e("rapporto altezza larg dp" , String.valueOf(dpHeight) + " - " + String.valueOf(dpWidth));
			Log.e("rapporto altezza larg" , String.valueOf(screen_height) + " - " + String.valueOf(screen_width)+"---"+((RisultatiActivity)getActivity()).getScreenWidth());
			

			// Example: height 880 gives padding 88 and canvas_height 352, the band holding one
			// team's outfield lines.
			int padding_width = (int)(screen_height*0.10); //Rapportare con i DPI
			int canvas_height = (screen_height/2)-padding_width;
			
			
			for (int side = 0; side < 2; side++) {

				int line_num = 1;
				String[] elementi;
				
				if (side == 0) {
					// Goalkeepers sit at the horizontal centre, half a padding from their end;
					// team 2 reads slot 11. The final 1 keeps the full name on the label.
					playersList.add(new Player(screen_width/2,		padding_width/2,				side, NumeroMagliaList[0],  NomiGiocatoriList[0], 1));
					elementi = formazTeam1.split("-");
				} else {
					playersList.add(new Player(screen_width/2,		screen_height-(padding_width/2),side, NumeroMagliaList[11], NomiGiocatoriList[11], 1));
					elementi = formazTeam2.split("-");
				}
				
				int elementi_tot = elementi.length;
				// Each line gets an equal band: "4-4-2" with canvas_height 352 gives canvas_line
				// 117, so line y values are 146, 263 and 380.
				int canvas_line = canvas_height/elementi_tot;
	
				for (int z = 0; z < elementi_tot; z++) {
					int players_line = Integer.valueOf(elementi[z]);
				
					int y = (canvas_line*z) + (canvas_line/2) + (padding_width);
					// Players are spread evenly: 4 players on a width of 720 give x_line 180 and
					// centres 90, 270, 450, 630. Team 2 is mirrored through screen_width-x and
					// screen_height-y, so its first line sits nearest the bottom.
					int x_line = screen_width/players_line;
				
					for (int j = 0; j < players_line; j++) {
						
						int x = (x_line*j) + (x_line/2); 
						
						if (side == 0) playersList.add(new Player(x,				y,				side, NumeroMagliaList[line_num],    	NomiGiocatoriList[line_num], 	  players_line));
						else 		   playersList.add(new Player(screen_width-x,	screen_height-y,side, NumeroMagliaList[line_num+11], 	NomiGiocatoriList[line_num+11], players_line));
					
						// line_num runs across all lines, so slots 1 to 10 (12 to 21 for team 2)
						// follow formation order.
						line_num++;
					}
				}
			}
			
			// The view is drawn again once added to the layout; this first draw targets a
			// pitch-sized scratch bitmap.
			Bitmap mutableBitmap = Bitmap.createBitmap(screen_width, screen_height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mutableBitmap);
			
			final DrawCanvasPlayer pitchView = new DrawCanvasPlayer(getActivity(), screen_width, screen_height);
			pitchView.draw(canvas);
			pitchView.setLayoutParams(new ViewGroup.LayoutParams(screen_width,screen_height));
			((RelativeLayout)getActivity().findViewById(R.id.risultati_formazione_campo)).addView(pitchView);


			((RelativeLayout)getActivity().findViewById(R.id.risultati_formazione_campo)).setOnTouchListener(new View.OnTouchListener() {								
				@Override
				public boolean onTouch(View v, MotionEvent event) {
	
					// Only ACTION_UP opens a dialog, but every event returns true, so the
					// container consumes all touches.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						
						// Checks the first 22 markers against a square of side 2*circle_radius
						// centred on each marker.
						for (int i = 0; i < 22; i++) {
							
							if (event.getX() > playersList.get(i).x - pitchView.circle_radius &&
								event.getX() < playersList.get(i).x + pitchView.circle_radius &&
								event.getY() > playersList.get(i).y - pitchView.circle_radius &&
								event.getY() < playersList.get(i).y + pitchView.circle_radius ) {
								
								int t = 1;
								// The team follows the touch height: the upper half of the pitch
								// (canvas_height is the full pitch height) is team 1, the lower
								// half team 2.
								if (event.getY() > pitchView.canvas_height/2) t = 2;
								
								
								
								DialogSS dial = new DialogSS(getActivity(), DialogSS.T_SIMPLE_ONE_BTN);
									dial.show();	
									dial.setTitle(playersList.get(i).fullname);
									dial.setMessage("Numero Maglia : "+playersList.get(i).numMaglia + "\n Squadra : "+((RisultatiActivity)getActivity()).getTeam(t));
								    dial.setPositiveButton("Ok", null);
								return true;
							}
						}
						
						return true;
					}
	
					return true;
				}
			});
		}
		
		// newList holds either the position-"0" entries or, without formations, every entry.
		adapter = new RisultatiFormazioneAdapter(getActivity(), newList);
		
		setListAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
							
		// Hides the error view; the NullPointerException is ignored when the fragment has no view.
		try {
			getView().findViewById(R.id.Erroronparse).setVisibility(View.GONE);
		} catch (NullPointerException e) { }

	}


	
	
	/**
	 * Builds one row per map, choosing the layout from its team value.
	 */
	public class RisultatiFormazioneAdapter extends BaseAdapter {
	
	    private Activity activity;
	    private LayoutInflater inflater;
	    private ArrayList<HashMap<String, String>> itemslist;
	
	    public RisultatiFormazioneAdapter(Activity a, ArrayList<HashMap<String,String>> p_eventslist) {
	    	activity 	= a;
	    	inflater 	= activity.getLayoutInflater();
	        itemslist 	= p_eventslist;
	    }
	
	    public int getCount() { return itemslist.size(); }
	    /**
	     * Returns the position, not the map.
	     */
	    public Object getItem(int position) { return position; }
	    public long getItemId(int position) { return position; }
	    
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	
	        // convertView is replaced on every path, so each call inflates a new row.
	        View vi = convertView;
	        
	        HashMap<String, String> item ;
	        item = itemslist.get(position);
	        
	        
	        boolean gioc = false;

	        // Team "1" or "2" gives a player row with name and shirt number; any other value gives
	        // a heading row showing only the name.
	        if (item.get(TAG_TEAM).equals("1")) {
	        	vi = inflater.inflate(R.layout.list_item_risultati_detail0_team1, null);
	        	gioc=true;
	        }
	        
	        if (item.get(TAG_TEAM).equals("2")) {
	        	vi = inflater.inflate(R.layout.list_item_risultati_detail0_team2, null);
	        	gioc=true;
	        }
	        	
	        if (gioc) {
		        TextView name = (TextView)vi.findViewById(R.id.item_ris_detail0_name);
		        	name.setText(item.get(TAG_NAME));
		        TextView numM = (TextView)vi.findViewById(R.id.item_ris_detail0_nummaglia);
					numM.setText(item.get(TAG_NUMM));
	        } else {
        		vi = inflater.inflate(R.layout.list_item_risultati_detail0_panchina, null);
	        	TextView name = (TextView)vi.findViewById(R.id.item_ris_detail0_titolo);
	        	name.setText(item.get(TAG_NAME));
	        }

	        
	        return vi;
	    }
	}


	
	/**
	 * Draws shirts, numbers and short names at each Player's coordinates, plus both team names in
	 * translucent boxes at opposite corners.
	 */
	public class DrawCanvasPlayer extends View {
		
		
		Paint 	paint;
		Bitmap 	team1Shirt, team2Shirt, mBitmap;
		
		int 	multiplicator =1, shirtXoffset, shirtYoffset, 
				canvas_width , canvas_height,circle_radius = 0; 
		
		int 	t1_numChars, t2_numChars, t1_bg_width, t2_bg_width;
		int 	shirtHalfW, shirtHalfH, shirtTenth;
		
		Paint 	text_player, text_black, text_white, text_bg;
		
		
		public DrawCanvasPlayer(Context mContext, int scr_w, int scr_h) {
			super(mContext);
			canvas_width 	= scr_w;
			canvas_height	= scr_h;
			// The multiplicator from Utils scales the label text size and the widths of the
			// team-name boxes.
			multiplicator 	= Utils.getMultiplicatorFromScreenWidth(scr_w);
		
			paint 			= new Paint();

			team1Shirt 		= BitmapFactory.decodeResource(getResources(), R.drawable.icn_tshirt_black);
			team2Shirt 		= BitmapFactory.decodeResource(getResources(), R.drawable.icn_tshirt_white);

			t1_numChars 	= ((RisultatiActivity) getActivity()).getTeam(1).length();
			t2_numChars 	= ((RisultatiActivity) getActivity()).getTeam(2).length();
			
			// Box width is the text size times the name length: multiplicator 2 and a 6-letter
			// name give (10+5)*6 = 90.
			t1_bg_width 	= ((5*multiplicator)+5)*t1_numChars;
			t2_bg_width 	= ((5*multiplicator)+5)*t2_numChars;
			
			
			// Only team1Shirt's size is used, for both shirts; half its width is also the touch
			// radius read by the listener.
			shirtXoffset 	= team1Shirt.getWidth()/2;
			circle_radius 	= shirtXoffset;
			shirtHalfH 		= team1Shirt.getHeight()/2;
			shirtHalfW 		= team1Shirt.getWidth()/2;
			shirtTenth 		= shirtHalfH/5;
			// The shirt is lifted above the marker point so the name, drawn at y+shirtHalfH, falls
			// below it.
			shirtYoffset 	= shirtHalfH+(5*multiplicator);
			
			text_black 		= new Paint();
			text_black.setColor(Color.BLACK);
			text_black.setStyle(Paint.Style.FILL);
			text_black.setStrokeWidth(1);
			text_black.setTextSize(shirtHalfH);
			text_black.setTextAlign(Paint.Align.CENTER);
		    
			text_player 	= new Paint();
			text_player.setColor(Color.BLACK);
			text_player.setStyle(Paint.Style.FILL);
			text_player.setTextSize((5*multiplicator)+5);
			text_player.setTextAlign(Paint.Align.CENTER);
		   		    
			text_white 		= new Paint();
			text_white.setColor(Color.WHITE);
			text_white.setStyle(Paint.Style.FILL);
			text_white.setStrokeWidth(1);
			text_white.setTextSize(shirtHalfH);
			text_white.setTextAlign(Paint.Align.CENTER);
		   
			text_bg = new Paint();
			text_bg.setColor(Color.WHITE);
			text_bg.setAlpha(128);
		    			
		}
		
		@Override public void onDraw(Canvas canvas) {
			
			canvas.drawColor(Color.TRANSPARENT);
			for (int i = 0; i < playersList.size(); i++) {
				
				// color is the side: 0 is a black shirt with a white number, 1 a white shirt with
				// a black number.
				switch (playersList.get(i).color) {
				
					case 0 : 
						canvas.drawBitmap(team1Shirt, playersList.get(i).x-shirtXoffset, playersList.get(i).y-shirtYoffset, paint);
						canvas.drawText	(playersList.get(i).numMaglia, playersList.get(i).x, playersList.get(i).y-shirtTenth, text_white);
						break;
					case 1	:
						canvas.drawBitmap(team2Shirt, playersList.get(i).x-shirtXoffset, playersList.get(i).y-shirtYoffset, paint);
						canvas.drawText	(playersList.get(i).numMaglia, playersList.get(i).x, playersList.get(i).y-shirtTenth, text_black);	
						break;
					default: break;
				}
				
				canvas.drawText	(playersList.get(i).name, playersList.get(i).x, playersList.get(i).y+shirtHalfH, text_player);
				
			}
			
			
			// Translucent white boxes: top-left behind team 1's name, bottom-right behind team
			// 2's.
			canvas.drawRect(0, 0, t1_bg_width, shirtHalfH, text_bg);
			canvas.drawRect(canvas_width-t2_bg_width, canvas_height-shirtHalfH, canvas_width, canvas_height, text_bg);
			
			
		    // The bold face is set after the player names are drawn, so only the first draw shows
		    // those names in the default face; the paint keeps bold for later draws.
		    Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
			text_player.setTypeface(tf);

			
			canvas.drawText(((RisultatiActivity) getActivity()).getTeam(1), t1_bg_width/2, (shirtHalfH/4)*3, text_player);		
			canvas.drawText(((RisultatiActivity) getActivity()).getTeam(2),canvas_width-t2_bg_width/2, canvas_height-(shirtHalfH/4), text_player);
			
		}
		
		
		
	}
	
	
	
	
	
	
	
	/**
	 * Holds a marker's pitch coordinates, side, shirt number, full name for the dialog, and a
	 * label shortened to fit its line.
	 */
	private class Player {

		public String 	name 		= "";
		public String 	fullname 	= "";
		
		public int 		x, y, color;
		public String 	numMaglia;

		Player(int p_x, int p_y, int p_c, String p_numM, String p_name, int num_players) {
		
			x  			= p_x;
			y	 		= p_y;
			
			color  		= p_c;
			numMaglia  	= p_numM;
			fullname 	= p_name;
			
			
			// Lines of fewer than 3 keep the full name. Otherwise "Mario Rossi" becomes "M.Rossi",
			// and longer names give initials for all but the last two words, skipping "junior":
			// "Juan Carlos Perez Lopez" becomes "J.C. Perez Lopez". A null name leaves the label
			// empty.
			if (num_players < 3) {
				name = p_name;
			} else {
				
				if (p_name != null) {
		
					String[] tmp_name = p_name.split(" ");
					
					if 		(tmp_name.length == 1) { name=p_name; }
					else if (tmp_name.length == 2) { name=tmp_name[0].charAt(0)+"."+ tmp_name[1]; }
					else {
										
						for (int i=0; i < tmp_name.length; i++){
							if (!tmp_name[i].toString().toLowerCase().equals("junior")) {

								if (i < tmp_name.length-2) name += tmp_name[i].charAt(0)+".";
								else 					name += " "+tmp_name[i];
								
							}
						}
						
					}
				} 
				
				// Labels may have 20 characters, or 15 in a line of four; longer ones keep
				// max_char-2 characters plus "...", so 15 gives 13 plus "...".
				int max_char = 20;
				if (num_players == 4) max_char = 15;
				
				
				if (name.length() > max_char) name = (String) name.subSequence(0, max_char-2)+"...";
			}
		}
	}
	
}

/*
 * Turns a list of string maps into rows of the list_item layout, one row per map. Each row shows
 * the title, a formatted date, the body followed by "...", and the content value in the item_id
 * view. A status icon is chosen from the "pay" and "owned" values, and an image is loaded through
 * ImageLoader from the data array at the same position. getCount follows itemslist, but getView
 * fills a row only while the position is below data.length, so the two inputs are meant to run in
 * parallel.
 */
package it.miverix.miverix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.miverix.superscommesseresults.R;
import it.miverix.utils.ImageLoader;
import it.miverix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterPronostici extends BaseAdapter {

        private Activity activity;
        private String[] data;
        /**
         * Static, and reassigned by every constructor call, so all instances of this adapter use
         * the inflater of the most recently passed activity.
         */
        private static LayoutInflater inflater=null;
        public ImageLoader imageLoader;

        private static final String TAG_ID = "id";
        private static final String TAG_CONTENT = "content";
        private static final String TAG_TITLE = "title";
        private static final String TAG_DATE = "date";
        private static final String TAG_ISOWNED = "owned";
        private static final String TAG_BODY = "body";
private ArrayList<HashMap<String, String>> itemslist;

        /**
         * d is indexed by the same position as in: data[i] is handed to ImageLoader for the row
         * built from in.get(i).
         */
        public LazyAdapterPronostici(Activity a, String[] d,	ArrayList<HashMap<String, String>> in) {
                activity = a;
                data=d;
                inflater = (LayoutInflater)activity.getSystemService(	Context.LAYOUT_INFLATER_SERVICE);
                imageLoader=new ImageLoader(activity.getApplicationContext());
                itemslist=in;
        }

        public int getCount() {
                return itemslist.size() ;
        }

        /**
         * Returns the position itself, not the map, so callers wanting the row's data must index
         * itemslist themselves.
         */
        public Object getItem(int position) {
                return position;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                View vi=convertView;
                
                // A recycled convertView is reused as it is, and only a missing view is inflated,
                // so every field must be set again below for each bind.
                if(convertView==null)
                        vi = inflater.inflate(R.layout.list_item, null);
                
                // When position reaches data.length, the view is returned as inflated or recycled,
                // and none of its fields is set.
                if(position<data.length){

                	TextView itemTitle = (TextView)vi.findViewById(R.id.item_title);
                	TextView itemDate = (TextView)vi.findViewById(R.id.item_date);
                	TextView itemSubtitle = (TextView)vi.findViewById(R.id.item_subtitle);
                	TextView itemId = (TextView)vi.findViewById(R.id.item_id);
                	ImageView image = (ImageView)vi.findViewById(R.id.item_icon);
                	ImageView imagearr = (ImageView)vi.findViewById(R.id.item_lockedstatus);
                	// Each map needs a "pay" key, and an "owned" key when pay is "1", or get
                	// returns null and equals throws. pay "1" with owned "0" gives the locked
                	// icon, pay "1" with any other owned gives unlocked, and any other pay gives
                	// the arrow.
                	if(itemslist.get(position).get("pay").equals("1"))
                    {
                		 if(itemslist.get(position).get("owned").equals("0"))
                    		 imagearr.setImageResource(R.drawable.ic_locked);
                    	 else
                    		 imagearr.setImageResource(R.drawable.ic_unlocked);   
                    }
                	else
                		imagearr.setImageResource(R.drawable.ic_action_arrowleft);
                	
                	// String concatenation turns a missing body into the text "null...".
                	String subtitletoshow = itemslist.get(position).get(TAG_BODY)+"...";
                	itemSubtitle.setText(subtitletoshow);
                	
                	itemTitle.setText(itemslist.get(position).get(TAG_TITLE));
                	// The pattern spells out the weekday and month names, for example a full
                	// weekday name, then 05, then a full month name, then 2014 - 21:30.
                	itemDate.setText(Utils.timestampToString(itemslist.get(position).get("datetoshow"),"EEEEEEEEEE dd MMMMMMMMMM yyyy - HH:mm"));
                	itemId.setText(itemslist.get(position).get(TAG_CONTENT));

                	imageLoader.DisplayImage(data[position], image);

                }
                return vi;
        }
}

/*
 * Fills list rows from a list of string maps, one row per map, with a title, date, body preview,
 * content text, lock icon and thumbnail. Each row's thumbnail comes from the data array at the
 * same index and is passed to an ImageLoader built on the application context. Only rows whose
 * index also falls inside data are filled. Row views are reused from convertView when one is
 * given.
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

public class LazyAdapter extends BaseAdapter {
	private static final String TAG_TITLE = "title";
	private static final String TAG_DATE = "date";
	private static final String TAG_ID = "id";
	private static final String TAG_CONTENT="content";
	private static final String TAG_BODY="body";
	private static final String TAG_ISOWNED="owned";
	
	
    private Activity activity;
    private String[] data;
    private ArrayList<HashMap<String, String>> itemslist;
    /**
     * Static, so every LazyAdapter shares it, and each new constructor replaces it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, String[] d, ArrayList<HashMap<String, String>> _itemslist) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        itemslist=_itemslist;
    }

    /**
     * The row count follows itemslist, not data.
     */
    public int getCount() {
        return itemslist.size() ;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_item, null);

        // Positions at or past data.length skip all binding and return the view as inflated or
        // reused.
        if (position<data.length) {
        
	        TextView itemTitle = (TextView)vi.findViewById(R.id.item_title); // title
	        TextView itemDate = (TextView)vi.findViewById(R.id.item_date);
	        TextView itemSubtitle = (TextView)vi.findViewById(R.id.item_subtitle);
	        TextView itemId= (TextView)vi.findViewById(R.id.item_id);
	        
	        ImageView image=(ImageView)vi.findViewById(R.id.item_icon); // thumb image
	        ImageView imagearr=(ImageView)vi.findViewById(R.id.item_lockedstatus); // locked status
	        
	        
	        // An item without a "pay" key gets the same icon as a free one, so a recycled row does
	        // not keep its previous icon. Items with pay "1" must also have an "owned" key, or
	        // equals is called on null.
	        if(itemslist.get(position).containsKey("pay")){
	        	// A paid item shows the locked icon when owned is "0" and the unlocked icon for
	        	// any other owned value; unpaid items get the arrow.
	        	if(itemslist.get(position).get("pay").equals("1")){
	        		
	        		if(itemslist.get(position).get("owned").equals("0")){
	                	imagearr.setImageResource(R.drawable.ic_locked);
	        		}else{
	        			imagearr.setImageResource(R.drawable.ic_unlocked);
	        			}
	        		}
	        	else{
	        		
	        		imagearr.setImageResource(R.drawable.ic_action_arrowleft);
	        		} 
	        	}
	        else imagearr.setImageResource(R.drawable.ic_action_arrowleft);
	        
	        // Every body gets "..." appended, even a short one.
	        itemSubtitle.setText(itemslist.get(position).get(TAG_BODY)+"...");
	        itemTitle.setText(itemslist.get(position).get(TAG_TITLE));
	        itemDate.setText(Utils.timestampToString(itemslist.get(position).get(TAG_DATE),"EEEEEEEEEE dd MMMMMMMMMM yyyy - HH:mm"));
	        itemId.setText(itemslist.get(position).get(TAG_CONTENT));
	        
	        
	        
	        // The thumbnail is chosen by data[position], not by any key in the item's map.
	        imageLoader.DisplayImage(data[position], image);
        }
        return vi;
    }
}

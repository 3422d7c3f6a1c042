/*
 * Turns a list of author maps into rows of the list_item_pronoauthors layout. For each row it sets
 * the nickname, the description and the id, and it loads the icon through ImageLoader from the
 * string in the data array at the same position. Rows are recycled as the list scrolls, so all
 * four views are set again on every bind.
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

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterPronosticiAutori extends BaseAdapter {

        private Activity activity;
        private String[] data;
        /**
         * Static and overwritten by each new adapter, so every instance inflates with the last
         * activity's inflater.
         */
        private static LayoutInflater inflater=null;
        public ImageLoader imageLoader;

        private static final String TAG_ID = "id";
        private static final String TAG_NICKNAME = "nickname";
        private static final String TAG_DESCRIZIONE = "descrizione";
        private static final String TAG_IMG = "img";
private ArrayList<HashMap<String, String>> itemslist;

        public LazyAdapterPronosticiAutori(Activity a, String[] d,	ArrayList<HashMap<String, String>> in) {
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
         * Returns the position, not the author map, and getItemId does the same.
         */
        public Object getItem(int position) {
                return position;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                View vi=convertView;
                if(convertView==null)
                        vi = inflater.inflate(R.layout.list_item_pronoauthors, null);
                
                // This check compares with itemslist, not with data, so data must hold at least as
                // many entries as itemslist, or data[position] throws
                // ArrayIndexOutOfBoundsException.
                if(position<itemslist.size()){
                	TextView nick = (TextView)vi.findViewById(R.id.item_prono_nick);
                	TextView id = (TextView)vi.findViewById(R.id.item_prono_id);
                	TextView descr = (TextView)vi.findViewById(R.id.item_prono_descr);
                	ImageView image = (ImageView)vi.findViewById(R.id.item_prono_icon);
                	descr.setText(itemslist.get(position).get(TAG_DESCRIZIONE));
                	nick.setText(itemslist.get(position).get(TAG_NICKNAME));
                	id.setText(itemslist.get(position).get(TAG_ID));
                	imageLoader.DisplayImage(data[position], image);
                }
                return vi;
        }
}

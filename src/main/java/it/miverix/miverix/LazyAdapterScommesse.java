/*
 * Turns a list of tournament maps into rows of the list_item_scommesse layout. Each row shows the
 * tournament as its title, the category as its subtitle, and the id_t value in the item_id view.
 * The icon comes from the numeric "img" code. Code 100 loads a remote image through ImageLoader
 * from the data entry at the same position. Any other code picks a bundled flag drawable by its
 * index in flagImages. There is no bounds guard here, so every map must carry a numeric img, and
 * data must be as long as itemslist wherever code 100 appears.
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

public class LazyAdapterScommesse extends BaseAdapter {

        /**
         * The order of this array fixes the meaning of the img codes: code 0 is flag_alb, 21 is
         * flag_ita and 34 is flag_zaf. The 35 entries cover codes 0 to 34. Any other code except
         * 100 throws ArrayIndexOutOfBoundsException, and inserting an entry shifts every later
         * code.
         */
        private int[] flagImages = {
                R.drawable.flag_alb,
                R.drawable.flag_arg,
                R.drawable.flag_aus,
                R.drawable.flag_aut,
                R.drawable.flag_bel,
                R.drawable.flag_bra,
                R.drawable.flag_che,
                R.drawable.flag_dan,
                R.drawable.flag_deu,
                R.drawable.flag_dnk,
                R.drawable.flag_ecu,
                R.drawable.flag_esp,
                R.drawable.flag_fin,
                R.drawable.flag_fra,
                R.drawable.flag_gbr,
                R.drawable.flag_ger,
                R.drawable.flag_grc,
                R.drawable.flag_hun,
                R.drawable.flag_ing,
                R.drawable.flag_int,
                R.drawable.flag_irl,
                R.drawable.flag_ita,
                R.drawable.flag_jpn,
                R.drawable.flag_ndl,
                R.drawable.flag_nor,
                R.drawable.flag_pol,
                R.drawable.flag_prt,
                R.drawable.flag_rom,
                R.drawable.flag_rus,
                R.drawable.flag_sco,
                R.drawable.flag_spa,
                R.drawable.flag_swe,
                R.drawable.flag_tur,
                R.drawable.flag_usa,
                R.drawable.flag_zaf
        };

        private Activity activity;
        private String[] data;
        /**
         * Shared static inflater, replaced each time any instance is constructed.
         */
        private static LayoutInflater inflater=null;
        public ImageLoader imageLoader;

        private static final String TAG_SCOM_ID = "id_t";
        private static final String TAG_SCOM_TITLE = "tournament";
        private static final String TAG_SCOM_SUBTITLE = "category";
private ArrayList<HashMap<String, String>> itemslist;

        public LazyAdapterScommesse(Activity a, String[] d,	ArrayList<HashMap<String, String>> in) {
                activity = a;
                data=d;
                inflater = (LayoutInflater)activity.getSystemService(	Context.LAYOUT_INFLATER_SERVICE);
                imageLoader=new ImageLoader(activity.getApplicationContext());
                itemslist=in;
        }

        public int getCount() {
                return itemslist.size() ;
        }

        public Object getItem(int position) {
                // Returns the position rather than the map.
                return position;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                View vi=convertView;
                if(convertView==null)
                        vi = inflater.inflate(R.layout.list_item_scommesse, null);
                HashMap<String, String> currentlistitem;
                // The position comes from the range given by getCount, so this get stays within
                // itemslist.
                currentlistitem=itemslist.get(position);
                TextView itemTitle = (TextView)vi.findViewById(R.id.item_title);
                TextView itemSubtitle = (TextView)vi.findViewById(R.id.item_subtitle);
                TextView itemId = (TextView)vi.findViewById(R.id.item_id);
                ImageView image = (ImageView)vi.findViewById(R.id.item_icon);
                itemSubtitle.setText(currentlistitem.get(TAG_SCOM_SUBTITLE));
                itemTitle.setText(currentlistitem.get(TAG_SCOM_TITLE));
                // The id goes into the row's item_id view so it stays attached to the row's views.
                itemId.setText(currentlistitem.get(TAG_SCOM_ID));
                // img must be a decimal integer string: a null or non-numeric value makes
                // Integer.valueOf throw NumberFormatException. For example "100" takes the remote
                // branch, and "5" shows flag_bra.
                String imgCode = currentlistitem.get("img");
                // 100 means a remote image, otherwise the value is an index into flagImages
                if(Integer.valueOf(imgCode).intValue()==100)
                	imageLoader.DisplayImage(data[position], image);
                else
                	image.setImageResource(flagImages[Integer.valueOf(imgCode).intValue()]);
               
                return vi;
        }

}

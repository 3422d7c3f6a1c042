/*
 * Builds tournament rows from maps as list_item_tornei views, with a flag or remote icon chosen by
 * the numeric img code, in the same way as the betting adapter. It adds two click paths. Tapping a
 * row reads the id and the title back from the row's text views and replaces the subtabcontent3
 * container with a RisultatiSingleTorFragement, placed on the back stack. Tapping the row's rank
 * button starts RankActivity with the sport, the tournament id and the title as extras. Row clicks
 * cast the activity to MainActivity, so this adapter must be built with one.
 */
package it.miverix.miverix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.miverix.activities.MainActivity;
import it.miverix.activities.RankActivity;
import it.miverix.risultati.RisultatiSingleTorFragement;
import it.miverix.superscommesseresults.R;
import it.miverix.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapterTornei extends BaseAdapter {

	/**
	 * Index order defines the img codes: 0 is flag_alb, 21 flag_ita and 34 flag_zaf. A code
	 * outside 0 to 34, other than 100, throws ArrayIndexOutOfBoundsException.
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
	 * Passed unchanged to RankActivity as the SPORT extra for every row.
	 */
	private String sport;
	/**
	 * Static, so the last constructed adapter's inflater serves every instance.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader;

	private boolean comesFromScommesse;

	private static final String TAG_SCOM_ID = "id_t";
	private static final String TAG_SCOM_TITLE = "tournament";
	private static final String TAG_SCOM_SUBTITLE = "category";
	private ArrayList<HashMap<String, String>> itemslist;

	public LazyAdapterTornei(Activity a, String[] d,
			ArrayList<HashMap<String, String>> in,String Sport,boolean ComesFromScommesse) {
		activity = a;
		data=d;
		sport = Sport;
		inflater = (LayoutInflater)activity.getSystemService(	Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		itemslist=in;
		comesFromScommesse = ComesFromScommesse;
	}

	public int getCount() {
		return itemslist.size() ;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.list_item_tornei, null);
		// Assigned once, so the anonymous rank listener below can capture it. Each button then
		// keeps the map it was bound with on this call.
		HashMap<String, String> currentlistitem;
		currentlistitem=itemslist.get(position);
		TextView itemTitle = (TextView)vi.findViewById(R.id.item_title);
		TextView itemSubtitle = (TextView)vi.findViewById(R.id.item_subtitle);
		TextView itemId = (TextView)vi.findViewById(R.id.item_id);
		ImageView image = (ImageView)vi.findViewById(R.id.item_icon);
		itemSubtitle.setText(currentlistitem.get(TAG_SCOM_SUBTITLE));
		itemTitle.setText(currentlistitem.get(TAG_SCOM_TITLE));
		itemId.setText(currentlistitem.get(TAG_SCOM_ID));
		// The listener is set again on every bind, so a recycled row never keeps a handler for an
		// earlier position.
		vi.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the row view itself, so the id and the title are read from the text written
				// during the latest bind, not from the map.
				TextView itemId = (TextView)v.findViewById(R.id.item_id);
				TextView itemtournamentname = (TextView)v.findViewById(R.id.item_title);
				String tournamentId = itemId.getText().toString();
				String tournamentname = itemtournamentname.getText().toString();
				onItemClick(tournamentId, tournamentname);
			}
		});

		String imgCode = currentlistitem.get("img");
		// 100 means a remote image, otherwise the value is an index into flagImages
		if(Integer.valueOf(imgCode).intValue()==100)
			imageLoader.DisplayImage(data[position], image,parent);
		else
			image.setImageResource(flagImages[Integer.valueOf(imgCode).intValue()]);

		// The layout must contain item_tornei_rank_btn, or rankBtn is null and the next line throws.
		View rankBtn = vi.findViewById(R.id.item_tornei_rank_btn);
		rankBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the row click, this reads the id and the title straight from the captured
				// map.
				openRankActivity(activity, currentlistitem.get(TAG_SCOM_ID), sport,currentlistitem.get(TAG_SCOM_TITLE));
			}
		});

		return vi;
	}

	/**
	 * RankActivity receives the tournament through the string extras SPORT, ID_T and LABEL.
	 */
	private void openRankActivity(Activity activity,String id,String sport,String label) {
		Intent intent = new Intent(activity,RankActivity.class);
		intent.putExtra("SPORT", sport);
		intent.putExtra("ID_T", id);
		intent.putExtra("LABEL", label);
		activity.startActivity(intent);
	}


	/**
	 * Throws ClassCastException if the adapter's activity is not a MainActivity.
	 */
	private void onItemClick(String item_id, String item_title) {

		// The fragment is tagged risultatiTorneoScelto and the transaction is pushed as risultati,
		// so pressing Back pops it and shows the previous content of subtabcontent3 again.
		Fragment newFragment = new RisultatiSingleTorFragement(item_id,item_title);

		((MainActivity)activity).getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.subtabcontent3, newFragment,"risultatiTorneoScelto")
		.addToBackStack("risultati")
		.commit();
	}
}

/*
 * One menu row made of a label, a drawable resource and a menu id, with its row type passed up to
 * ListItem. getItemView inflates the layout from getViewResource, or reuses a recycled view
 * through the holder kept in its tag, and then binds the label and the icon. The binding runs on
 * every call, so a recycled view always shows this item's data.
 */
package it.dorriVia.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.miverix.superscommessesupertools.R;

public class MenuListItem extends ListItem{

	/**
	 * Sport ids 0–6 follow the order of the sport label and icon arrays in the menu adapter; the
	 * other entries use 8 and above.
	 */
	public static final int MENULISTITEM_SPORT_FOOTBALL = 0;
	public static final int MENULISTITEM_SPORT_TENNIS = 1;
	public static final int MENULISTITEM_SPORT_BASKET = 2;
	public static final int MENULISTITEM_SPORT_RUGBY = 3;
	public static final int MENULISTITEM_SPORT_MOTORI = 4;
	public static final int MENULISTITEM_SPORT_BASEBALL = 5;
	public static final int MENULISTITEM_SPORT_PALLAVOLO = 6;
	
	public static final int MENULISTITEM_FB = 8;
	public static final int MENULISTITEM_SVILUPP = 9;
	public static final int MENULISTITEM_TELLAF = 10;
	public static final int MENULISTITEM_SETTINGS = 11;
	public static final int MENULISTITEM_INFO = 12;
	public static final int MENULISTITEM_RATE = 13;
	public static final int MENULISTITEM_PRONOSTICI = 14;
	public static final int MENULISTITEM_RISULTATI = 15;
	public static final int MENULISTITEM_NOTIZIE = 16;
	String item_name;
	int item_id;
	/**
	 * Filled from the constructor's itemId argument and returned by getItemId.
	 */
	int itemId;
	int imageResource;
	
	public MenuListItem(int mType, String itemName, int itemImageResource, int itemId) {
		super(mType);
		this.item_name = itemName;
		this.imageResource = itemImageResource;
		this.itemId = itemId;
	}
	
	public int getImageRes() {
		return this.imageResource;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	@Override
	public int getViewResource() {
		return R.layout.listitem_menu_item;
	}

	@Override
	public View getItemView(LayoutInflater mInflater, ViewGroup parent,
			View view) {
		MenuListItemViewHolder holder;
        // A recycled view is expected to carry a MenuListItemViewHolder in its tag, which holds
        // because every row shares this one layout.
        if (view == null) {
            holder = new MenuListItemViewHolder();
            view = mInflater.inflate(getViewResource(), parent, false);
            holder.text = (TextView) view.findViewById(R.id.listitem_text1);
            holder.image = (ImageView) view.findViewById(R.id.listitem_img1);
            view.setTag(holder);
        } else {
            holder = (MenuListItemViewHolder) view.getTag();
        }

        holder.text.setText(item_name);
        // The drawable is looked up from the resource id on every bind, through the inflater's
        // context.
        holder.image.setImageDrawable(mInflater.getContext().getResources().getDrawable(imageResource));
		return view;
	}

	class MenuListItemViewHolder{
		TextView text;
		ImageView image;
		
	}

}

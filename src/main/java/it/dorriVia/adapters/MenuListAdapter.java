/*
 * Builds the sectioned side menu for a sticky-header list. All rows sit in one flat list, and
 * section titles sit in a map keyed by the index of each section's first row. addHeader records
 * the current list size as a section start, so it must be called before that section's rows are
 * added, as addDefaultItems does. Row views are built by each MenuListItem, while header views are
 * inflated here and titled by walking back to the nearest recorded section start. The sticky
 * library groups rows by getHeaderId, so a run of rows with the same item type shares one header.
 */
package it.dorriVia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import it.miverix.superscommessesupertools.R;
import it.dorriVia.items.MenuListItem;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MenuListAdapter extends BaseAdapter implements StickyListHeadersAdapter{

	Context mContext;
	ArrayList<MenuListItem> items;
	/**
	 * Section titles keyed by the row index where each section begins; after addDefaultItems on an
	 * empty adapter the keys are 0 (sports) and 7 (settings).
	 */
	HashMap<Integer, String> headers;
	LayoutInflater mInflater;
	
	/**
	 * Icon at index i belongs to the sport label at index i and the MENULISTITEM_SPORT id used for
	 * row i in addDefaultItems, so the three must keep the same order and length of seven.
	 */
	int[] SportListImages = {R.drawable.icn_soccer,R.drawable.icn_tennis,R.drawable.icn_basket,R.drawable.icn_rugby,R.drawable.icn_moto,R.drawable.icn_baseball,R.drawable.icn_volley};
	/**
	 * Matched by index to MenuBottomItems and to the five settings rows built in addDefaultItems.
	 */
	int[] SettingsListImages = {R.drawable.icon_menu_facebook,R.drawable.icon_menu_sviluppatore,R.drawable.icon_menu_dillo,R.drawable.icon_menu_impostazioni, R.drawable.icon_menu_info};
	String[] SportListvalues, MenuBottomItems;
	
	public MenuListAdapter(Context ctx){
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Labels are read from resources once, in the same order as the icon arrays they are
		// paired with.
		SportListvalues = new String[]{ctx.getResources().getString(R.string.leftMenu_sport0),ctx.getResources().getString(R.string.leftMenu_sport1),ctx.getResources().getString(R.string.leftMenu_sport2),ctx.getResources().getString(R.string.leftMenu_sport3),ctx.getResources().getString(R.string.leftMenu_sport4),ctx.getResources().getString(R.string.leftMenu_sport5),ctx.getResources().getString(R.string.leftMenu_sport6)};
		MenuBottomItems = new String[]{ctx.getResources().getString(R.string.leftMenu_item_facebook),ctx.getResources().getString(R.string.leftMenu_item_sviluppatore),ctx.getResources().getString(R.string.leftMenu_item_dillo),ctx.getResources().getString(R.string.leftMenu_item_impostazioni),ctx.getResources().getString(R.string.leftMenu_item_info)};
		headers = new HashMap<Integer, String>();
		items = new ArrayList<MenuListItem>();
	}

	public void addItemsOnTop(ArrayList<MenuListItem> newTopItems)
	{
		// The new items go before the existing ones, and each section title moves down with its
		// section's first item.
		items.addAll(0, newTopItems);
		// A fresh map is filled instead of rekeying in place: shifting key 0 by 7 would land on
		// key 7 before that section's own entry had been moved. For example, with sections at 0
		// and 7, prepending three rows gives sections at 3 and 10.
		HashMap<Integer, String> moved = new HashMap<Integer, String>();
		for (Integer start : headers.keySet())
			moved.put(start + newTopItems.size(), headers.get(start));
		headers = moved;
	}
	/**
	 * Appends two sections: a sports title at the current end followed by seven rows of type
	 * LISTITEM_MENUSPORTITEM, then a settings title followed by five rows of type
	 * LISTITEM_MENUSETTINGITEM. On an empty adapter the rows occupy 0–6 and 7–11.
	 */
	public void addDefaultItems()
	{
		addHeader("Seleziona uno Sport");
		// Aggiiungiamo la lista degli sport
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[0], SportListImages[0], MenuListItem.MENULISTITEM_SPORT_FOOTBALL));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[1], SportListImages[1], MenuListItem.MENULISTITEM_SPORT_TENNIS));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[2], SportListImages[2], MenuListItem.MENULISTITEM_SPORT_BASKET));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[3], SportListImages[3], MenuListItem.MENULISTITEM_SPORT_RUGBY));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[4], SportListImages[4], MenuListItem.MENULISTITEM_SPORT_MOTORI));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[5], SportListImages[5], MenuListItem.MENULISTITEM_SPORT_BASEBALL));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSPORTITEM, SportListvalues[6], SportListImages[6], MenuListItem.MENULISTITEM_SPORT_PALLAVOLO));
		
		addHeader("Impostazioni e altro");
		// Aggiungiamo la lista delle impostazioni
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSETTINGITEM, MenuBottomItems[0], SettingsListImages[0], MenuListItem.MENULISTITEM_FB));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSETTINGITEM, MenuBottomItems[1], SettingsListImages[1], MenuListItem.MENULISTITEM_SVILUPP));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSETTINGITEM, MenuBottomItems[2], SettingsListImages[2], MenuListItem.MENULISTITEM_TELLAF));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSETTINGITEM, MenuBottomItems[3], SettingsListImages[3], MenuListItem.MENULISTITEM_SETTINGS));
		items.add(new MenuListItem(MenuListItem.LISTITEM_MENUSETTINGITEM, MenuBottomItems[4], SettingsListImages[4], MenuListItem.MENULISTITEM_INFO));
		}
	public void addHeader(String HeaderName)
	{
		// The key is the index the next added row will take. Calling this twice with no row in
		// between replaces the first title.
		headers.put(items.size(), HeaderName);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view passed in is reused by the item through its holder tag.
		return items.get(position).getItemView(mInflater, parent, view);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
        // Inflate the header layout once and cache its TextView in the tag; recycled headers skip
        // findViewById.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_menu_itemsheader, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.listitem_text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
		// A title is stored only at a section's first position: the sticky header asks for any.
		while (position > 0 && !headers.containsKey(position)) position--;
		CharSequence headerChar = headers.get(position);
        holder.text.setText(headerChar);

        return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows 0–6 return 1 and rows 7–11 return 2, so the library starts a new header exactly
		// where the type changes.
		return items.get(position).getItemType();
	}
	
	class HeaderViewHolder {
        TextView text;
    }

}

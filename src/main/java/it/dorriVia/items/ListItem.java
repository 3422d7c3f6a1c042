/*
 * Base class for list rows: it stores an integer type given at construction, which the menu
 * adapter uses as the header id, and leaves the layout and the view building to subclasses.
 */
package it.dorriVia.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListItem{
	
	public abstract View getItemView(LayoutInflater mInflater, ViewGroup parent, View view);
	
	public static final int LISTITEM_MENUSPORTITEM = 1;
	public static final int LISTITEM_MENUSETTINGITEM = 2;
	public int getItemType()
	{return type;}

	public ListItem(int type){
		this.type = type;
	}
	
	public abstract int getViewResource();
	int type;
	
}

/*
 * Shows short messages using the custom toast_miverix layout. The static makeToast puts the text
 * into toastss_text, centres a new plain Toast on screen and shows it at once. The int overload
 * first looks up a string resource. An instance's show() instead swaps in a newly inflated layout
 * before showing the toast.
 */
package it.miverix.miverix;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import it.miverix.superscommesseresults.R;

public class ToastSS extends Toast {

	/**
	 * The context this toast's show() inflates with.
	 */
	Context ctx;
	public ToastSS(Context context) {
		super(context);
		ctx=context;
	}
	
	/**
	 * Inflates a fresh toast_miverix view on each call. Its text is not set here.
	 */
	public void show(){
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(R.layout.toast_miverix, null);
		this.setView(vi);
		super.show();
	}
	
	/**
	 * Builds a separate Toast rather than a ToastSS, shows it, and always returns null, so the
	 * return value carries nothing. length goes straight to setDuration, for example
	 * Toast.LENGTH_SHORT.
	 */
	public static Dialog makeToast(Context ctx, String string,int length) {

		 // inflate the layout toast_miverix.xml
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layouttoast = inflater.inflate(R.layout.toast_miverix, null);
        
        TextView textview = (TextView)layouttoast.findViewById(R.id.toastss_text);
        textview.setText(string);
        
        Toast mytoast = new Toast(ctx);
        mytoast.setView(layouttoast);
        mytoast.setDuration(length);
        // Zero offsets leave the toast exactly in the centre of the screen.
        mytoast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        mytoast.show();
        
		return null;
		
	}
	 
	/**
	 * Resolves the resource id to text with the context's resources and delegates to the String
	 * version, discarding its null result.
	 */
	public static void makeToast(Context ctx, int string_id,int length){
		makeToast(ctx,ctx.getResources().getString(string_id),length);
	}

}

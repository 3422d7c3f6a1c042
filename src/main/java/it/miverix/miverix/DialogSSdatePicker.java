/*
 * Shows the platform date picker as a fragment dialog, opened on today's date and titled with the
 * text passed in. The item type, picker type, reference id and title are written to the saved
 * state and read back in onCreate. A fragment rebuilt through the empty constructor therefore
 * keeps them. onDateSet turns the picked date into a Calendar and then switches on the picker
 * type.
 */
package it.miverix.miverix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.Calendar;

public class DialogSSdatePicker extends SherlockDialogFragment implements DatePickerDialog.OnDateSetListener {

	
	//TODO
	//Stabilire le tipologie del datepicker e attuare quindi tutte le
//	operazioni richieste

	
	public static final int T_MULTIREGDATEPICKER=1;
	
	private int _item_type=0;
	private int _type=0;
	private String ref_id=null;
	private String _dialog_title;

	/**
	 * These values live only in fields; onSaveInstanceState is what carries them across
	 * recreation.
	 */
	public DialogSSdatePicker(int item_type, int type,String id_ref, String dialog_title) {
		_type=type;
		ref_id= id_ref;
		_item_type=item_type;
		_dialog_title=dialog_title;
		
	}

	/**
	 * Used by Android to recreate the dialog; onCreate takes the values back from the saved state.
	 */
	public DialogSSdatePicker() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null and the constructor values stand. After recreation
		// they are read back under the same keys that onSaveInstanceState writes.
		if (savedInstanceState != null) {
			_item_type = savedInstanceState.getInt("item_type");
			_type = savedInstanceState.getInt("type");
			ref_id = savedInstanceState.getString("ref_id");
			_dialog_title = savedInstanceState.getString("dialog_title");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("item_type", _item_type);
		outState.putInt("type", _type);
		outState.putString("ref_id", ref_id);
		outState.putString("dialog_title", _dialog_title);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
        int mDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it passes
        // through unchanged.
        int mMonthOfYear = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);
        DatePickerDialog dp= new DatePickerDialog(getActivity(), this, mYear, mMonthOfYear, mDayOfMonth);
        dp.setTitle(_dialog_title);
        
		return dp;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		 final Calendar c = Calendar.getInstance();
		 // The picker also reports a zero-based month, which is what Calendar.set takes, so no
		 // shift is needed.
		 c.set(year, monthOfYear, dayOfMonth);
		 switch (_type) {
		 
		case T_MULTIREGDATEPICKER:
		 {
			if (ref_id!=null) {
			}

		 }
		break;
		default:
			break;
			
		}
        
        
	}
	
	

    public void onDismiss(DatePicker view) {
    }

}

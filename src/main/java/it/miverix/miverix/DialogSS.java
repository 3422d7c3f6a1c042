/*
 * Builds a custom dialog with no title bar. onCreate picks its layout from the type passed to the
 * constructor, and setters then fill it by looking views up by id. Those setters call
 * findViewById, so they only work after the dialog has been created by show or create, and the
 * list helpers also need their data fields set first. Two inner adapters draw rows from the
 * dialog's own fields. ContextListAdapter reads ContextItems, and BookMakerListAdapter reads
 * rowTexts and checkedItem and writes the chosen row back into checkedItem. Search results arrive
 * through the two notifySearchResult methods, which fill a spinner or toggle an error area
 * depending on subtype.
 */
package it.miverix.miverix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.miverix.superscommesseresults.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogSS extends Dialog implements android.content.DialogInterface.OnClickListener {

	/**
	 * ctx supplies resources, inflaters and activity starts for the dialog and both adapters; d is
	 * set to this dialog in onCreate.
	 */
	public Context ctx; public Dialog d;
	/**
	 * type is fixed by the constructor and selects the layout in onCreate; subtype, set by
	 * setDialogSSType, only steers the notifySearchResult methods.
	 */
	private int type=0;
	private int subtype=0;
	/**
	 * onCreate resets ContextItems to null and addListItem creates it lazily. notifySearchResult
	 * replaces it with one id per spinner row, with an empty id at index 0.
	 */
	private ArrayList<String> ContextItems = null;
	private boolean isPositiveButtonClickable = false;
	/**
	 * The list adapters and the search spinner share rowTexts, and its layout depends on the
	 * reader. It can be a header followed by name and odd pairs, groups of four, or a cancel row
	 * followed by decoded labels.
	 */
	private CharSequence[] rowTexts;
	/**
	 * Holds the selected row index for BookMakerListAdapter, which also updates it when a checkbox
	 * is ticked.
	 */
	private int checkedItem;
	private boolean xtB;
	private String xtS;
	
	/**
	 * The T_ values choose the layout in onCreate, and the ONE_BTN variants reuse the two-button
	 * layouts with one button hidden.
	 */
	public final static int T_SIMPLE_TWO_BTNS=10;
	public final static int T_SIMPLE_ONE_BTN=11;
	public final static int T_LIST_TWO_BTNS=20;
	public final static int T_LIST_CONTEXTLIKE=21;
	public final static int T_LIST_ONE_BTN=22;
	public final static int T_INPUT_NUM_DECIMAL=29;
	public final static int T_INPUT_NUM=30;
	public final static int T_PROGRESS_UNDETERMINED=31;
	public final static int T_DATEPICKER=32;
	public final static int T_INPUT_TEXT=33;
	public final static int T_LOGIN=34;
	public final static int T_INPUT_TEXTWITHCHECK=35;
	public final static int T_INPUT_TEXTFREE=36;
	public final static int T_INPUT_TEXTANDNUMSNOSPACES=37;
	public final static int T_ERROR=38;

	
	public final static int SETTINGS_NAVIGATION_CONTEXT=75;
	public final static int SHARE_APPLICAZIONE=99;
	
	private static final int CONSTANT_CHARSPACINGONTIPECLICK = 4;
	
	
	/**
	 * The MULTIREG_ values are subtypes. They pick the error text shown by
	 * notifySearchResult(JSONObject) and whether notifySearchResult(JSONArray) builds the spinner,
	 * and DROP also serves as a ContextListAdapter mode.
	 */
	public final static int MULTIREG_LOGIN=64;
	public final static int MULTIREG_USERDATA_TEXTINPUT=63;
	public final static int MULTIREG_USERDATA_SEARCHABLE=65 ;
	public final static int MULTIREG_USERDATA_INPUTNUM=66 ;
	public final static int MULTIREG_USERDATA_DROP=67;
	public final static int MULTIREG_USERDATA_MAIL=68;
	public final static int MULTIREG_USERDATA_FREETEXT=69;
	public final static int MULTIREG_USERDATA_USERNAME=70;
	public final static int MULTIREG_USERDATA_CF=71 ;
		
	/**
	 * Only stores the type; no views exist until onCreate runs on the first show or create.
	 */
	public DialogSS(Context context, int type_) {
		super(context);
		ctx=context;
		type=type_;
	}
	
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // The no-title feature has to be requested before setContentView, which the switch below
         // calls.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         d=this;
         // Any items added through addListItem before creation are dropped here, so items have to
         // be added after show or create.
         ContextItems= null;
         // Values with no case here, such as SETTINGS_NAVIGATION_CONTEXT or the MULTIREG_ values,
         // set no content view, so every later findViewById in this class returns null.
         switch (type) {
         
             
 		case T_SIMPLE_TWO_BTNS: setContentView(R.layout.dialogss_simpletwobtns); break;
 		case T_SIMPLE_ONE_BTN: 
 			// The one-button type reuses the two-button layout with the negative button hidden;
 			// T_LIST_ONE_BTN below hides the positive button instead.
 			setContentView(R.layout.dialogss_simpletwobtns); 
 			((Button) findViewById(R.id.dialogss_negativebtn)).setVisibility(View.GONE);
 			break;
 		case T_LIST_TWO_BTNS: setContentView(R.layout.dialogss_listtwobtns); break;
 		case T_LIST_ONE_BTN: 
 			setContentView(R.layout.dialogss_listtwobtns); 
 			((Button) findViewById(R.id.dialogss_positivebtn)).setVisibility(View.GONE);
 			break;
 		case T_LIST_CONTEXTLIKE: setContentView(R.layout.dialogss_listcontextlike); break;
 		case T_INPUT_NUM_DECIMAL: setContentView(R.layout.dialogss_inputnum_float); break;
 		case T_INPUT_NUM: setContentView(R.layout.dialogss_inputnum); break;
 		case T_INPUT_TEXT: setContentView(R.layout.dialogss_inputtext); break;
 		case T_LOGIN: setContentView(R.layout.dialogss_login); break;
 		case T_ERROR: setContentView(R.layout.dialogss_error); 
 					
 			break;
 		case T_INPUT_TEXTWITHCHECK: setContentView(R.layout.dialogss_inputtext_withcheck); break;
 		// The free-text type and the no-spaces type share one layout, and nothing in this class
 		// treats them differently.
 		case T_INPUT_TEXTFREE: setContentView(R.layout.dialogss_inputtextandnums); break;
 		case T_INPUT_TEXTANDNUMSNOSPACES: setContentView(R.layout.dialogss_inputtextandnums); break;
 		case T_PROGRESS_UNDETERMINED: 
 			setContentView(R.layout.dialogss_progress_undetermined);
 			// The loading animation is loaded with an accelerating interpolator and starts on the
 			// image as soon as the layout is set.
 			Animation animRotate = AnimationUtils.loadAnimation(ctx, R.anim.loading);
 	        animRotate.setInterpolator(new AccelerateInterpolator());
 	        
 	        findViewById(R.id.dialogss_loading_animatedimage).startAnimation(animRotate);
 	        
 	        break;
 		case T_DATEPICKER: setContentView(R.layout.dialogss_datepicker); break;
 		case SHARE_APPLICAZIONE: setContentView(R.layout.dialogss_share_applicazione); break;

 	
         default: break;
         }
 	}		
	 
	 /**
	  * Writes into the layout's own title view, because onCreate removed the window title, so the
	  * dialog has to be created first.
	  */
	 public void setTitle(String str) {
			TextView title = (TextView) findViewById(R.id.dialogss_title);
			title.setText(str);
			
		}
	@Override
	public void setTitle(int str_id) {
			setTitle(ctx.getResources().getString(str_id));
		}
	 
	/**
	 * Expects a layout that contains a dialogss_message view, whereas hideMessage checks for one
	 * first.
	 */
	public void setMessage(String str) {
			((TextView) findViewById(R.id.dialogss_message)).setText(str);
		}
	 public void setMessage(int str_id) {
			setMessage(ctx.getResources().getString(str_id));
		}

	 
	 public void hideMessage() {
		  // Does nothing when the current layout has no message view.
		  if(findViewById(R.id.dialogss_message)!=null)
		  findViewById(R.id.dialogss_message).setVisibility(View.GONE);
	
		 
	 }
	 
	 
	 /**
	  * The extras are read by the list adapters: rowTexts holds the row texts and checkedItem the index of the
	  * checked row.
	  */
	 public void setExtraString(String extS) {
		 xtS=extS;
	 }
	 public void setExtraBool(boolean extB) {
		 xtB=extB;
	 }
	 
	 public void setExtraCharArr(CharSequence[]  charSequences) {
		 rowTexts=charSequences;
	 }
	 
	 public void setExtraInt(int extI) {
		 checkedItem=extI;
	 }
	 
	 /**
	  * A null listener makes the button only dismiss. A non-null listener replaces that behaviour,
	  * so it has to call dismiss itself for the dialog to close.
	  */
	 public void setPositiveButton(String label, android.view.View.OnClickListener onclicklstnr) {
		 Button btn= (Button) findViewById(R.id.dialogss_positivebtn);
		 btn.setText(label);
		  if (onclicklstnr==null) 
			  btn.setOnClickListener(new android.view.View.OnClickListener()
		 			{
		 				@Override
		 				public void onClick(View v)
		 				{
		 				 dismiss();
		 				}
		 			});
		  else
			  btn.setOnClickListener(onclicklstnr);
		 
	 }
	 
	 public void setPositiveButton(int str_id, android.view.View.OnClickListener onclicklstnr) {
		 setPositiveButton(ctx.getResources().getString(str_id),onclicklstnr);

	 }
	 
	 /**
	  * Follows the same rule as setPositiveButton, where null means dismiss only. On the
	  * one-button simple type this button exists but stays hidden.
	  */
	 public void setNegativeButton(String label, android.view.View.OnClickListener onclicklstnr) {
		 Button btn= (Button) findViewById(R.id.dialogss_negativebtn);
		 btn.setText(label);
		 if (onclicklstnr==null)
			 btn.setOnClickListener(new android.view.View.OnClickListener()
			 		{
			 			@Override
			 			public void onClick(View v)
			 			{
			 			 dismiss();
			 			}
			 		});
		 	else  
		 		btn.setOnClickListener(onclicklstnr);
	 }
	 
	public void setNegativeButton(int str_id, android.view.View.OnClickListener onclicklstnr) {
		setNegativeButton(ctx.getResources().getString(str_id),onclicklstnr);

		 	 
	 }
	 
	
	 
	    
	/**
	 * Has to be set before results arrive, because the default value 0 matches no case in either
	 * notifySearchResult.
	 */
	public void setDialogSSType(int subt){
		subtype=subt;
		
	}
	

	 
	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		// The progress type ignores this callback and stays open until dismiss is called directly;
		// every other type closes.
		if(type!=T_PROGRESS_UNDETERMINED)
			this.dismiss();

	}
	
	/**
	 * The adapter reads the fields rowTexts and checkedItem, so setExtraCharArr and setExtraInt must be called
	 * first.
	 */
	private void setSingleChoiceItems(CharSequence[] rowTexts, int checkedItem)
	{
		ListView lv= (ListView) findViewById(android.R.id.list);
		lv.setAdapter(new BookMakerListAdapter(ctx,BookMakerListAdapter.TYPE_SINGLESELECT));
		
	}
	
	/**
	 * rowTexts must hold four entries per row.
	 */
	private void setAsChooseBkmList(CharSequence[] rowTexts) {
		ListView lv= (ListView) findViewById(android.R.id.list);
		lv.setAdapter(new BookMakerListAdapter(ctx,BookMakerListAdapter.TYPE_SINGLECLICK));
		lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				Intent i= new Intent(Intent.ACTION_VIEW);
				// Entry 4p+2 of row p is its URL; for example, row 2 opens rowTexts[10].
				i.setData(Uri.parse(DialogSS.this.rowTexts[(position *4)+2].toString()));
				ctx.startActivity(i);
				
			}
		
		});
		
		
	}
	
	/**
	 * Appends duplicates as well. Call it after the dialog is created, because onCreate sets
	 * ContextItems back to null.
	 */
	public void addListItem(String string)
	{
		if (ContextItems==null) ContextItems= new ArrayList<String>();
		ContextItems.add(string);
	
	}
	
	public void addListItem(int r_string_xml)
	{
		if (ContextItems==null) ContextItems= new ArrayList<String>();
		ContextItems.add(ctx.getResources().getString(r_string_xml));
	
	}
	
	/**
	 * Acts only when subtype is MULTIREG_USERDATA_SEARCHABLE and type is T_INPUT_TEXTWITHCHECK. It
	 * rebuilds rowTexts and ContextItems so that the same index names one choice in both, puts
	 * rowTexts on the spinner and opens it.
	 */
	public void notifySearchResult(JSONArray jArr)
	{
		switch (subtype) {
		case MULTIREG_USERDATA_SEARCHABLE:
			if(type==T_INPUT_TEXTWITHCHECK) {
				Log.e("DialogSS","NotifySearchResult") ;
				// Slot 0 is the fixed cancel entry, paired with an empty id, so results start at
				// index 1; for example, 3 results give 4 slots.
				rowTexts=new CharSequence[jArr.length()+1];
				ContextItems= new ArrayList<String>();
				rowTexts[0]="Annulla";
				ContextItems.add("");
						
				int toti=0;
				boolean avoidEE=false;
				if (((TextView) findViewById(R.id.dialogss_message)).getText().toString().equals("18")) avoidEE=true;
				// When the message reads "18" and exactly one result arrives, a result with id
				// "8095" is dropped and rowTexts shrinks to the single cancel row. Any other
				// single result goes to row 1. With another message, or more results, every result
				// is listed.
				if (avoidEE && jArr.length()==1) {
					try
					{
						
					 if (!jArr.getJSONObject(0).getString("id").equals("8095")) {
						// Labels are URL-decoded as UTF-8. An entry that fails to parse or decode
						// is skipped silently, leaving its rowTexts slot null.
						rowTexts[1]=URLDecoder.decode(jArr.getJSONObject(0).getString("label"),"UTF-8");
						ContextItems.add(jArr.getJSONObject(0).getString("id"));	 
					 }
					 else {
						 rowTexts= new CharSequence[1];
						 rowTexts[0]="Annulla";
						 
					 }
					}
					catch (JSONException | UnsupportedEncodingException e1)
					{
					}
					
				}
				else {
					 // Result i goes to row i+1. Its id is added only after its label decodes, so
					 // the two arrays stay index-aligned only while every entry succeeds.
					 toti=jArr.length();
					 for (int i=0; i<toti; i++) {
						 try
				{
					rowTexts[i+1]=URLDecoder.decode(jArr.getJSONObject(i).getString("label"),"UTF-8");
					ContextItems.add(jArr.getJSONObject(i).getString("id"));
				} catch (JSONException | UnsupportedEncodingException e1)
				{
				}
					 }
				}
			
				// The adapter wraps rowTexts as it stands, so the spinner shows exactly these
				// slots in order. performClick then opens the drop-down without a user tap.
				ArrayAdapter<CharSequence> spinnerAdapter= new ArrayAdapter<CharSequence>(ctx,android.R.layout.simple_spinner_item, rowTexts);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) findViewById(R.id.dialogss_spinner)).setAdapter(spinnerAdapter);
				((Spinner) findViewById(R.id.dialogss_spinner)).performClick();
				}
			
			
			break;
		
		default:
			break;
		}
			}
	
	
	
	
	
	/**
	 * Reads the "result" field. A value of "1" hides the error area and turns the positive button
	 * text white. Any other value shows the error area with a message chosen by subtype, and
	 * unlisted subtypes keep the current message text. A null result changes nothing, and a
	 * missing field is caught and only printed.
	 */
	public void notifySearchResult(JSONObject result)
	{
		try
			{
			if (result!=null) {
				if (result.getString("result").equals("1")) {
					findViewById(R.id.dialogss_errorll).setVisibility(View.GONE);
					isPositiveButtonClickable=true;
					((Button) findViewById(R.id.dialogss_positivebtn)).setTextColor(ctx.getResources().getColor(android.R.color.white));
						
				}
			 else {
				findViewById(R.id.dialogss_errorll).setVisibility(View.VISIBLE);
				 
				switch (subtype)
				{
				
				case DialogSS.MULTIREG_USERDATA_USERNAME:
					((TextView) findViewById(R.id.dialogss_errormessage)).setText(ctx.getResources().getString(R.string.multireg_userdatafrag_usernameerror2));
					break;
				case DialogSS.MULTIREG_USERDATA_MAIL:
					((TextView) findViewById(R.id.dialogss_errormessage)).setText(ctx.getResources().getString(R.string.multireg_userdatafrag_usernameerror4));
					break;
				case DialogSS.MULTIREG_USERDATA_CF:
					((TextView) findViewById(R.id.dialogss_errormessage)).setText(ctx.getResources().getString(R.string.multireg_userdatafrag_usernameerror6));
					break;
				default:break;
					
				}
				
			}
			
		}
		} catch (JSONException e)
			{
				e.printStackTrace();
			}	
		

				
		
	}
	


	private boolean validEmail(Editable editable)
	{
		Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
		return emailPattern.matcher(editable).matches();
	}
	
	
	
	
  /* ***************************** Content CLASSES ****************************************
   * ***************************************************************************************/
	public class ContextListAdapter extends BaseAdapter {
		 
	    private Context ctx;
	    private LayoutInflater inflater;
	    private int type;
	 
	    /**
	     * Rows are read from the dialog's ContextItems each time they are drawn, not copied here,
	     * and type decides what a row tap does.
	     */
	    public ContextListAdapter(Context ctx_, int type_) {
	        
	        ctx = ctx_;
	        type= type_;
	        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	       
	    }
	 
	    @Override
	    public int getCount() {
	        // A null list, as right after onCreate, gives zero rows.
	        return ContextItems!=null? ContextItems.size():0;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        // Returns the position itself, not the row text.
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // A recycled convertView is reused, and only its text and click listener are set
	        // again.
	        View vi = convertView;
	        if(convertView == null)
	            vi = inflater.inflate(R.layout.dialogss_contextmenu_item, null);
	 
	        
	        TextView rowText = (TextView) vi.findViewById(R.id.row_text);
	        
	        rowText.setText(ContextItems.get(position));
	        
	        switch (type)
			{
	        
			
	        case SETTINGS_NAVIGATION_CONTEXT:
	        	// In this mode a tap on any row just closes the dialog.
	        	vi.setOnClickListener(new android.view.View.OnClickListener() {
					
	        		@Override
					public void onClick(View v)
					{
	        			dismiss();
	        		}
				});
	        break;
	        case DialogSS.MULTIREG_USERDATA_DROP:
	        	vi.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}});
	        break;
	        default: break;
	        }
	        return vi;
	    }
	}
	

	
	/**
	 * Shows rows from the dialog's rowTexts with a logo matched by name. In mode 1 each row has a
	 * checkbox for single selection; in mode 2 a row tap opens a link.
	 */
	public class BookMakerListAdapter extends BaseAdapter {
		 
	    private Context ctx;
	    private LayoutInflater inflater;
	    private int type;
	    	    
	    /**
	     * Mode 1 reads rowTexts as a header followed by name and odd pairs. Mode 2 reads groups of
	     * four, with the name, link and odd at offsets 1 to 3.
	     */
	    private final static int TYPE_SINGLESELECT=1;
	    private final static int TYPE_SINGLECLICK=2;

	    /**
	     * Tracks the ticked row for uncheckOldItem, starting from the dialog's checkedItem.
	     */
	    int currentCheckedItem;
	    
	 //mette in relazione le posizioni dei loghi con l'array di bookmaker 
	    int Images [] = {R.drawable.icn888, R.drawable.betclic, R.drawable.betfair,R.drawable.betitaly,R.drawable.better,R.drawable.bwin,R.drawable.eurobet,R.drawable.giocodigitale,R.drawable.giocopiu,R.drawable.giocosportivo,R.drawable.intralot,R.drawable.isibet,R.drawable.iziplay,R.drawable.matchpoint,R.drawable.misterbet,R.drawable.netbet,R.drawable.paddypower,R.drawable.scommesseitalia,R.drawable.scommettendo,R.drawable.skiller,R.drawable.snai,R.drawable.totosi,R.drawable.unibet,R.drawable.williamhill,R.drawable.youbet,R.drawable.ic_blank_bookmaker};
	    /**
	     * Bookmakers[x] and Images[x] share one order, and Images has one extra final entry with
	     * no name here.
	     */
	    String Bookmakers []={"888","betclic","betfair","betitaly","better","bwin","eurobet","giocodigitale","giocopiu","giocosportivo","intralot","isibet","iziplay","matchpoint","misterbet","netbet","paddypower","scommesseitalia","scommettendo","skiller","snai","totosi","unibet","williamhill","youbet"};
	    int[] imagesAssociatedToBkm;
	    
	    public BookMakerListAdapter(Context ctx_, int type_) {
	        
	        ctx = ctx_;
	        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        type = type_;
	        // rowTexts must be set before construction. This array maps each name index of rowTexts to an
	        // index in Images and stays 0 at all other indexes.
	        imagesAssociatedToBkm = new int [rowTexts.length]; 
        	
        	for (int i=0;i<rowTexts.length;i++) {
        	 		// Mode 1 checks every odd index and mode 2 every index of the form 4p+1, which
        	 		// are the indexes that hold names in each layout.
        	 		if ( (type==TYPE_SINGLESELECT && i%2==1 && i!=0) || ( type==TYPE_SINGLECLICK && i%4==1 )) {
	        		boolean issetImage = false;
	        		for (int x=0;x<Bookmakers.length;x++) {
	        			// Spaces are removed and case is ignored before comparing, so a name "Ab
	        			// Cd" matches a list entry "abcd". The first match wins.
	        			if (rowTexts[i].toString().replace(" ","").equalsIgnoreCase(Bookmakers[x])) {
	        				imagesAssociatedToBkm[i]= x;
	        				issetImage = true;
	        				break;
	        			}
	        		}
	        		// Any unmatched name gets Images.length-1, which is the last drawable.
	        		if (!issetImage) {
	        			imagesAssociatedToBkm[i]= (Images.length-1);
	        		}
        		}
        	}
	        currentCheckedItem=checkedItem;
	       
	    }
	 
	    @Override
	    public int getCount() {
	    	// With 12 entries mode 2 gives 3 rows, and a remainder under 4 is not shown. In mode
	    	// 1, 7 entries give (7+1)/2 = 4 rows.
	    	if (type==TYPE_SINGLECLICK)
				return rowTexts.length/4;
			else
				// the header row, then one row for each name and odd pair
				return (rowTexts.length+1)/2;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    private void uncheckOldItem(){
	    	 // Runs only in mode 1, from a checkbox listener, before the new row is recorded.
	    	 // getChildAt is offset by the first visible row: with rows 5 to 9 visible, row 7 is
	    	 // child 2.
	    	 ListView lv= (ListView) findViewById(android.R.id.list);
	    	// Only visible rows have child views, and getChildAt counts from the first visible
	    	// row. An off-screen row is corrected when getView rebinds it against checkedItem.
	    	if (currentCheckedItem>=lv.getFirstVisiblePosition() && currentCheckedItem<=lv.getLastVisiblePosition()) {
	    		CheckBox chbox = (CheckBox) lv.getChildAt(currentCheckedItem-lv.getFirstVisiblePosition()).findViewById(R.id.dialogss_bkm_chbox);
	    		chbox.setChecked(false);
	    	}
	    	
	    
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View vi = null;
	        
	        if (type==TYPE_SINGLESELECT) {
		        // A fresh row view is inflated on every call and convertView is ignored, so no
		        // state from another row carries over.
		        vi = inflater.inflate(R.layout.dialogss_bkms_listitem, null);
		        TextView bkmname = (TextView) vi.findViewById(R.id.item_bkm_name);
		        TextView bkmodd = (TextView) vi.findViewById(R.id.item_bkm_odd);
		        ImageView bkmicon = (ImageView) vi.findViewById(R.id.item_bkm_icon);
		        // Row 0 shows rowTexts[0] alone, with no odd and no logo. Row p from 1 on shows name
		        // rowTexts[2p-1] and odd rowTexts[2p]; for example, row 3 uses 5 and 6.
		        if (position<2) {
		        	bkmname.setText(rowTexts[position]);
		        	if (position==1)
		        		bkmodd.setText(rowTexts[position+1]);
		        }
		        else {
			        bkmname.setText(rowTexts[position*2-1]);
			        bkmodd.setText(rowTexts[position*2]);
		        }
		        if (position!=0) {
		        	// position*2-1 is the name index, the same index the constructor filled in
		        	// imagesAssociatedToBkm.
		        	bkmicon.setImageResource(Images[imagesAssociatedToBkm[(position*2-1)]]);
		        	bkmicon.setVisibility(View.VISIBLE);
		        }
		        else  bkmicon.setVisibility(View.GONE);
		        
		        
		        	
		    
		        // The checkbox is set from checkedItem every time the row is drawn.
		        if (position==checkedItem)
		        ((CheckBox) vi.findViewById(R.id.dialogss_bkm_chbox)).setChecked(true);
		        else 	((CheckBox) vi.findViewById(R.id.dialogss_bkm_chbox)).setChecked(false) ;
		        ((CheckBox) vi.findViewById(R.id.dialogss_bkm_chbox)).setOnClickListener(new android.view.View.OnClickListener()
		        {
				
					@Override
					public void onClick(View v)
					{
						CheckBox ch= (CheckBox) v;
						// Ticking a box clears the old visible tick and records the new row.
						// Tapping the ticked box is undone by checking it again, so a tap cannot
						// clear the selection.
						if (ch.isChecked()) {
							uncheckOldItem();
							currentCheckedItem=position;
							// checkedItem holds the dialog's choice and is what getView compares against
							// when rows are rebound.
							checkedItem=position;
						}
						else 
							ch.setChecked(true);
					}
				});
	        }
	        
	     else	if (type==TYPE_SINGLECLICK) {
	    	 // Row p of mode 2 shows indexes 4p+1 to 4p+3, so row 1 uses 5, 6 and 7, and index 4p
	    	 // is not displayed.
	    	 vi = inflater.inflate(R.layout.list_item_scommesselv3, null);
	         TextView bkmname = (TextView) vi.findViewById(R.id.item_bkm_name);
	         TextView bkmurl = (TextView) vi.findViewById(R.id.item_bkm_url);
	         TextView bkmodd = (TextView) vi.findViewById(R.id.item_bkm_odd);
	         ImageView bkmicon = (ImageView) vi.findViewById(R.id.item_bkm_icon);
	         bkmname.setText(rowTexts[position*4+1]);
	         bkmurl.setText(rowTexts[position*4+2]);
	         bkmodd.setText(rowTexts[position*4+3]);
	         bkmicon.setImageResource(Images[imagesAssociatedToBkm[(position*4+1)]]);
	     }
	 
	        return vi;
	    }
	}
	
}

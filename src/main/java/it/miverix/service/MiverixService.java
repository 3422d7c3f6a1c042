/*
 * Runs a background service whose work on each timer tick depends on the mode held in TYPE: mode 0
 * only logs, 1 posts a status-bar notification, and 2 sends a Message to a Messenger supplied by
 * the caller. onCreate picks the starting mode from the stored "isServiceOn" setting and starts a
 * shared timer that fires every five seconds. onStartCommand can switch the mode and hand over the
 * Messenger. A broadcast with action ACTION and RQS set to 1 stops the service, and onDestroy
 * cancels the timer and unregisters the receiver.
 */
package it.miverix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.util.Log;

import it.miverix.superscommesseresults.R;
import it.miverix.utils.CacheManager;
import it.miverix.utils.DataHelperAdapterAppSettings;

import java.util.Timer;
import java.util.TimerTask;

public class MiverixService extends Service{

	private static final int MY_NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;
	private Notification myNotification;

	private CacheManager Cachemanager;


	Vibrator vibrator;

	int NOTIFY_ID = 0;

	String Oldrid = "";
	boolean notificationflag = false;

	int lastlength = 0;

	Messenger messenger;
	Message msg;

	private Timer timer1 = new Timer();
	private int result = 0;

	Context ctx;

	//some constants
	public static final int COMMAND_1_REQUESTLIST = 2;

	//type, 0 OFF, 1 ON (bg), 2 ON (visible)
	public static int tabService = 0;
	/**
	 * The timer thread reads this, while onStartCommand and the visible-mode fallback write it;
	 * values other than 0, 1 and 2 make a tick do nothing.
	 */
	private int TYPE = 0;
	
	//loop time, every 5 seconds
	private static long UPDATE_INTERVAL = 5000;

	//timer objects for the service
	private static Timer timer = new Timer();

	static final int RQS_STOP_SERVICE = 1;

	static final String ACTION = "NotifyServiceAction";

	private NotifyServiceReceiver notifyServiceReceiver;
	private boolean isReceiverRegistered = false;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		notifyServiceReceiver = new NotifyServiceReceiver();

		Log.e("SSservice","oncreate");

		// recupero lo stato del servizio dal DB
		// di sistema e decido come inizializzare
		// il servizio stesso
		
		DataHelperAdapterAppSettings dbHelper = new DataHelperAdapterAppSettings(this);
		dbHelper.open();
		String isServiceActive_STRING =  dbHelper.getSettingValueImmediate("isServiceOn");
		// An empty value means the setting was never stored, and it is treated like "1"; any other
		// value, such as "0", starts the service in mode 0.
		if(isServiceActive_STRING.equals("")){
			//first usage of the app from this device
			//turn service ON
			TYPE = 1;
		}else if (isServiceActive_STRING.equals("1")){
			TYPE = 1;
		}else{
			TYPE = 0;
		}

		//starts the service
		this._startService();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("downloadService","handledintent");
		if (intent != null) {

		  intent.getData();
		  
		  Bundle extras = intent.getExtras();
		  Log.e("downloadService",String.valueOf(extras));
		  if (extras != null) {
			  
			  // Any extras bundle must carry an Integer under "Type"; a missing value fails when
			  // it is unboxed.
			  int requestedType = (Integer) extras.get("Type");
			  TYPE = requestedType;
			  
			  // When the type is COMMAND_1_REQUESTLIST (2, the same value as visible mode), the
			  // stored messenger is kept. Visible mode then uses whatever Messenger an earlier
			  // start supplied, or falls back to mode 1 if there is none.
			  if(requestedType != COMMAND_1_REQUESTLIST){
				  messenger = (Messenger) extras.get("MESSENGER");
				  Log.e("downloadService",messenger.toString());
			  }
			  
		  }

		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected void onHandleIntent(Intent intent) {
		Log.e("downloadService","handledintent");
		  intent.getData();
		  Bundle extras = intent.getExtras();
		  Log.e("downloadService",String.valueOf(extras));
		  if (extras != null) {
			  messenger = (Messenger) extras.get("MESSENGER");
			  msg = Message.obtain();
			  Log.e("downloadService",messenger.toString());
			  Log.e("downloadService",msg.toString());
		  }

	}

	/**
	 * Starts the service
	 */
	private void _startService() {
		Log.e("downloadService","_startService");

		Cachemanager = new CacheManager(this);

		if (timer == null) {
			timer = new Timer();
		}

		// The first run comes after one second and the next ones every UPDATE_INTERVAL ms, on the
		// timer's own thread. A mode change therefore takes effect on the next tick.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				switch(TYPE){
				case 0:
					doServiceWorkAsOFF();
					break;
				case 1:
					doServiceWorkAsActive();
					break;
				case 2:
					doServiceWorkAsVisible();
					break;
				}
			}

		}, 1000, UPDATE_INTERVAL);

		Log.i(getClass().getSimpleName(), "SuperSService Timer started....");
	}

	private void doServiceWorkAsActive(){
		Log.e("DownloadService", "loop as ACTIVE");

		//TODO Magia
		//devo capire qual'è il tab attivo, se oggi o ultime...
		//se tabattivo oggi devo RIGHT 1
		//se tabattivo IERI devo RIGHT 2

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		// once: onDestroy unregisters it
		if (!isReceiverRegistered) {
			registerReceiver(notifyServiceReceiver, intentFilter);
			isReceiverRegistered = true;
		}

		notificationManager =
		(NotificationManager)
		getSystemService(
		Context.NOTIFICATION_SERVICE);

		myNotification = new Notification(R.drawable.logo_app,"Miverix",System.currentTimeMillis());

		Context context = getApplicationContext();
		String notificationTitle = "team 1" + " - " + "team 2";
		String notificationText = "risultato";

		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.it"));
		// started from outside an activity, so in a new task
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent
		= PendingIntent.getActivity(getBaseContext(),
		0, myIntent, 0);

		myNotification.defaults |= Notification.DEFAULT_SOUND;

		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		myNotification.setLatestEventInfo(context,
		notificationTitle,
		notificationText,
		pendingIntent);
		// Reusing MY_NOTIFICATION_ID replaces the earlier notification instead of stacking a new
		// one every five seconds.
		notificationManager.notify(MY_NOTIFICATION_ID, myNotification);

	}

	private void doServiceWorkAsVisible(){
		Log.e("MiverixService", "loop as VISIBLE");

		msg = Message.obtain();
		if (msg != null && messenger != null) {
			  // The client learns the current mode through arg1.
			  msg.arg1 = TYPE;
		  	try {
		  		messenger.send(msg);
		  		Log.e("Service", "message_sent");
		  	}
		  	catch (android.os.RemoteException e1) {
		  		Log.w(getClass().getName(), "Exception sending message", e1);
		  		//nothing could be sent, fall back to ACTIVE
		  		this.TYPE = 1;
		  	}
		}
		else{
			//nothing could be sent, fall back to ACTIVE
			this.TYPE = 1;
		}
	}

	private void doServiceWorkAsOFF(){
		Log.e("MiverixService", "loop as OFF");
		
	}
	
	//DA FARE
	public void getRightList(){



	}

	public CacheManager getMyCacheManager(){
		return this.Cachemanager;
	}

	/**
	 * Stops the service
	 */
	private void _shutdownService() {
		// After this the static timer is null, so a later _startService on any instance creates a
		// fresh one.
		if (timer != null) timer.cancel();
		timer = null;
		Log.i(getClass().getSimpleName(), "Timer stopped...");
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    this._shutdownService();
	    // The flag avoids unregistering a receiver that was never registered, which is the case
	    // when mode 1 never ran.
	    if (isReceiverRegistered) unregisterReceiver(notifyServiceReceiver);
	}
	
	/**
	 * Replies to the client with arg1 set to 10 and the intent's extras as obj. For status 0, 1 or
	 * 2 it adds text under "str" and the status under "risFraf"; any other status sends the extras
	 * unchanged. Nothing is sent without a messenger, and a RemoteException is only logged.
	 */
	public void SendListToActivity(Intent intentToAnswer, int status){
		if (intentToAnswer != null) {
			  intentToAnswer.getData();
			  Bundle extras = intentToAnswer.getExtras();
			  msg = Message.obtain();
			  if (msg != null && messenger != null) {
			    	msg.arg1 = 10;
				    switch(status){
				    case 0:
				    	extras.putString("str","ServicedRisCTRL" + " : " + "Ready");
				    	extras.putInt("risFraf", 0);
				    	break;
				    case 1:
				    	extras.putString("str","inizio caricamento");
				    	extras.putInt("risFraf", 1);
				    	break;
				    case 2:
				    	extras.putString("str","caricamento lista eventi di oggi completato");
				    	extras.putInt("risFraf", 2);
				    	break;
				    }
				    
				    msg.obj = extras;
			    	try {
			    			messenger.send(msg);
			    			Log.e("Service", "message_sent");
			    	}
			    	catch (android.os.RemoteException e1) {
			    		Log.w(getClass().getName(), "Exception sending message", e1);
			    	}
			  }
		}
	}
	
	public class NotifyServiceReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing RQS extra reads as 0 and is ignored.
			int rqs = intent.getIntExtra("RQS", 0);
			if (rqs == RQS_STOP_SERVICE){
				// stopSelf leads to onDestroy, which cancels the timer and unregisters this
				// receiver.
				MiverixService.this.stopSelf();
			}
		}

	}

}

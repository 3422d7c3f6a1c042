/*
 * Starts MiverixService whenever a broadcast reaches this receiver. The intent's action is not
 * checked, so any broadcast it is registered for starts the service.
 */
package it.miverix.miverix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.miverix.service.MiverixService;

public class SSbootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, MiverixService.class);
        context.startService(myIntent);
    }

}

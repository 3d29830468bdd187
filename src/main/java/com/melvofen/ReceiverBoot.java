/*
 * Starts the Notificacion service whenever this receiver gets any broadcast, whatever the intent's
 * action.
 */
package com.melvofen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBoot extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{		
		 // The incoming intent is not checked, and none of its extras are passed on.
		 Intent nuevoIntent = new Intent(context,Notificacion.class);
		 context.startService(nuevoIntent); 
	}
	
}

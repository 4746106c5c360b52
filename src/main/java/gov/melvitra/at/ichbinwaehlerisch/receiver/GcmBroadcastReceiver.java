/*
 * Receives push broadcasts, logs each one and hands the same intent, readdressed to
 * GcmIntentService, to startWakefulService, which keeps the device awake until that service calls
 * completeWakefulIntent when it finishes.
 */
package gov.melvitra.at.ichbinwaehlerisch.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.services.GcmIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging sits in its own try so a failure while printing the intent or its extras cannot
		// stop the service from being started.
		try {
			Log.v( GcmBroadcastReceiver.class.getSimpleName(), "[onReceive] " + intent );
			Log.v( GcmBroadcastReceiver.class.getSimpleName(), "[onReceive] " + intent.getExtras() );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName( context.getPackageName(),
				GcmIntentService.class.getName() );

		// Start the service, passing the WakefulBroadcastReceiver's Intent.
		startWakefulService( context, (intent.setComponent( comp )) );
		try {
			setResultCode( Activity.RESULT_OK );
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
	
}

/*
 * Handles each push message on the IntentService worker thread after GcmBroadcastReceiver has
 * started it. onHandleIntent checks the message type and then the action extra. Depending on the
 * action, it posts a notification that opens a screen, stores the unread flag in default shared
 * preferences, or sends a local reload broadcast. The four show methods build the same style of
 * notification and differ in target activity, notification id and, for invites, extras; each
 * reassigns the shared notificationManager field before using it.
 */
package gov.melvitra.at.ichbinwaehlerisch.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.BallotActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.NotificationsActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.SplashActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.StartQuizActivity;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;
import gov.melvitra.at.ichbinwaehlerisch.receiver.GcmBroadcastReceiver;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.DetailResponse;
import unnamed.GcmInstanceId;
import unnamed.QuizApi;

/**
 * Google Cloud Messaging Service functionality
 */

public class GcmIntentService extends IntentService {
	
	private static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * The name given to IntentService names its worker thread, which handles intents one at a
     * time.
     */
    public GcmIntentService() {
        super( TAG );
    }

    private NotificationManager notificationManager;

    /**
     * Opens NotificationsActivity on tap; the fixed id 1 means a newer list notification replaces
     * the one still shown.
     */
    private final void showListNotification( final Context context, final String message ) {
		Log.w( TAG, "[actionNotificationList]" );
		this.notificationManager = ((NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ));
    	
    	PendingIntent contentIntent = PendingIntent.getActivity( this, 0, new Intent( this, NotificationsActivity.class ), 0 );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
			.setAutoCancel( true )
			.setSmallIcon( R.drawable.ic_stat_name )
			.setContentTitle( getString( R.string.app_name ))
			.setStyle( new BigTextStyle().bigText( message ))
			.setContentText( message );
		
		builder.setContentIntent( contentIntent );
		notificationManager.notify( 1, builder.build() );
	}

    /**
     * Builds a StartQuizActivity intent carrying the quiz id and the opponent as JSON, posted
     * under a time-based id so several invites can be shown at once.
     */
    private void showInviteNotification( Context context, String message, String quiz, String opponent ) {
    	this.notificationManager = ((NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ));
    	
    	// Runs on the worker thread; an exception here or in the parsing below leaves before
    	// anything is shown and is caught in onHandleIntent's invite case.
    	DetailResponse detail = QuizApi.getDetail( context, opponent, String.valueOf( UserData.TYPE ), "0" );
    	
		UserData opponentData = new Gson().fromJson( detail.detail, UserData.class );

		// The opponent goes back to JSON so it travels as a String extra.
		String userObjectJson = new Gson().toJson( opponentData );
		
    	Intent startIntent = new Intent( this, StartQuizActivity.class );
    	startIntent.putExtra( "quizid", quiz );
    	startIntent.putExtra( "opponent", userObjectJson );
    	
    	// PendingIntents are not told apart by their extras, so the request code, the time as the
    	// notification id below uses it, keeps invites separate.
    	PendingIntent contentIntent = PendingIntent.getActivity( this, (int)System.currentTimeMillis(), startIntent, PendingIntent.FLAG_ONE_SHOT );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
			.setAutoCancel( true )
			.setSmallIcon( R.drawable.ic_stat_name )
			.setContentTitle( getString( R.string.app_name ))
			.setStyle( new BigTextStyle().bigText( message ))
			.setContentText( message );
		
		builder.setContentIntent( contentIntent );
		// The millisecond clock cast to int gives each invite a new id, so earlier invites stay
		// visible instead of being replaced.
		notificationManager.notify( (int)System.currentTimeMillis(), builder.build() );
	}

    /**
     * Used for the error types and for action-less messages; it opens SplashActivity under id 0,
     * so each one replaces the previous.
     */
    private void showSplashNotification( final String message ) {
    	this.notificationManager = ((NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ));
    	
    	PendingIntent contentIntent = PendingIntent.getActivity( this, 0, new Intent( this, SplashActivity.class ), 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
			.setAutoCancel( true )
			.setSmallIcon( R.drawable.ic_stat_name )
			.setContentTitle( getString( R.string.app_name ))
			.setStyle( new BigTextStyle().bigText( message ))
			.setContentText( message );
		
		builder.setContentIntent( contentIntent );
		notificationManager.notify( 0, builder.build() );
	}
	
	/**
	 * The fixed id 2, apart from list (1) and splash (0), lets one notification of each kind be
	 * shown at the same time.
	 */
	private final void showVotingPaperNotification( final Context context, final String message ) {
		Log.w( TAG, "[actionVotingPaper]" );
		this.notificationManager = ((NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE ));

    	PendingIntent contentIntent = PendingIntent.getActivity( this, 0, new Intent( this, BallotActivity.class ), 0 );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this )
			.setAutoCancel( true )
			.setSmallIcon( R.drawable.ic_stat_name )
			.setContentTitle( getString( R.string.app_name ))
			.setStyle( new BigTextStyle().bigText( message ))
			.setContentText( message );
		
		builder.setContentIntent( contentIntent );
		notificationManager.notify( 2, builder.build() );
	}
	
    /**
     * Exceptions below, including the one from a null extras Bundle, land in catches that only
     * print them, so the remaining steps for that message are skipped.
     */
    @Override
    protected void onHandleIntent( Intent intent ) {
    	try {
    		Bundle extras = intent.getExtras();
    		GcmInstanceId gcm = GcmInstanceId.getInstance( this );
    		String messageType = gcm.getMessageType( intent );
    		// Messages with no extras are ignored.
    		if( !extras.isEmpty() ) {
    			// Both error types show the raw extras text through the splash notification.
    			if( "send_error".equals( messageType )) {
    				showSplashNotification( "Send error: " + extras.toString());
    			} else if( "deleted_messages".equals( messageType )) {
    				showSplashNotification( "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
    			} else if( "gcm".equals( messageType )) {
    				String message = extras.getString( "message" );
            		String action = extras.getString( "action" );
    				final Context context = this;
    				Log.d( TAG, "onHandleIntent " + (action == null ? "action null" : action) + (" / " + (message == null ? "message null" : message )));
    				// A null or empty action goes to the splash branch below; an action matching
    				// none of the four cases does nothing.
    				if( action != null && action.length() > 0 ) {
	    				switch( action ) {
	    				case "silent":
	    					try {
	    	            		// The badge is a string: "3" stores unread true, "0" stores false,
	    	            		// "-1" changes nothing, and a missing or non-numeric value throws
	    	            		// and is only printed.
	    	            		int count = Integer.valueOf( extras.getString( "badge" ));
	    	            		Log.i( TAG, "Notification badge count set to " + count );
	    	            		if( count >= 0 ) {
	    	                		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
	    	                		Editor editor = preferences.edit();
	    							editor.putBoolean( "unread", count > 0 );
	    	                		editor.commit();
	                				// Here the reload depends on a valid badge;
	                				// LocalBroadcastManager delivers it only to receivers
	                				// registered in this process.
	                				LocalBroadcastManager.getInstance( this ).sendBroadcast( new Intent( "reload" ));
	                			}
	    					} catch( Exception e ) {	
	    						e.printStackTrace();
	    					}
	    					
	    					break;
	    					
	    				case "invite":
	    					try {
	                			// The message arrives URL-encoded, so a%20b becomes "a b"; the
	                			// actions below decode it the same way.
	                			String msg = URLDecoder.decode( message, "UTF-8" );
	                			
	                			String id = extras.getString( "id" );
	                			String opponent = extras.getString( "opponent" );
	                			showInviteNotification( context, msg, id, opponent );
	                			
	                			// The nested try lets a bad badge still reach the reload broadcast
	                			// below.
	                			try {
		    	            		int count = Integer.valueOf( extras.getString( "badge" ));
		    	            		Log.i( TAG, "Notification badge count set to " + count );
		    	            		if( count >= 0 ) {
		    	                		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
		    	                		Editor editor = preferences.edit();
		    							editor.putBoolean( "unread", count > 0 );
		    	                		editor.commit();
		                			}
		    					} catch( Exception e ) {	
		    						e.printStackTrace();
		    					}
	                			
	    						// Skipped only when decoding or showInviteNotification throws.
	    						LocalBroadcastManager.getInstance( this ).sendBroadcast( new Intent( "reload" ));
	    					} catch( Exception e ) {	
	    						e.printStackTrace();
	    					}
	    					
	    					break;    					
	    				// Only UnsupportedEncodingException is caught here; other failures, such
	    				// as a missing message, go to the outer catch.
	    				case "votingpaper":
	                		try {
								String msg = URLDecoder.decode( message, "UTF-8" );
	    						showVotingPaperNotification( context, msg );
							} catch( UnsupportedEncodingException e ) {
								e.printStackTrace();
							}
	                		
	                		break;
	    					
	    				case "notifications":
	    					try {
								// The reload is sent only after the list notification was posted.
								showListNotification( context, URLDecoder.decode( message, "UTF-8" ));
								LocalBroadcastManager.getInstance( this ).sendBroadcast( new Intent( "reload" ));
							} catch( UnsupportedEncodingException e ) {
								e.printStackTrace();
							}
	    					break;
	    				}
    				} else {
    					try {
							showSplashNotification( URLDecoder.decode( message, "UTF-8" ));
						} catch( UnsupportedEncodingException e ) {
							e.printStackTrace();
						}
    				}
    				Log.i( TAG, "Received: " + messageType );
    	            Log.i( TAG, "Received: " + extras.toString() );
                }
            }
    	} catch( Exception e ) {
    		e.printStackTrace();
    	} finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver, also after a failure.
            GcmBroadcastReceiver.completeWakefulIntent( intent );
    	}
    }
}

/*
 * Stand-in for the second (obfuscated) copy of the support library's internal notification
 * data (not in the served 25.3.1 API), read by ar: the same fields as NotificationData2, under
 * the letters ar reads.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class ao {
    Context a;
    Notification B = new Notification();
    CharSequence b;
    CharSequence c;
    CharSequence h;
    RemoteViews f;
    int i;
    PendingIntent d;
    PendingIntent e;
    Bitmap g;
    int o;
    int p;
    boolean q;
    boolean k = true;
    boolean l;
    int j;
    CharSequence n;
    boolean v;
    ArrayList<String> C = new ArrayList<String>();
    Bundle x;
    String r;
    boolean s;
    String t;
    ArrayList<Notification.Action> u = new ArrayList<Notification.Action>();
    Notification.Style m;
}

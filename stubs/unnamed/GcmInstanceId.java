/*
 * Stand-in for the GCM push registration (Play services are not served), used by GcmRegistrar
 * and GcmIntentService. register hands out a token made here, with no network; getMessageType
 * reads the type that a push intent carries in its "message_type" extra ("gcm" when absent).
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public final class GcmInstanceId {
    private static GcmInstanceId instance;
    private final Context context;

    private GcmInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new GcmInstanceId(context);
        }
        return instance;
    }

    /** A new token for this app and the given senders; throws for a missing sender id. */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // The token is made on the device from the package name, the first sender id and a random
        // UUID, and any further sender ids are ignored; GCM registration asks the GCM servers for
        // a token instead.
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}

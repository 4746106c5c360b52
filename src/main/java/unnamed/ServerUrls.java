package unnamed;

import android.content.Context;

public final class ServerUrls {

	private static final String[] STAGE_SERVERS = { "https://t1.api.example:8443/quiz/v11/json/" };
	private static final String[] PROD_SERVERS = {
			"https://p1.api.example:8443/quiz/v11/json/",
			"https://p2.api.example:8443/quiz/v11/json/" };

	public static String[] getServerUrls(Context context) {
		// When set, the "quiz.server.url" system property (the local stand-in server) is the only url.
		String standIn = System.getProperty("quiz.server.url");
		if (standIn != null) {
			return new String[] { standIn };
		}
		// The switch value is fixed at 2, so the production list is always returned. The shared
		// array itself is handed out, not a copy.
		switch (2) {
		case 2:
			return PROD_SERVERS;
		}
		return STAGE_SERVERS;

	}
}

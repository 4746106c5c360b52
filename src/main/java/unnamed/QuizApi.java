/*
 * Static wrappers that turn each app action into one request to the server and hand back the
 * parsed reply. Every method fills a parameter map with a numeric request code, usually the stored
 * user id and token, plus its own arguments, then calls ApiClient.sendRequest with a servlet name
 * and an optional body object. Action calls return the BaseJsonResponse unchanged, or null when no
 * reply came; list calls map the raw ListResponse items into typed lists with the shared Gson
 * instance. The only mutable state kept between calls is a weakly held FAQ list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.api.models.BaseJsonItem;
import gov.melvitra.at.ichbinwaehlerisch.api.models.EditUserData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizAnswerData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * All members are static; the class holds no instance state.
 */
public class QuizApi {
	private static final String tag = QuizApi.class.getSimpleName();
	/**
	 * One Gson instance serves all methods; list results are converted by writing items to a JSON
	 * tree and reading the tree back with a TypeToken for the target element class.
	 */
	private static final Gson jsonMapper = new Gson();

	// API calls

	public static BaseJsonResponse bindUser(Context context) {
		Map<String, Object> mP = new HashMap<String, Object>();
		// Request codes are only unique per servlet: 200 means saveQuiz on interactionservlet but
		// getParties on listservlet, so a code must always be changed together with its servlet
		// name.
		mP.put("request", 30);

		// Id and token come from UserPrefs and are only added when non-null, so a user with
		// nothing stored still sends the request, just without these keys.
		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}
		// No body object is sent; all inputs travel in the parameter map.
		BaseJsonResponse respPart = ApiClient.sendRequest(context, "handshakeservlet", mP, null);
		// The status is not checked here; callers must test statusCode or isSuccess on the
		// returned object.
		Log.i(tag, "[bindUser] " + respPart);
		if (respPart != null) {
			return respPart;
		} else {
			return null;
		}
	}

	public static BaseJsonResponse resetPassword(Context context, String mail) {
		Map<String, Object> mP = new HashMap<String, Object>();
		// Only the mail address is sent; stored id and token are not added.
		mP.put("request", 60);
		mP.put("mail", mail);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "handshakeservlet", mP, null);
		Log.i(tag, "[resetPWD] " + respPart);

		if (respPart != null) {

			return respPart;

		} else {

			return null;

		}
	}

	/**
	 * edits the user by server-request
	 * 
	 * @param context
	 *            current context
	 * @param pin
	 *            pin
	 * @return response or null
	 */
	public static BaseJsonResponse editUser(Context context, final String pin, final EditUserData userData) {
		Map<String, Object> mP = new HashMap<String, Object>();
		mP.put("request", 50);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		// The pin key is put even when pin is null, since HashMap stores a null value.
		mP.put("pin", pin);

		// userData is passed as the request body beside the parameters.
		BaseJsonResponse respPart = ApiClient.sendRequest(context, "handshakeservlet", mP, userData);
		Log.i(tag, "[editUser] " + respPart);
		if (respPart != null) {
			return respPart;
		} else {
			return null;
		}
	}

	public static BaseJsonResponse saveQuiz(final Context context, final String quizId, final QuizAnswerData answerList) {
		Map<String, Object> mP = new HashMap<String, Object>();
		mP.put("request", 200);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}
		// quizId is put even when null, unlike startQuiz, which leaves the key out.
		mP.put("quizid", quizId);
		// The answer list is sent as the request body.
		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", mP, answerList);
		Log.i(tag, "[saveQuiz] " + respPart);
		if (respPart != null) {
			return respPart;

		} else {
			return null;
		}
	}

	public static BaseJsonResponse startQuiz(final Context context, final String quizId, final String opponent,
			final int random) {
		Map<String, Object> mP = new HashMap<String, Object>();
		mP.put("request", 100);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}
		// quizid, opponent and random are each added only when given, so a call with none of them
		// sends just the code and the stored credentials.
		if (quizId != null) {
			mP.put("quizid", quizId);
		}
		if (opponent != null) {
			mP.put("opponent", opponent);
		}
		// Only the value 1 is sent: random=1 adds random=1 to the map, while 0 or any other number
		// leaves the key out.
		if (random == 1) {
			mP.put("random", random);
		}

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", mP, null);
		Log.i(tag, "[startQuiz] " + respPart);
		if (respPart != null) {
			return respPart;

		} else {
			return null;
		}
	}

	public static BaseJsonResponse authToken(final Context context, final String username, final String pin,
			final String udid) {
		final Map<String, Object> requestParams = new HashMap<String, Object>();
		// Credentials come only from the arguments; no stored id or token is added.
		requestParams.put("request", 40);
		requestParams.put("username", username);
		requestParams.put("pin", pin);
		requestParams.put("udid", udid);

		BaseJsonResponse resp = ApiClient.sendRequest(context, "handshakeservlet", requestParams, null);
		Log.i(tag, "[authToken] " + resp);

		return resp;

	}

	public static BaseJsonResponse registerUser(final Context context, final String mail, final String username,
			final String pin, final String base64EncodedImage) {
		// The new user's fields travel as a UserData body, not as map parameters.
		final UserData data = new UserData();
		data.username = username;
		data.pin = pin;
		data.eMail = mail;
		// Without an image, imageData keeps whatever value UserData gives it by default.
		if (base64EncodedImage != null)
			data.imageData = base64EncodedImage;

		final Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("request", 20);

		BaseJsonResponse resp = ApiClient.sendRequest(context, "handshakeservlet", requestParams, data);

		Log.i(tag, "[createUser] " + resp);

		if (resp != null) {

			try {

				// The cast only checks the runtime type: a reply of another type throws
				// ClassCastException, which is logged, and resp is returned unchanged in both
				// cases.
				resp = (DetailResponse) resp;

			} catch (ClassCastException e) {
				Log.i(tag, "BaseJsonResponse cannot be cast to DetailResponse");
			}

		}

		return resp;

	}

	/**
	 * getParties
	 * 
	 * @param context
	 *            calling context
	 * @param index
	 *            paging index
	 * @param items
	 *            paging items
	 * @return List<PartyData>
	 */

	public static List<PartyData> getParties(final Context context, final String index,
			final String items) {

		final Map<String, Object> m = new HashMap<String, Object>();
		m.put("request", 200);
		// Paging index and count are passed as strings and left out when null.
		if (index != null)
			m.put("pagingindex", index);
		if (items != null)
			m.put("pagingresults", items);

		BaseJsonResponse resp = ApiClient.sendRequest(context, "listservlet", m, null);
		Log.i(tag, "[getParties] " + resp);
		// partyList is the empty fallback returned on failure; it is never filled.
		Vector<PartyData> partyList = new Vector<PartyData>();

		// No response or a non-200 status gives an empty list, a non-list response gives null, and
		// a list with null items gives an empty list.
		try {
			// Any status other than 200 is treated as failure, even when the reply is a
			// ListResponse with items.
			if (resp == null || resp.statusCode != 200) {
				Log.w(tag, "[getParty] get Parties failed " + (resp == null ? "- response is null" : resp.errorMessage));
				return partyList;
			}
			if (!(resp instanceof ListResponse)) {
				Log.w(tag, "[getParty] cannot cast response");
				return null;
			}
			ListResponse lResp = (ListResponse) resp;
			if (lResp != null && lResp.items != null) {
				// Items go to a JSON tree and back so Gson builds an ArrayList of PartyData,
				// mapping each element's keys onto PartyData fields; keys with no matching field
				// are ignored.
				return jsonMapper.fromJson(jsonMapper.toJsonTree(lResp.items), new TypeToken<ArrayList<PartyData>>() {
				}.getType());
			}
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}
		return partyList;

	}

	/**
	 * reads each raw item as user or notification by its type, other types are skipped
	 */
	private static List<BaseJsonItem> parseItems(final ListResponse listResponse) {

		// Each element is parsed twice: first as BaseJsonItem only to read its type, then again
		// from the same JSON as the class that type selects.
		List<BaseJsonItem> list = new ArrayList<BaseJsonItem>();
		BaseJsonItem item = null;

		// A null response yields an empty list.
		if (listResponse != null) {

			for (int i = 0; i < listResponse.items.size(); i++) {

				item = jsonMapper.fromJson(listResponse.items.get(i), BaseJsonItem.class);

				switch (item.getType()) {

				case UserData.TYPE:
					item = jsonMapper.fromJson(listResponse.items.get(i), UserData.class);
					break;
				case NotificationData.TYPE:
					item = jsonMapper.fromJson(listResponse.items.get(i), NotificationData.class);
					break;

				default:
					item = null;
					break;

				}

				// Only mapped elements are added, so the result can be shorter than items and
				// original positions are not kept.
				if (item != null)
					list.add(item);

			}

		}

		return list;

	}

	/**
	 * caches FAQs
	 */

	private static WeakReference<List<FAQData>> faqCache = null;

	// Scorliste
	public static List<UserData> getHighscoreList(final Context context, final String week) {

		final Map<String, Object> m = new HashMap<String, Object>();
		// 700 is also used by saveUserPosition, but on interactionservlet.
		m.put("request", 700);
		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			m.put("userid", userId);
		}
		if (authToken != null) {
			m.put("token", authToken);
		}
		if (week != null)
			m.put("week", week);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "listservlet", m, null);

		// The status is only logged; parsing below runs the same way for a failed reply.
		if (respPart != null) {
			if (respPart.statusCode != 200) {
				Log.i(tag, "[getHighscoreList] " + respPart.errorMessage);
			} else {
				Log.i(tag, "[getHighscoreList] get notifications - ok");
			}
		} else {
			Log.i(tag, "[getHighscoreList] response is null");
		}
		// The empty Vector is the fallback only for a cast failure; on success userList is
		// replaced by Gson's ArrayList.
		List<UserData> userList = new Vector<UserData>();

		try {
			// A null reply casts without error and parseItems turns it into an empty list; a reply
			// of another type throws ClassCastException, caught below, leaving userList as the
			// empty Vector.
			ListResponse lResp = (ListResponse) respPart;
			final List<BaseJsonItem> rawItems = parseItems(lResp);
			// Every kept item, user or notification, is written back to JSON and read as UserData,
			// so notification entries also come out as UserData objects.
			userList = jsonMapper.fromJson(jsonMapper.toJsonTree(rawItems), new TypeToken<ArrayList<UserData>>() {
			}.getType());
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}
		return userList;

	}

	/**
	 * getFAQs
	 * 
	 * @param context
	 *            calling context
	 * @param index
	 *            paging index
	 * @param items
	 *            paging items
	 * @return List<FAQData>
	 */

	public static List<FAQData> getFAQs(final Context context, final String index, final String items) {

		// The cache is checked before the paging arguments are read, so a cached list is returned
		// whatever index and items are. As a WeakReference it may be cleared by garbage collection
		// once no caller holds the list, which makes the next call send a fresh request.
		if (faqCache != null && faqCache.get() != null) {
			return faqCache.get();
		}

		final Map<String, Object> m = new HashMap<String, Object>();
		// startQuiz uses the same code 100, but on interactionservlet.
		m.put("request", 100);
		if (index != null)
			m.put("pagingindex", index);
		if (items != null)
			m.put("pagingresults", items);

		BaseJsonResponse resp = ApiClient.sendRequest(context, "listservlet", m, null);
		Log.i(tag, "[getFAQs] " + resp);
		List<FAQData> faqList = new Vector<FAQData>();

		try {
			if (resp == null || resp.statusCode != 200) {
				Log.w(tag, "[getFAQ] get FAQs failed " + (resp == null ? "- response is null" : resp.errorMessage));
			} else {
				if (!(resp instanceof ListResponse)) {
					Log.w(tag, "[getFAQ] cannot cast response");
					// Unlike the failure branch above, a reply of the wrong type gives null rather
					// than an empty list.
					return null;
				}
				ListResponse lResp = (ListResponse) resp;
				// A list reply with null items caches and returns the empty Vector.
				if (lResp != null && lResp.items != null) {
					faqList = jsonMapper.fromJson(jsonMapper.toJsonTree(lResp.items), new TypeToken<ArrayList<FAQData>>() {
					}.getType());
				}
				// Only the server's list is cached; after a failed request the next call asks
				// again.
				faqCache = new WeakReference<List<FAQData>>(faqList);
			}

		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}
		return faqList;

	}

	/**
	 * searches users
	 * 
	 * @param context
	 *            current context
	 * @param filter
	 *            search text
	 * @param index
	 *            paging index
	 * @param items
	 *            pagingItems
	 * @return users
	 */
	public static List<UserData> getUsers(final Context context, final String filter, final String index,
			final String items) {

		final Map<String, Object> m = new HashMap<String, Object>();
		// unfollow sends the same code 400 to interactionservlet.
		m.put("request", 400);
		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			m.put("userid", userId);
		}
		if (authToken != null) {
			m.put("token", authToken);
		}

		// search is put even when filter is null.
		m.put("search", filter);
		if (index != null)
			m.put("pagingindex", index);
		if (items != null)
			m.put("pagingresults", items);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "listservlet", m, null);

		if (respPart != null) {
			if (respPart.statusCode != 200) {
				Log.i(tag, "[getUsers] " + respPart.errorMessage);
			} else {
				Log.i(tag, "[getUsers] get users - ok");
			}
		} else {
			Log.i(tag, "[getUsers] response is null");
		}

		List<UserData> userList = new Vector<UserData>();

		try {
			// Same mapping as getHighscoreList: a null reply gives an empty list, a non-list reply
			// the empty Vector.
			ListResponse lResp = (ListResponse) respPart;
			final List<BaseJsonItem> rawItems = parseItems(lResp);
			userList = jsonMapper.fromJson(jsonMapper.toJsonTree(rawItems), new TypeToken<ArrayList<UserData>>() {
			}.getType());
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}

		return userList;

	}

	// Spieler in der Nähe
	public static List<UserData> getUserNearby(final Context context, final String latitude, final String longitude,
			final String index, final String items) {

		final Map<String, Object> m = new HashMap<String, Object>();
		m.put("request", 600);
		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			m.put("userid", userId);
		}
		if (authToken != null) {
			m.put("token", authToken);
		}

		// Coordinates are passed as the given strings, with no parsing or range check, and are put
		// even when null.
		m.put("latitude", latitude);
		m.put("longitude", longitude);

		if (index != null)
			m.put("pagingindex", index);
		if (items != null)
			m.put("pagingresults", items);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "listservlet", m, null);
		Log.i(tag, "[getUserNearby] " + respPart);
		if (respPart != null) {
			if (respPart.statusCode != 200) {
				Log.i(tag, "[getUserNearby] " + respPart.errorMessage);
			} else {
				Log.i(tag, "[getUserNearby] get users nearby - ok");
			}
		} else {
			Log.i(tag, "[getUserNearby] response is null");
		}
		List<UserData> userList = new Vector<UserData>();

		try {
			// Same fallbacks as getHighscoreList: no reply gives an empty list, a reply of another
			// type the empty Vector.
			ListResponse lResp = (ListResponse) respPart;
			final List<BaseJsonItem> rawItems = parseItems(lResp);
			userList = jsonMapper.fromJson(jsonMapper.toJsonTree(rawItems), new TypeToken<ArrayList<UserData>>() {
			}.getType());
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}

		return userList;

	}

	/**
	 * get Detail information
	 * 
	 * @param context
	 *            current context
	 * @param id
	 *            id
	 * @param type
	 *            type
	 * @return detailResponse or null
	 */
	public static DetailResponse getDetail(final Context context, final String id, final String type, final String pid) {
		final Map<String, Object> mP = new HashMap<String, Object>();
		mP.put("request", 1);
		// id, type and pid are put even when null; the reply comes from infoservlet.
		mP.put("id", id);
		mP.put("type", type);
		mP.put("pid", pid);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		final BaseJsonResponse respPart = ApiClient.sendRequest(context, "infoservlet", mP, null);
		Log.i(tag, "[getDetail] " + respPart);
		DetailResponse respComplete = null;
		try {
			// A null reply fails instanceof too, so no reply and a reply of another type both log
			// the cast warning and return null.
			if (respPart instanceof DetailResponse) {
				respComplete = (DetailResponse) respPart;
			} else {
				respComplete = null;
				Log.w(tag, "getDetail cannot cast response");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return respComplete;
	}

	/**
	 * follow quiz users
	 * 
	 * @param context
	 *            current context
	 * @param opponent
	 *            user to follow
	 */
	public static BaseJsonResponse follow(final Context context, final String opponent) {
		final Map<String, Object> mP = new HashMap<String, Object>();
		// getNotifications sends the same code 300 to listservlet.
		mP.put("request", 300);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		mP.put("opponent", opponent);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", mP, null);
		Log.i(tag, "[follow] " + respPart);
		if (respPart != null) {
			return respPart;
		}
		return null;
	}

	/**
	 * saves user details
	 * 
	 * @param context
	 *            current context
	 */

	public static BaseJsonResponse saveUserDetails(final Context context, String name, String address,
			String telephone, String birthday) {
		final Map<String, Object> mP = new HashMap<String, Object>();
		// 800 on interactionservlet; all four detail fields are put even when null.
		mP.put("request", 800);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		// Mögliche Eingabefelder:
		mP.put("name", name);
		mP.put("address", address);
		mP.put("telephone", telephone);
		mP.put("birthday", birthday);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", mP, null);
		Log.i(tag, "[saveUserDetails] " + respPart);
		if (respPart != null) {
			return respPart;
		} else {

			return null;
		}
	}

	/**
	 * gets friends
	 * 
	 * @param context
	 *            current context
	 * @param index
	 *            pagingId
	 * @param items
	 *            pagingItems
	 */
	public static List<UserData> getFriends(final Context context, final String index, final String items) {
		final Map<String, Object> mP = new HashMap<String, Object>();
		// savePushToken uses the same code 500 on interactionservlet.
		mP.put("request", 500);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		if (index != null)
			mP.put("pagingindex", index);
		if (items != null)
			mP.put("pagingresults", items);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "listservlet", mP, null);

		if (respPart != null) {
			if (respPart.statusCode != 200) {
				Log.i(tag, "[getFriends] " + respPart.errorMessage);
			} else {
				Log.i(tag, "[getFriends] get users - ok");
			}
		} else {
			Log.i(tag, "[getFriends] response is null");
		}

		List<UserData> userList = new Vector<UserData>();

		try {
			// Same fallbacks as getHighscoreList.
			ListResponse lResp = (ListResponse) respPart;
			final List<BaseJsonItem> rawItems = parseItems(lResp);
			userList = jsonMapper.fromJson(jsonMapper.toJsonTree(rawItems), new TypeToken<ArrayList<UserData>>() {
			}.getType());
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}

		return userList;

	}

	/**
	 * unfollow quiz user
	 * 
	 * @param context
	 *            current context
	 * @param opponent
	 *            id
	 */
	public static BaseJsonResponse unfollow(final Context context, final String opponent) {
		final Map<String, Object> mP = new HashMap<String, Object>();
		// 400 on interactionservlet, also used by getUsers on listservlet.
		mP.put("request", 400);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		mP.put("opponent", opponent);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", mP, null);
		Log.i(tag, "[unfollow] " + respPart);
		if (respPart != null) {
			return respPart;
		}
		return null;
	}

	public static List<NotificationData> getNotifications(final Context context, final String index, final String items) {

		final Map<String, Object> mP = new HashMap<String, Object>();
		mP.put("request", 300);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			mP.put("userid", userId);
		}
		if (authToken != null) {
			mP.put("token", authToken);
		}

		if (index != null)
			mP.put("pagingindex", index);
		if (items != null)
			mP.put("pagingresults", items);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "listservlet", mP, null);
		Log.i(tag, "[getNotifications] " + respPart);

		if (respPart != null) {
			if (respPart.statusCode != 200) {
				Log.i(tag, "[getNotifications] " + respPart.errorMessage);
			} else {
				Log.i(tag, "[getNotifications] get notifications - ok");
			}
		} else {
			Log.i(tag, "[getNotifications] response is null");
		}

		List<NotificationData> notificationList = new Vector<NotificationData>();

		try {
			// Same fallbacks as getHighscoreList.
			ListResponse lResp = (ListResponse) respPart;
			final List<BaseJsonItem> rawItems = parseItems(lResp);
			// Items are read back as NotificationData, so user entries kept by parseItems are
			// mapped onto NotificationData as well.
			notificationList = jsonMapper.fromJson(jsonMapper.toJsonTree(rawItems), new TypeToken<ArrayList<NotificationData>>() {
			}.getType());
		} catch (ClassCastException e) {
			Log.i(tag, e.toString());
		}

		return notificationList;
	}

	public static BaseJsonResponse savePushToken(final Context context, final String udid, final String deviceId) {

		final Map<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("request", 500);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			requestParams.put("userid", userId);
		}
		if (authToken != null) {
			requestParams.put("token", authToken);
		}
		Log.v(tag, "[savePushToken] " + userId);
		// clientid, platformid and partnerclient are fixed numbers sent as given on every call.
		requestParams.put("clientid", 240);
		requestParams.put("platformid", 3);
		requestParams.put("partnerclient", 240);
		// The deviceId argument is sent under registration_token; udid goes under its own key.
		requestParams.put("registration_token", deviceId);
		requestParams.put("udid", udid);

		final BaseJsonResponse resp = ApiClient
				.sendRequest(context, "interactionservlet", requestParams, null);

		Log.i(tag, "[savePushToken] " + resp);

		return resp;

	}

	public static BaseJsonResponse saveUserPosition(final Context context, final String latitude, final String longitude) {

		final Map<String, Object> requestParams = new HashMap<String, Object>();
		// getHighscoreList uses the same code 700, but on listservlet.
		requestParams.put("request", 700);

		String userId = UserPrefs.getUserId(context);
		String authToken = UserPrefs.getAuthToken(context);
		if (userId != null) {
			requestParams.put("userid", userId);
		}
		if (authToken != null) {
			requestParams.put("token", authToken);
		}

		// Coordinates go as the given strings, also when null.
		requestParams.put("latitude", latitude);
		requestParams.put("longitude", longitude);

		BaseJsonResponse respPart = ApiClient.sendRequest(context, "interactionservlet", requestParams, null);

		Log.i(tag, "[saveUserPosition] " + respPart);

		if (respPart != null) {

			return respPart;

		} else {
			return null;
		}
	}

}

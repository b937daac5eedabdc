package apistandin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tests read the stand-in's records as JSON objects, and release a new app version.
 */
public final class Peek {
	private Peek() {
	}

	private static List<JsonObject> of(Map<String, ?> records) {
		List<JsonObject> result = new ArrayList<>();
		// Iterates under the map's own lock. The JSON trees are copies taken at this moment.
		synchronized (records) {
			for (Object record : records.values()) {
				result.add(ApiServer.GSON.toJsonTree(record).getAsJsonObject());
			}
		}
		return result;
	}

	/** The upgrade endpoint answers this version from now on. */
	public static void release(Store store, int version, String log, boolean forced) {
		// The three fields change together under the store's lock.
		synchronized (store) {
			JsonObject upgrade = store.seed.getAsJsonObject("upgrade");
			upgrade.addProperty("version", version);
			upgrade.addProperty("log", log);
			upgrade.addProperty("forceUpdate", forced);
		}
	}

	/** Whether the object store holds the key in the app's bucket. */
	public static boolean hasObject(Store store, String key) {
		synchronized (store) {
			// Keys are stored with the bucket prefix, so callers pass the key without it.
			return store.objects.containsKey("/youhuoer/" + key);
		}
	}

	public static List<Map<String, String>> reports(Store store) {
		synchronized (store) {
			// A copy: later records don't appear in it.
			return new ArrayList<>(store.reports);
		}
	}

	public static List<Map<String, String>> callRecords(Store store) {
		synchronized (store) {
			return new ArrayList<>(store.callRecords);
		}
	}

	public static List<Map<String, String>> feedbacks(Store store) {
		synchronized (store) {
			return new ArrayList<>(store.feedbacks);
		}
	}

	/** How many favourites all users keep */
	public static int favourites(Store store) {
		synchronized (store) {
			int count = 0;
			// Sums list lengths over all users. With no favourites the result is 0.
			for (List<String> list : store.favourites.values()) {
				count += list.size();
			}
			return count;
		}
	}

	public static List<JsonObject> users(Store store) {
		return of(store.users);
	}

	public static List<JsonObject> streets(Store store) {
		return of(store.streets);
	}

	public static List<JsonObject> jobs(Store store) {
		return of(store.jobs);
	}
}

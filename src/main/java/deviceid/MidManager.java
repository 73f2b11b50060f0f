/*
 * Lazily created singleton that keeps one mid record in three MidStore backends keyed 1, 2 and 4.
 * Reads try keys 1, 2 and 4 in turn and take the first record whose mid passes
 * MidUtils.isValidMid, or else an empty MidInfo. saveMid starts from that record and fills a
 * missing imei and MAC address. It then stamps the current time and writes the record to every
 * store.
 */
package deviceid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MidManager {
	private static MidManager instance = null;

	private Map<Integer, MidStore> stores = null;
	private int sequence = 0;
	private Context appContext = null;

	private MidManager(Context context) {
		// Only the application context is kept here; the stores receive the context as passed.
		this.appContext = context.getApplicationContext();
		this.stores = new HashMap<Integer, MidStore>(3);
		this.stores.put(Integer.valueOf(1), new SettingsMidStore(context));
		this.stores.put(Integer.valueOf(2), new FileMidStore(context));
		this.stores.put(Integer.valueOf(4), new PrefsMidStore(context));
	}
	
	// Returns the first valid mid found in the given stores, in list order
	private MidInfo loadFromStores(List<Integer> storeIds) {
		MidInfo midInfo = null;
		if ((storeIds != null) && (storeIds.size() >= 0))
			for (Iterator<Integer> iterator = storeIds.iterator(); iterator
					.hasNext();) {
				Integer storeId = (Integer) iterator.next();
				MidStore store = stores.get(storeId);
				if (store != null) {
					// A store that is disabled or holds nothing returns null, and the loop moves
					// to the next id.
					midInfo = store.load();
					if (midInfo != null) {
						if (MidUtils.isValidMid(midInfo.getMid())) {
							return midInfo;
						}
					}
				}
			}
		// Example: if store 1 is empty and store 2 holds a valid mid, store 2's record is returned
		// without reading store 4; if none qualify, a fresh MidInfo with mid "0" results.
		midInfo = new MidInfo();
		return midInfo;
	}

	public synchronized static MidManager getInstance(Context context) {
		// The lock makes creation happen once; context arguments on later calls are ignored.
		if (instance == null) {
			instance = new MidManager(context);
		}
		return instance;
	}

	public final MidInfo getMidInfo() {
		Integer[] storeIds = { Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(4) };
		List<Integer> midStrategy = new ArrayList<Integer>(
				(List<? extends Integer>) Arrays.asList(storeIds));
		return loadFromStores(midStrategy);
	}
	
	public final void saveMid(String mid) {
		MidInfo midInfo = getMidInfo();
		midInfo.mid = mid;
		if (!MidUtils.isNotEmpty(midInfo.imei))
			midInfo.imei = MidUtils.getImei(appContext);
		if (!MidUtils.isNotEmpty(midInfo.macAddress))
			midInfo.macAddress = MidUtils.getMacAddress(appContext);
		midInfo.timestamp = System.currentTimeMillis();
		// HashMap gives no defined iteration order, but every store receives the same record.
		Iterator<Map.Entry<Integer, MidStore>> iterator = stores
				.entrySet().iterator();
		while (true) {
			if (!iterator.hasNext() )
				return;
			Map.Entry entry = (Map.Entry) iterator.next();
			MidStore store = (MidStore) entry.getValue();
			store.store(midInfo);
		}
	}
}

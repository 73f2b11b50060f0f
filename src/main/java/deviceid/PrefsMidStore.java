/*
 * Keeps the encrypted mid text in the app's default SharedPreferences and is always enabled. Reads
 * and writes lock on this instance, and the key name comes from MidUtils.decrypt on each access.
 */
package deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

final class PrefsMidStore extends MidStore {
	public PrefsMidStore(Context context) {
		super(context);
	}

	@Override
	protected final boolean isEnabled() {
		return true;
	}

	@Override
	protected final String readMid() {
		String mid = null;
		synchronized (this) {
			Log.i("MID", "read mid from sharedPreferences");
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// A missing key yields null, which MidStore.load still passes to MidUtils.decrypt.
			mid = mPrefs.getString(MidUtils.decrypt(""), null);
			return mid;
		}
	}

	@Override
	protected final void writeMid(String mid) {
		synchronized (this) {
			Log.i("MID", "write mid to sharedPreferences");
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(MidUtils.decrypt(""), mid);
			// commit writes to storage synchronously on the calling thread, unlike apply.
			editor.commit();
			return;
		}
	}
}

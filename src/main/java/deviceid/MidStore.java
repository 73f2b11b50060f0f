/*
 * Base for one mid storage backend. load reads, decrypts and parses the stored text, and store
 * serializes, encrypts and writes a record. Both skip the backend when isEnabled is false.
 */
package deviceid;

import android.content.Context;

public abstract class MidStore {
	protected Context context = null;

	protected MidStore(Context context) {
		this.context = context;
	}

	protected abstract boolean isEnabled();

	protected abstract String readMid();

	protected abstract void writeMid(String mid);

	public final MidInfo load() {
		String mid = null;
		if(isEnabled()) {
			mid = readMid();
			mid = MidUtils.decrypt(mid);
		}
		// Null here means the store is disabled or decrypt gave null, and MidManager then tries
		// the next store.
		if(mid!=null)	return MidInfo.parse(mid);
		
		return null;
	}

	public final void store(MidInfo midInfo) {
		if(midInfo==null)	return;
		String mid = midInfo.toString();
		if (isEnabled())
			writeMid(MidUtils.encrypt(mid));
	}
}

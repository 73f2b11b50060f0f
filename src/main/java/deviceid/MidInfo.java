/*
 * Holds one device record (imei, MAC address, mid and timestamp) and converts it to and from the
 * JSON text that the stores persist. parse never throws. Empty input gives the defaults, and bad
 * JSON keeps whatever fields were read before the error.
 */
package deviceid;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MidInfo {
	String imei = null;
	String macAddress = null;
	/**
	 * Default when parsing finds no mid or the input is empty.
	 */
	String mid = "0";
	long timestamp = 0;
	
	static MidInfo parse(String json) {
		MidInfo midInfo = new MidInfo();
		if (!MidUtils.isNotEmpty(json))
			return midInfo;
		try {
			JSONObject jobj = new JSONObject(json);
			if (!jobj.isNull("")) {
				midInfo.imei = jobj.getString("");
			}
			if (!jobj.isNull("")) {
				midInfo.macAddress = jobj.getString("");
			}
			if (!jobj.isNull("mid")) {
				midInfo.mid = jobj.getString("mid");
			}
			if (!jobj.isNull("")) {
				midInfo.timestamp = jobj.getLong("");
			}
		} catch (JSONException ex) {
			Log.w("MID", ex);
			return midInfo;
		}
		return midInfo;
	}

	private JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		try {
			MidUtils.putString(jobj, "", this.imei);
			MidUtils.putString(jobj, "", this.macAddress);
			MidUtils.putString(jobj, "mid", this.mid);
			jobj.put("", this.timestamp);
		} catch (JSONException ex) {
			Log.w("MID", ex);
			return jobj;
		}
		return jobj;
	}

	public final String getMid() {
		return mid;
	}

	@Override
	public final String toString() {
		// This JSON text is what MidStore.store encrypts and writes, so its keys must match those
		// parse reads.
		return this.toJson().toString();
	}
}

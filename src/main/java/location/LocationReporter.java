/*
 * Holds a city, latitude, longitude and address set by callers and pushes them to registered
 * observers. The setters alone notify nobody, so callers set the values first and then call
 * notifyLocationChanged.
 */
package location;

import java.util.Observable;

/**
 * 位置上报者：保存选定或定位到的城市、经纬度和地址，通知观察者
 */
public class LocationReporter extends Observable {
	private String city;
	private String latitude;
	private String longitude;
	private String address;

	public void setCity(String city) {
		this.city = city;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * 通知所有观察者位置已改变
	 */
	public void notifyLocationChanged() {
		// Without setChanged, Observable's notifyObservers does nothing.
		setChanged();
		notifyObservers();
	}
}

/*
 * When notified, copies the reporter's four location values into static fields, so any code can
 * read the last reported location without holding the reporter.
 */
package location;

import java.util.Observable;
import java.util.Observer;

/**
 * 位置观察者：把上报的位置保存在静态字段中，供各找车、找货、找专线页面读取
 */
public class LocationObserver implements Observer {
	public static String city;
	public static String latitude;
	public static String longitude;
	public static String address;

	@Override
	public void update(Observable observable, Object data) {
		// The cast assumes only a LocationReporter is ever observed.
		LocationReporter reporter = (LocationReporter) observable;
		city = reporter.getCity();
		latitude = reporter.getLatitude();
		longitude = reporter.getLongitude();
		address = reporter.getAddress();
	}
}

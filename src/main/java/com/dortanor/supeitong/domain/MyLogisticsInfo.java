/*
 * Holds msg and status strings and one nested Logistics record of xpoint, ypoint, address and
 * last_logistics_time. toString prints the outer fields and delegates data to the record.
 */
package com.dortanor.supeitong.domain;

public class MyLogisticsInfo {
	public String msg;
	public String status;
	public Logistics data;
	public class Logistics {
		public String xpoint;
		public String ypoint;
		public String address;
		public String last_logistics_time;
		@Override
		public String toString() {
			return "Logistics [xpoint=" + xpoint + ", ypoint=" + ypoint
					+ ", address=" + address + ", last_logistics_time="
					+ last_logistics_time + "]";
		}
		
	}
	@Override
	public String toString() {
		return "MyLogisticsInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
	
}

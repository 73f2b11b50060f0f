/*
 * Holds a garage query response: msg, status and num, plus a data list of GarageInfo vehicle
 * records with size, plate, category and a default flag. All values are public Strings with no
 * checks.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SelectGarageInfo {
	public String msg;
	public String status;
	public String num;
	public List<GarageInfo> data;
	
	public class GarageInfo{
		public String car_id;
		public String user_id;
		public String car_tons;
		public String car_length;
		public String car_num;
		public String car_cate;
		public String create_time;
		/**
		 * The flag stays text, so any check for the default vehicle has to compare strings.
		 */
		public String is_default;
		public String onclicks;
		
		@Override
		public String toString() {
			return "GarageInfo [car_id=" + car_id + ", user_id=" + user_id
					+ ", car_tons=" + car_tons + ", car_length=" + car_length
					+ ", car_num=" + car_num + ", car_cate=" + car_cate
					+ ", create_time=" + create_time + ", is_default=" + is_default + ", onclicks="
					+ onclicks + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "SelectGarageInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}

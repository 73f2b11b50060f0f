/*
 * Holds a top-level record with fields such as company_name, company_address, xpoint and ypoint,
 * together with a list of LinesInfo entries that repeat many of the same field names. All are
 * public fields without checks. toString prints every outer field and, through the list, each
 * entry.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class LineDataInfo {
	public String msg;
	public String status;
	public String company_pic;
	public String is_user;
	public String radiation_area;
	public String route_name;
	/**
	 * An int, so it is 0 until assigned; it is stored separately from data, and nothing here keeps
	 * it equal to data.size().
	 */
	public int num;
	public List<LinesInfo> data;
	public String company_name;
	public String company_tel;
	public String company_tel_reserve;
	public String contact_person;
	public String distance;
	public String company_address;
	/**
	 * Coordinates are Strings at both levels (xpoint/ypoint here,
	 * positionx/xpoint/positiony/ypoint in LinesInfo), so numeric use needs parsing.
	 */
	public String xpoint;
	public String ypoint;
	public String promotion;
	public String is_coll;

	/**
	 * Non-static inner class; instances belong to a LineDataInfo and are created as outer.new
	 * LinesInfo().
	 */
	public class LinesInfo {
		public String r_id;
		public String company_name;
		public String company_tel;
		public String company_tel_reserve;
		public String contact_person;
		public String distance;
		public String company_address;
		public String positionx;
		public String xpoint;
		public String positiony;
		public String ypoint;
		@Override
		public String toString() {
			return "LinesInfo [r_id=" + r_id + ", company_name=" + company_name
					+ ", company_tel=" + company_tel
					+ ", company_tel_reserve=" + company_tel_reserve
					+ ", contact_person=" + contact_person + ", distance="
					+ distance + ", company_address=" + company_address
					+ ", positionx=" + positionx + ", xpoint=" + xpoint
					+ ", positiony=" + positiony + ", ypoint=" + ypoint + "]";
		}

	}
	@Override
	public String toString() {
		return "LineDataInfo [msg=" + msg + ", status=" + status
				+ ", company_pic=" + company_pic + ", is_user=" + is_user
				+ ", radiation_area=" + radiation_area + ", route_name="
				+ route_name + ", num=" + num + ", data=" + data
				+ ", company_name=" + company_name + ", company_tel="
				+ company_tel + ", company_tel_reserve=" + company_tel_reserve
				+ ", contact_person=" + contact_person + ", distance="
				+ distance + ", company_address=" + company_address
				+ ", xpoint=" + xpoint + ", ypoint=" + ypoint + ", promotion="
				+ promotion + ", is_coll=" + is_coll + "]";
	}

}

/*
 * Holds msg and status strings, an int flag and one nested ImageInfo record whose nine fields are
 * all Strings. toString prints every outer field and delegates data to ImageInfo.toString.
 */
package com.dortanor.supeitong.domain;

public class LaunchImageInfo {
	public String msg;
	public String status;
	/**
	 * Primitive int, so it reads 0 until set; an unset flag cannot be told apart from an explicit
	 * 0.
	 */
	public int flag;
	public ImageInfo data;

	/**
	 * Non-static inner class tied to a LaunchImageInfo instance.
	 */
	public class ImageInfo {
		public String invoice;
		public String invoice_thumb;
		public String loading;
		public String loading_thumb;
		public String unloading_order;
		public String unloading_order_thumb;
		public String unloading_image;
		public String unloading_image_thumb;
		public String image_address;

		@Override
		public String toString() {
			return "ImageInfo [invoice=" + invoice + ", invoice_thumb="
					+ invoice_thumb + ", loading=" + loading
					+ ", loading_thumb=" + loading_thumb + ", unloading_order="
					+ unloading_order + ", unloading_order_thumb="
					+ unloading_order_thumb + ", unloading_image="
					+ unloading_image + ", unloading_image_thumb="
					+ unloading_image_thumb + ", image_address="
					+ image_address + "]";
		}
	}

	@Override
	public String toString() {
		return "LaunchImageInfo [msg=" + msg + ", status=" + status + ", flag="
				+ flag + ", data=" + data + "]";
	}
}

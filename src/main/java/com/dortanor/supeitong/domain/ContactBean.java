/*
 * Plain holder for one phone contact's display name, number, sort key, photo id and lookup key,
 * all filled in through setters.
 */
package com.dortanor.supeitong.domain;

/**
 * 手机联系人
 */
public class ContactBean {
	private String desplayName;
	private String phoneNum;
	private String sortKey;
	/**
	 * Boxed rather than primitive, so it can stay null until it is set.
	 */
	private Long photoId;
	private String lookUpKey;

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}
}

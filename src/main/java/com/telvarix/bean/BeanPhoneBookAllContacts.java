/*
 * Holds one phone book contact: names, mobile number, carrier and country details, the text shown
 * in lists, and a selected flag. Every field except selected is a String and starts null.
 * PhoneBookAdapter draws each row from getDisplayField and the tick from isSelected. When it
 * restores a previously chosen contact, it matches contacts by getID.
 */
package com.telvarix.bean;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so changing the field set changes the derived ID and
 * breaks reading older serialized copies.
 */
public class BeanPhoneBookAllContacts implements Serializable
{
	private String areaCode;
	private String carrierAndNumber;
	private String carrierID;
	private String carrierName;
	private String countryCode;
	private String displayField;
	private String firstName;
	private String foreignPhoneID;
	/**
	 * Read through getID and setID; PhoneBookAdapter calls equals on it when restoring a
	 * selection, so it must be non-null for every contact in such a list.
	 */
	private String iD;
	private String lastName;
	private String mobilePhone;
	/**
	 * Set and cleared by PhoneBookAdapter, which also draws the checked or unchecked tick from it.
	 */
	private boolean selected;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCarrierAndNumber(String carrierAndNumber) {
		this.carrierAndNumber = carrierAndNumber;
	}

	public String getCarrierID() {
		return carrierID;
	}

	public void setCarrierID(String carrierID) {
		this.carrierID = carrierID;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getDisplayField() {
		return displayField;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getForeignPhoneID() {
		return foreignPhoneID;
	}

	public void setForeignPhoneID(String foreignPhoneID) {
		this.foreignPhoneID = foreignPhoneID;
	}

	public String getID() {
		return iD;
	}

	public void setID(String iD) {
		this.iD = iD;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

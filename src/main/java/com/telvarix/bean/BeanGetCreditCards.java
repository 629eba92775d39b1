/*
 * Holds one saved credit card: its ID, status flags, cardholder name, display number, billing
 * address and a selected flag. Other code fills it through its setters. Only the ID, cardholder
 * name, display number and selected flag can be read back.
 */
package com.telvarix.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the fields; adding or
 * removing a field changes it and stops older serialized cards from loading.
 */
public class BeanGetCreditCards implements Serializable
{
	private int id;
	private int dataStatus;
	private boolean expired;
	private boolean isDefault;
	private String cardHolderName;
	private String displayNumber;
	private String addressOne;
	private String addressTwo;
	private String city;
	private String countryCode;
	private String state;
	private String zip;
	/**
	 * Starts false and changes only through setSelected.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDataStatus(int dataStatus) {
		this.dataStatus = dataStatus;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	/**
	 * Supplies the label that CreditCardListAdapter shows for each card.
	 */
	public String getDisplayNumber() {
		return displayNumber;
	}

	public void setDisplayNumber(String displayNumber) {
		this.displayNumber = displayNumber;
	}

	public void setAddressOne(String addressOne) {
		this.addressOne = addressOne;
	}

	public void setAddressTwo(String addressTwo) {
		this.addressTwo = addressTwo;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

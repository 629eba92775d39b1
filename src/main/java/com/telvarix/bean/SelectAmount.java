/*
 * One selectable amount option, with isSelected marking the chosen row. The phone book adapter
 * builds one with loadChoice "f" and usValue "FreeRechargeLoad" to hand the free-load case to the
 * next screen as an Intent extra, which Serializable allows.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class SelectAmount implements Serializable
{
	String currency, expiresText, forignValue, usValue;
	String loadChoice;
	/**
	 * Defaults to false until setSelected is called.
	 */
	boolean isSelected;

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getExpiresText() {
		return expiresText;
	}
	public void setExpiresText(String expiresText) {
		this.expiresText = expiresText;
	}
	public String getForignValue() {
		return forignValue;
	}
	public void setForignValue(String forignValue) {
		this.forignValue = forignValue;
	}
	public String getUsValue() {
		return usValue;
	}
	public void setUsValue(String usValue) {
		this.usValue = usValue;
	}
	public String getLoadChoice() {
		return loadChoice;
	}
	public void setLoadChoice(String loadChoice) {
		this.loadChoice = loadChoice;
	}
}

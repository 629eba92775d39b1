/*
 * Holds one country choice as three strings (name, country code and area code), each null until
 * set. CountryAdapter shows getCountryName as the spinner label for each row.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class RegistrationContry implements Serializable
{
	private String countryName;
	private String countryCode;
	private String areaCode;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
}

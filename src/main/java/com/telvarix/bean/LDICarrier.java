/*
 * Holds one carrier entry as a display name and its paired value string, both null until set;
 * Serializable lets it pass between screens.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class LDICarrier implements Serializable
{
	String carrierName,carrierValue;

	public String getCarrierName() {
		return carrierName;
	}

	public String getCarrierValue() {
		return carrierValue;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public void setCarrierValue(String carrierValue) {
		this.carrierValue = carrierValue;
	}
	
	
}

/*
 * Holds one carrier choice as three strings (name, code and ID), each null until set.
 * CarrierAdapter labels spinner rows with getCarrierName, so a carrier whose name is never set
 * shows an empty row.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class RegistrationCarrier implements Serializable
{
	private String carrierName;
	private String carrierCode;
	private String carrierId;

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getCarrierCode() {
		return carrierCode;
	}

	public void setCarrierCode(String carrierCode) {
		this.carrierCode = carrierCode;
	}

	public String getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}
}

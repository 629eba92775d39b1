/*
 * Serializable holder for one transaction history record: identifiers, phone, carrier, currency,
 * amounts, channel and status. Amounts are kept as Strings, and only id and status are ints.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class TransactionHisotry implements Serializable
{
	/**
	 * Values such as foreignValueRecevied and totalChargeValue are text, so any arithmetic on them
	 * needs parsing by the caller.
	 */
	private String date, areaCode, currency, foreignMobilePhone, foreignValueRecevied, totalChargeValue,
				   sendChannel, send;
	private String carrierID, loadChoice, requesterName, foreignMobilePhoneID, cCUsed;
	/**
	 * Both default to 0 until set, so a stored 0 cannot be told apart from a value that was never
	 * set.
	 */
	private int id, status;
	
	public String getRequesterName() {
		return requesterName;
	}
	public void setRequesterName(String requesterName) {
		this.requesterName = requesterName;
	}
	/**
	 * Accessor names follow the field cCUsed exactly, giving getcCUsed and setcCUsed.
	 */
	public String getcCUsed() {
		return cCUsed;
	}
	public void setcCUsed(String cCUsed) {
		this.cCUsed = cCUsed;
	}
	public String getCarrierID() {
		return carrierID;
	}
	public void setCarrierID(String carrierID) {
		this.carrierID = carrierID;
	}
	public String getForeignMobilePhoneID() {
		return foreignMobilePhoneID;
	}
	public void setForeignMobilePhoneID(String foreignMobilePhoneID) {
		this.foreignMobilePhoneID = foreignMobilePhoneID;
	}
	public String getLoadChoice() {
		return loadChoice;
	}
	public void setLoadChoice(String loadChoice) {
		this.loadChoice = loadChoice;
	}
	/**
	 * Setters and getters appear in mixed order. Each pair reads and writes one field with no
	 * checks.
	 */
	public void setSend(String send) {
		this.send = send;
	}
	public String getSend() {
		return send;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getForeignMobilePhone() {
		return foreignMobilePhone;
	}
	public void setForeignMobilePhone(String foreignMobilePhone) {
		this.foreignMobilePhone = foreignMobilePhone;
	}
	public String getForeignValueRecevied() {
		return foreignValueRecevied;
	}
	public void setForeignValueRecevied(String foreignValueRecevied) {
		this.foreignValueRecevied = foreignValueRecevied;
	}
	public String getSendChannel() {
		return sendChannel;
	}
	public void setSendChannel(String sendChannel) {
		this.sendChannel = sendChannel;
	}
	public String getTotalChargeValue() {
		return totalChargeValue;
	}
	public void setTotalChargeValue(String totalChargeValue) {
		this.totalChargeValue = totalChargeValue;
	}
	
	
}

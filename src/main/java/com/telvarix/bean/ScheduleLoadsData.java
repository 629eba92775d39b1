/*
 * Serializable record of one scheduled load, holding recipient, phone, currency, load choice and
 * send-timing values. Nearly every value is a String; only Type is an int. Accessors store and
 * return values unchanged.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class ScheduleLoadsData implements Serializable
{
	/**
	 * Field names start with capitals. The setters assign them without "this", which works because
	 * the parameters are lowercase and so do not hide the fields.
	 */
	private String ID,Alias,Currency,
					ForeignPhone,ForeignPhoneNumber,
					LastSent,LoadChoice,
					NextSend,Nickname,
					RecipientFirstName;
	/**
	 * Declared in lowercase unlike the other fields; their accessors are listed first and use the
	 * same plain store-and-return pattern.
	 */
	private String deliveryDays,deliveryTime;
	/**
	 * As an int it reads 0 until setType is called, while the String fields stay null until set.
	 */
	private int Type;
	/**
	 * Kept apart from LoadChoice; the two are set and read independently.
	 */
	private String LoadChoiceForeignAmount;
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getDeliveryDays() {
		return deliveryDays;
	}
	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}
	public String getAlias() {
		return Alias;
	}
	public void setAlias(String alias) {
		Alias = alias;
	}
	public String getCurrency() {
		return Currency;
	}
	public void setCurrency(String currency) {
		Currency = currency;
	}
	public String getForeignPhone() {
		return ForeignPhone;
	}
	public void setForeignPhone(String foreignPhone) {
		ForeignPhone = foreignPhone;
	}
	public String getForeignPhoneNumber() {
		return ForeignPhoneNumber;
	}
	public void setForeignPhoneNumber(String foreignPhoneNumber) {
		ForeignPhoneNumber = foreignPhoneNumber;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getLastSent() {
		return LastSent;
	}
	public void setLastSent(String lastSent) {
		LastSent = lastSent;
	}
	public String getLoadChoice() {
		return LoadChoice;
	}
	public void setLoadChoice(String loadChoice) {
		LoadChoice = loadChoice;
	}
	public String getNextSend() {
		return NextSend;
	}
	public void setNextSend(String nextSend) {
		NextSend = nextSend;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getRecipientFirstName() {
		return RecipientFirstName;
	}
	public void setRecipientFirstName(String recipientFirstName) {
		RecipientFirstName = recipientFirstName;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getLoadChoiceForeignAmount() {
		return LoadChoiceForeignAmount;
	}
	public void setLoadChoiceForeignAmount(String loadChoiceForeignAmount) {
		LoadChoiceForeignAmount = loadChoiceForeignAmount;
	}
	
}

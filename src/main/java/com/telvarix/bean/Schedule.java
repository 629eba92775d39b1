/*
 * Serializable holder for one recurring schedule, with an id, name, amount, repeat, days, time and
 * last and next send values. Every field is a String, so any parsing or formatting happens in the
 * callers.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class Schedule implements Serializable
{
	/**
	 * All fields are package-private and start as null. Getters return whatever was last set,
	 * without validation.
	 */
	String id,scheduleName, rechargeLoadAmmount, repeates, deliveryDays, deliveryTime, lastSend, nextSend;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public String getRechargeLoadAmmount() {
		return rechargeLoadAmmount;
	}

	public void setRechargeLoadAmmount(String rechargeLoadAmmount) {
		this.rechargeLoadAmmount = rechargeLoadAmmount;
	}

	public String getRepeates() {
		return repeates;
	}

	public void setRepeates(String repeates) {
		this.repeates = repeates;
	}

	public String getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public String getLastSend() {
		return lastSend;
	}

	public void setLastSend(String lastSend) {
		this.lastSend = lastSend;
	}

	public String getNextSend() {
		return nextSend;
	}

	public void setNextSend(String nextSend) {
		this.nextSend = nextSend;
	}


	
}

/*
 * Keeps the signed-in customer's profile and account figures in Preferences under fixed string
 * keys. Each setter writes both the instance field and the stored value. Each getter reads only
 * the stored value, through the Activity it is given. So getters on a freshly created instance, as
 * the adapters use, return what Preferences holds for those keys rather than anything held in that
 * instance's fields. Serializable lets the object travel in Intent extras.
 */
package com.telvarix.bean;

import android.app.Activity;

import com.telvarix.utils.Preferences;

import java.io.Serializable;

public class CustomerDetail implements Serializable
{
	private String FirstName;
	private String Lang;	
	private String LastName;	
	private int MonthlyCharge;	
	private int MonthlyLimit;	
	private int PhoneVerificationStatus;	
	private int Status;	
	private String Token;
	
	private int freeLoad;
	

	/**
	 * Reads from Preferences, not from the FirstName field. The key must match the one
	 * setFirstName writes.
	 */
	public String getFirstName(Activity activity) 
	{
		return Preferences.getUserData(activity, "FirstName");
	}

	public void setFirstName(Activity activity,String firstName) 
	{
		FirstName = firstName;
		Preferences.setUserData(activity, "FirstName", firstName);
	}

	public String getLang(Activity activity) 
	{
		return Preferences.getUserData(activity, "Lang");
	}

	public void setLang(Activity activity,String lang) 
	{
		Lang = lang;
		Preferences.setUserData(activity, "Lang", lang);
	}

	public String getLastName(Activity activity) 
	{
		return Preferences.getUserData(activity, "LastName");
	}

	public void setLastName(Activity activity,String lastName) 
	{
		LastName = lastName;
		Preferences.setUserData(activity, "LastName", lastName);
	}

	/**
	 * Int values are read back through getIntUserData, while the int setters hand the int straight
	 * to setUserData under the same key.
	 */
	public int getMonthlyCharge(Activity activity) 
	{
		return Preferences.getIntUserData(activity, "MonthlyCharge");
	}

	public void setMonthlyCharge(Activity activity,int monthlyCharge) 
	{
		MonthlyCharge = monthlyCharge;
		Preferences.setUserData(activity, "MonthlyCharge", monthlyCharge);
	}

	public int getMonthlyLimit(Activity activity) 
	{
		return Preferences.getIntUserData(activity, "MonthlyLimit");
	}

	public void setMonthlyLimit(Activity activity,int monthlyLimit) 
	{
		MonthlyLimit = monthlyLimit;
		Preferences.setUserData(activity, "MonthlyLimit", monthlyLimit);
	}
	
	public int getPhoneVerificationStatus(Activity activity) 
	{
		return Preferences.getIntUserData(activity, "PhoneVerificationStatus");
	}

	public void setPhoneVerificationStatus(Activity activity,int phoneVerificationStatus) 
	{
		PhoneVerificationStatus = phoneVerificationStatus;
		Preferences.setUserData(activity, "PhoneVerificationStatus", phoneVerificationStatus);
	}

	public int getStatus(Activity activity) 
	{
		return Preferences.getIntUserData(activity, "Status");
	}

	public void setStatus(Activity activity,int status) 
	{
		Status = status;
		Preferences.setUserData(activity, "Status", status);
	}

	public String getToken(Activity activity) 
	{
		return Preferences.getUserData(activity, "Token");
	}

	public void setToken(Activity activity,String token) 
	{
		Token = token;
		Preferences.setUserData(activity, "Token", token);
	}

	/**
	 * The key here is lowercase "freeLoad", unlike the other keys. The phone book adapter compares
	 * this value with zero to decide whether free-load handling applies.
	 */
	public int getFreeLoad(Activity activity) 
	{
		return Preferences.getIntUserData(activity, "freeLoad");
	}
	
	public void setFreeLoad(Activity activity,int freeLoad) 
	{
		this.freeLoad = freeLoad;
		Preferences.setUserData(activity, "freeLoad", freeLoad);
	}	
}

/*
 * Holds one contact e-mail entry: a display name, the address in phoneEmai and a selected flag.
 * ReferAFriendTask creates these entries and ReferFriendAdapter toggles the flag.
 */
package com.telvarix.bean;

import java.io.Serializable;

public class PhoneBookEmail implements Serializable
{
	private String name;
	private String phoneEmai;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneEmai() {
		return phoneEmai;
	}

	public void setPhoneEmai(String phoneEmai) {
		this.phoneEmai = phoneEmai;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

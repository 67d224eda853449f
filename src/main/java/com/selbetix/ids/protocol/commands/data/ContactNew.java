package com.selbetix.ids.protocol.commands.data;

import java.util.List;

public class ContactNew {

	private String name;
	private List<PhoneNumber> phoneNumber;

	public ContactNew() {}

	public String getName() {
		return name;
	}

	public List<PhoneNumber> getPhoneNumber() {
		return phoneNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNumber(List<PhoneNumber> phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		return "ContactNbest{" +
				"name='" + name + '\'' +
				", phoneNumber=" + phoneNumber +
				'}';
	}

	public ContactNew(String name, List<PhoneNumber> phoneNumber) {
		this.name = name;
		this.phoneNumber = phoneNumber;
	}
}

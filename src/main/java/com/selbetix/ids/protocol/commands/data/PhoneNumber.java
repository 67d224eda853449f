package com.selbetix.ids.protocol.commands.data;

/**
 * One number of a contact. type is the phone label ("mobile", "home"...; "no_mobile" when the
 * contact has no mobile number), primary marks the contact's default number.
 */
public class PhoneNumber {

	private boolean primary;
	private String type;
	private String number;

	public PhoneNumber() {}

	public String getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PhoneNumber{" +
				"primary=" + primary +
				", type='" + type + '\'' +
				", number='" + number + '\'' +
				'}';
	}

	public PhoneNumber(boolean primary, String type, String number) {
		this.primary = primary;
		this.type = type;
		this.number = number;
	}
}

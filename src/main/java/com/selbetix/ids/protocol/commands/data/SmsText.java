package com.selbetix.ids.protocol.commands.data;

import java.util.List;

public class SmsText {

	private String name;
	private String phoneNumber;
	private List<ContactNew> nbest;
	private String body;
	private int hour;
	private int min;
	private int am;
	private String location;

	public SmsText() {}

	public int getAm() {
		return am;
	}

	public String getBody() {
		return body;
	}

	public int getHour() {
		return hour;
	}

	public String getLocation() {
		return location;
	}

	public int getMin() {
		return min;
	}

	public String getName() {
		return name;
	}

	public List<ContactNew> getNbest() {
		return nbest;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setAm(int am) {
		this.am = am;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNbest(List<ContactNew> nbest) {
		this.nbest = nbest;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		return "SmsText{" +
				"name='" + name + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				", nbest=" + nbest +
				", body='" + body + '\'' +
				", hour=" + hour +
				", min=" + min +
				", am=" + am +
				", location='" + location + '\'' +
				'}';
	}

	public SmsText(String name, String phoneNumber, List<ContactNew> nbest, String body, int hour, int min, int am, String location) {
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.nbest = nbest;
		this.body = body;
		this.hour = hour;
		this.min = min;
		this.am = am;
		this.location = location;
	}
}

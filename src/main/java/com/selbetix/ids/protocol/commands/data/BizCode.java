package com.selbetix.ids.protocol.commands.data;

public class BizCode {

	private String business;
	private int code;

	public BizCode(String business, int code) {
		this.business = business;
		this.code = code;
	}

	public String getBusiness() {
		return business;
	}

	public int getCode() {
		return code;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "BizCode{" +
				"business='" + business + '\'' +
				", code=" + code +
				'}';
	}
}

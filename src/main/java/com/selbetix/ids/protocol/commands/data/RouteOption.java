package com.selbetix.ids.protocol.commands.data;

import java.util.List;

public class RouteOption {

	private int current;
	private List<Integer> userPref;

	public RouteOption() {}

	public int getCurrent() {
		return current;
	}

	public List<Integer> getUserPref() {
		return userPref;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public void setUserPref(List<Integer> userPref) {
		this.userPref = userPref;
	}

	@Override
	public String toString() {
		return "RouteOption{" +
				"userPref=" + userPref +
				", current=" + current +
				'}';
	}

	public RouteOption(int current, List<Integer> userPref) {
		this.current = current;
		this.userPref = userPref;
	}
}

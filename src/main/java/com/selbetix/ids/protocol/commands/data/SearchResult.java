package com.selbetix.ids.protocol.commands.data;

/**
 * One entry of a result list as the server reads it out: the name and its absolute index in the
 * app's list, the distance in km, and for filling stations the oil type, price and brand bit.
 */
public class SearchResult {

	private String name;
	private int index;
	private double distance;
	private int type;
	private int price;
	private int brand;

	public SearchResult() {}

	public SearchResult(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public SearchResult(String name, int index, double distance, int type, int price, int brand) {
		this.name = name;
		this.index = index;
		this.distance = distance;
		this.type = type;
		this.price = price;
		this.brand = brand;
	}

	public int getBrand() {
		return brand;
	}

	public double getDistance() {
		return distance;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setBrand(int brand) {
		this.brand = brand;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "SearchResult{" +
				"name='" + name + '\'' +
				", index=" + index +
				", distance=" + distance +
				", type=" + type +
				", price=" + price +
				", brand=" + brand +
				'}';
	}
}

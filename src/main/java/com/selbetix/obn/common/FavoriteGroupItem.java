package com.selbetix.obn.common;

/**
 * One favourite group kept on the server: its id (the value FavoriteItem.GroupIDList holds) and
 * its name.
 */
public class FavoriteGroupItem {
	public String GroupId;
	public String Name;

	public FavoriteGroupItem() {
		super();
	}

	public FavoriteGroupItem(String groupId, String name) {
		super();
		this.GroupId = groupId;
		this.Name = name;
	}
}

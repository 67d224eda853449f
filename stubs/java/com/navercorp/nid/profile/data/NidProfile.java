/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.profile.data.NidProfile
 * (com.navercorp.nid:oauth), which no Maven registry here serves: the signed-in user's profile.
 */
package com.navercorp.nid.profile.data;

public final class NidProfile {

	private final String id;

	public NidProfile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

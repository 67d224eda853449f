/*
 * Stand-in for the Naver login SDK's com.navercorp.nid.profile.data.NidProfileResponse
 * (com.navercorp.nid:oauth), which no Maven registry here serves: the answer of a profile call.
 */
package com.navercorp.nid.profile.data;

public final class NidProfileResponse {

	private final NidProfile profile;

	public NidProfileResponse(NidProfile profile) {
		this.profile = profile;
	}

	public NidProfile getProfile() {
		return profile;
	}
}

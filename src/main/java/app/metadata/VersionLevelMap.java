/*
 * Assigns the VersionRequirement levels WARNING, ERROR and HIDDEN the switch numbers 1, 2 and 3
 * when the class loads. Any level left unset reads as 0.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public abstract
class VersionLevelMap {

	// Maps each Level ordinal to its switch case index
	public static final int[] LEVEL_SWITCH_MAPPING = new int[ProtoBuf.VersionRequirement.Level.values().length];

	static {
		LEVEL_SWITCH_MAPPING[ProtoBuf.VersionRequirement.Level.WARNING.ordinal()] = 1;
		LEVEL_SWITCH_MAPPING[ProtoBuf.VersionRequirement.Level.ERROR.ordinal()] = 2;
		LEVEL_SWITCH_MAPPING[ProtoBuf.VersionRequirement.Level.HIDDEN.ordinal()] = 3;
	}

}

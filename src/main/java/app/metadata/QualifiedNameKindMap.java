/*
 * Gives the Kotlin metadata QualifiedName kinds fixed switch numbers when the class loads: CLASS
 * 1, PACKAGE 2, LOCAL 3. Any kind left unset reads as 0.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public abstract class QualifiedNameKindMap {

	// Maps each Kind ordinal to its switch case index
	public static final int[] KIND_SWITCH_MAPPING = new int[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.values().length];

	static {
		KIND_SWITCH_MAPPING[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.CLASS.ordinal()] = 1;
		KIND_SWITCH_MAPPING[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE.ordinal()] = 2;
		KIND_SWITCH_MAPPING[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.LOCAL.ordinal()] = 3;
	}

}

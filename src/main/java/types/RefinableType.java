/*
 * Declares a type that is both a Kotlin reflection TypeConstructor and a
 * CapturedTypeConstructorMarker. It restates the TypeConstructor members with raw List and
 * Collection return types and adds one accessor for a TypeProjection.
 */
package types;

import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeConstructorMarker;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

public interface RefinableType extends TypeConstructor, CapturedTypeConstructorMarker {
    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    KotlinBuiltIns getBuiltIns();

    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    ClassifierDescriptor getDeclarationDescriptor();

    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    List getParameters();

    TypeProjection getProjection();

    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    Collection getSupertypes();

    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    boolean isDenotable();

    @Override // kotlin.reflect.jvm.internal.impl.types.TypeConstructor
    TypeConstructor refine(KotlinTypeRefiner kotlinTypeRefiner);
}

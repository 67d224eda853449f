package reflect;

import java.util.List;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KTypeProjection;

/**
 * A type, described by its classifier, its type arguments and its nullability.
 */
public interface ReflectType extends KAnnotatedElement {
    @Override
    List getAnnotations();
    KClassifier getClassifier();
    List<KTypeProjection> getArguments();
    /**
     * Nullability is held apart from the classifier, so a nullable and a non-null type can share
     * one classifier.
     */
    boolean isMarkedNullable();
}

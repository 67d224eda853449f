package reflect;

import java.util.List;

/**
 * A type, described by its classifier, its type arguments and its nullability.
 */
public interface ReflectType extends ReflectAnnotated {
    @Override
    List getAnnotations();
    ReflectClassifier getClassifier();
    List<TypeProjection> getArguments();
    /**
     * Nullability is held apart from the classifier, so a nullable and a non-null type can share
     * one classifier.
     */
    boolean isMarkedNullable();
}

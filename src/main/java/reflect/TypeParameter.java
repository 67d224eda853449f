package reflect;

import java.util.List;

import kotlin.reflect.KVariance;

/**
 * Represents a type parameter of a declaration.
 */
public interface TypeParameter extends ReflectClassifier {
    boolean isReified();
    String getName();
    KVariance getVariance();
    /**
     * Any type argument given for this parameter must be a subtype of each of these bounds.
     */
    List<ReflectType> getUpperBounds();
}

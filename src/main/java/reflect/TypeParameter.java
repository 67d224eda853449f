package reflect;

import java.util.List;

import kotlin.reflect.KClassifier;
import kotlin.reflect.KVariance;

/**
 * Represents a type parameter of a declaration.
 */
public interface TypeParameter extends KClassifier {
    boolean isReified();
    String getName();
    KVariance getVariance();
    /**
     * Any type argument given for this parameter must be a subtype of each of these bounds.
     */
    List<ReflectType> getUpperBounds();
}

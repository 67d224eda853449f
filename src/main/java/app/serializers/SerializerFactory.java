/*
 * Produces an Object for a Kotlin class together with its list of type arguments.
 */
package app.serializers;

import java.util.List;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

public interface SerializerFactory {
   Object get_gIAlu_s(KClass kClass, List<? extends KType> typeArguments);
}

/*
 * Maps a Kotlin class to a KSerializer, taking no type arguments.
 */
package app.serializers;

public interface SerializerResolver {
   kotlinx.serialization.KSerializer get(kotlin.reflect.KClass kClass);
}

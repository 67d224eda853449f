/*
 * One zero-length KSerializer array shared by callers instead of allocating a new empty array each
 * time.
 */
package app.serializers;

import kotlinx.serialization.KSerializer;

public abstract class SerializerConstants {
   public static final KSerializer[] EMPTY_SERIALIZER_ARRAY = new KSerializer[0];
}

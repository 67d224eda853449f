/*
 * Extends KSerializer with serializers for an implementation's type parameters and child elements,
 * and re-declares serialize, deserialize and the descriptor with raw Object types.
 * GeneratedSerializerDefaults gives a ready default for implementations that have no type
 * parameters.
 */
package app.serializers;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public interface GeneratedSerializer extends KSerializer {

   KSerializer[] typeParametersSerializers();

   KSerializer[] childSerializers();

   @Override
   Object deserialize(Decoder decoder);

   @Override
   void serialize(Encoder encoder, Object value);

   @Override
   SerialDescriptor getDescriptor();

   public abstract class GeneratedSerializerDefaults {
      /**
       * Ignores its argument and returns the shared zero-length array, so no new array is
       * allocated per call.
       */
      public static <T> KSerializer[] typeParametersSerializers(GeneratedSerializer serializer) {
         return SerializerConstants.EMPTY_SERIALIZER_ARRAY;
      }
   }
}

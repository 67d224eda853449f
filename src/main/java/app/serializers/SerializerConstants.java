package app.serializers;

import i3.c_2;

public abstract class SerializerConstants {
   /**
    * One zero-length array is shared by all callers. Sharing it is harmless because it has no
    * elements to change.
    */
   public static final c_2[] EMPTY_SERIALIZER_ARRAY = new c_2[0];
}

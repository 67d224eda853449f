package app.serializers;

public interface SerializerResolver {
   /**
    * The two c_2 types come from different packages and are not interchangeable.
    */
   i3.c_2 get(v2.c_2 kClass);
}

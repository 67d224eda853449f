package app.serializers;

import java.util.List;
import reflect.c_2;
import reflect.o_2;

public interface SerializerFactory {
   /**
    * The return type is Object, so callers must cast the result themselves.
    */
   Object get_gIAlu_s(c_2 kClass, List<? extends o_2> typeArguments);
}

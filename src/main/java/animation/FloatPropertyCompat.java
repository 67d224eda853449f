/*
 * Reads and writes a float on any target object under a name; the factory adapts a platform
 * FloatProperty by forwarding both the get and the set to it.
 */
package animation;

import android.util.FloatProperty;

public abstract class FloatPropertyCompat {

    final String mPropertyName;

    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    @SuppressWarnings("unchecked")
    public static <T> FloatPropertyCompat createFloatPropertyCompat(final FloatProperty<T> property) {
        // The casts to T are unchecked, so a target of the wrong type is not rejected here.
        return new FloatPropertyCompat(property.getName()) {
            @Override
            public float getValue(Object object) {
                return property.get((T) object);
            }

            @Override
            public void setValue(Object object, float value) {
                property.setValue((T) object, value);
            }
        };
    }

    public abstract float getValue(Object target);
    public abstract void setValue(Object target, float value);
}

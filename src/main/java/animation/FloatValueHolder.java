/*
 * Mutable box for one float, which starts at zero unless an initial value is given.
 */
package animation;

public final class FloatValueHolder {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public FloatValueHolder() {
        value = 0.0f;
    }

    public FloatValueHolder(float value) {
        setValue(value);
    }
}

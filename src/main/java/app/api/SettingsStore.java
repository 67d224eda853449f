/*
 * Declares a tag-keyed settings store. Values are written with setValue as untyped Objects and
 * read back either raw through getValue or through typed getters that each take a default value,
 * and SettingListener objects can be added and removed. ServerAddress pairs an address string with
 * an int port. CAR_OIL_TYPE codes 1 to 4 match SearchService's CATEGORY_OIL_TYPE codes, with 5
 * added for EV.
 */
package app.api;

import app.listener.SettingListener;

public interface SettingsStore {

    public class ServerAddress {

        public String address;
        public int port;

        public ServerAddress(String address, int port) {
            this.address = address;
            this.port = port;
        }
    }

    public static final int CAR_OIL_TYPE_GASOLINE = 1;
    public static final int CAR_OIL_TYPE_DIESEL = 2;
    public static final int CAR_OIL_TYPE_LPG = 3;
    public static final int CAR_OIL_TYPE_HG_GASOLINE = 4;
    public static final int CAR_OIL_TYPE_EV = 5;

    public void addListener(SettingListener listener);
    public void removeListener(SettingListener listener);

    public boolean getBooleanValue(String tag, boolean defValue);
    public void setValue(String tag, Object value);
    public Object getValue(String tag);
    public long getLongValue(String tag, long defValue);
    public int getIntValue(String tag, int defValue);
    public float getFloatValue(String tag, float defValue);
    public double getDoubleValue(String tag, double defValue);
}

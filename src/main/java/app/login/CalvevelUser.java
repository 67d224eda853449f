/*
 * Process-wide singleton holding the signed-in user's profile state. Login and SNS data are
 * delegated to a CalvevelLogin taken from OBNManager's private controller when the singleton is
 * built; without it, those methods fall back to false, -1, null or no-ops. Car type, fuel, symbol
 * and the hipass flag are kept locally and turned into display text by indexing resource string
 * arrays. SNS id and type are also persisted in their own preference files so
 * loadSNSId/loadSNSType can push them back into the login object. logOut clears the persisted
 * values, the login object, the favorite-destination cache and local fields, in that order.
 */
package app.login;

import app.api.FavoriteDestinationApi;
import app.calvevel.EngineManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.selbetix.calvevel.OBNApplication;
import com.selbetix.calvevel.R;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.CalvevelLogin;

public class CalvevelUser {
    private static String Tag = "[LOGIN][MappyUser]";
    /**
     * Null until the first sharedInstance call and again after releaseInstance.
     */
    private static CalvevelUser mInstance = null;
    private Bitmap userBitmap;
    private String profilePictureUrl;

    private boolean freshUser = false;
    private boolean useTTS = false;

    private int carType = 0;
    private int carFuel = 0;
    private int carSymbol = 0;
    private boolean hipass = false;
    private CalvevelLogin calvevelLogin;
    /**
     * Kept apart from the login object and, unlike most fields, left untouched by clear().
     */
    private String tempNickName = null;


    /**
     * The cast throws ClassCastException if the controller returned for 1 is another type. A null
     * controller leaves calvevelLogin null for the life of this instance.
     */
    private CalvevelUser() {
        // Calvevel 로그인 체크
        CalvevelPrivateController privateController = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(1);
        if (privateController != null) {
            calvevelLogin = privateController.getCalvevelLogin();
        }
    }


    /**
     * Calls clear() on every fresh instance. That also clears the shared CalvevelLogin, so the
     * first call after releaseInstance resets login data held by the controller.
     */
    public static CalvevelUser sharedInstance() {
        if (mInstance == null) {
            mInstance = new CalvevelUser();
            mInstance.clear();
        }
        return mInstance;
    }

    /**
     * Drops the bitmap reference before discarding the instance; the next sharedInstance builds
     * and clears a new one.
     */
    public static void releaseInstance() {
        if (mInstance != null) {
            mInstance.setUserBitmap(null);
        }

        mInstance = null;
    }


    public boolean isFreshUser() {
        return freshUser;
    }


    public boolean isUseTTS() {
        return useTTS;
    }


    public void setFreshUser(boolean freshUser) {
        this.freshUser = freshUser;
    }


    public void setUseTTS(boolean useTTS) {
        this.useTTS = useTTS;
    }


    /**
     * Resets car fields, hipass, freshUser and the picture URL and clears the login object.
     * useTTS, userBitmap and tempNickName keep their values.
     */
    public void clear() {
        if (calvevelLogin != null) {
            calvevelLogin.clear();
        }
        profilePictureUrl = null;
        freshUser = false;
        carType = 0;
        carFuel = 0;
        carSymbol = 0;
        hipass = false;
    }


    public void setName(String name) {
    }


    public void setTempNickName(String tempNickName) {
        this.tempNickName = tempNickName;
    }


    public String getName() {
        return null;
    }


    public void setNickName(String nickName) {
    }


    public String getNickName() {
        return null;
    }


    /**
     * Never returns null: an unset nickname comes back as an empty string.
     */
    public String getTempNickName() {
        if (tempNickName == null) {
            return "";
        }
        return tempNickName;
    }


    public void setEmail(String email) {
    }


    public String getEmail() {
        return null;
    }


    public void setProfilePictureURL(String pictureURL) {
        this.profilePictureUrl = pictureURL;
    }


    public String getProfilePictureURL() {
        return profilePictureUrl;
    }


    /**
     * 로그인 여부를 반환한다.
     *
     * @return boolean 로그인 여부
     */
    public boolean loggedIn() {
        if (calvevelLogin != null) {
            return calvevelLogin.isLoggedIn();
        } else {
            return false;
        }
    }

    /**
     * SNS 타입을 설정한다.
     *
     * @param snsType SNS 타입
     */
    public void setSnsType(int snsType) {
        if (calvevelLogin != null) {
            calvevelLogin.setSnsType(snsType);
        }
    }


    /**
     * Returns -1 when there is no login object, which is distinct from the 0 that loadSNSType
     * treats as "none stored".
     */
    public int getSnsType() {
        if (calvevelLogin != null) {
            return calvevelLogin.getSnsType();
        }
        return -1;
    }


    public void setSnsID(String snsId) {
        if (calvevelLogin != null) {
            calvevelLogin.setSnsId(snsId);
        }
    }


    public String getSnsID() {
        if (calvevelLogin != null) {
            return calvevelLogin.getSnsId();
        }
        return null;
    }


    /**
     * SNS ID를 저장한다.
     */
    public void saveSNSID(String snsID) {
        // Stored in its own preferences file through apply(), which writes asynchronously. Passing
        // null, as logOut does, removes the key, so loadSNSId then returns null.
        SharedPreferences prefs = OBNApplication.getContext().getSharedPreferences("PREF_SNS_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("PREF_SNS_ID", snsID);
        edit.apply();
    }


    /**
     * SNS ID를 복구 한다.
     */
    public String loadSNSId() {
        // Only a stored non-null id is pushed into the login object, so an empty store never
        // overwrites the in-memory id.
        SharedPreferences prefs = OBNApplication.getContext().getSharedPreferences("PREF_SNS_ID", Context.MODE_PRIVATE);
        String snsId = prefs.getString("PREF_SNS_ID", null);
        if (snsId != null) {
            setSnsID(snsId);
        }
        return snsId;
    }


    /**
     * SNS 타입을 저장한다.
     */
    public void saveSNSType(int snsType) {
        SharedPreferences prefs = OBNApplication.getContext().getSharedPreferences("PREF_SNS_TYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("PREF_SNS_TYPE", snsType);
        edit.apply();
    }


    /**
     * SNS 타입을 복구 한다.
     *
     * @return SNS 타입
     */
    public int loadSNSType() {
        // 0 is the "nothing stored" value: it is returned but not pushed into the login object.
        // logOut saves 0, so after logging out this returns 0 and leaves the in-memory type alone.
        SharedPreferences prefs = OBNApplication.getContext().getSharedPreferences("PREF_SNS_TYPE", Context.MODE_PRIVATE);
        int type = prefs.getInt("PREF_SNS_TYPE", 0);
        if (type != 0) {
            setSnsType(type);
        }
        return type;
    }


    public void setGender(int gender) {
    }


    /*
     * gender 가져오기
     */
    public int getGender() {
        return 0;
    }


    public void setAgeGroup(int ageGroup) {
    }


    // ageGroup 가져오기
    public int getAgeGroup() {
        return 0;
    }

    public int getAgeGroupForButtonIndex() {
        return 0;
    }


    public void setAgeGroupByButtonIndex(int index) {
    }


    public void setDrivingExp(int drivingExp) {
    }


    public int getDrivingExp() {
        return 3;
    }


    public String getDrivingExpString() {
        return OBNApplication.getContext().getString(R.string.driving_experience_default);
    }


    public void setDrivingStyle(int drivingStyle) {
    }


    public int getDrivingStyle() {
        return 3;
    }


    public String getDrivingStyleString() {
        return OBNApplication.getContext().getString(R.string.driving_style_default);
    }


    public void setCarType(int type) {
        this.carType = type;
    }


    public int getCarType() {
        return this.carType;
    }


    public void setCarFuel(int fuel) {
        carFuel = fuel;
    }


    public int getCarFuel() {
        return carFuel;
    }


    public void setCarSymbol(int symbol) {
        carSymbol = symbol;
    }


    public int getCarSymbol() {
        return carSymbol;

    }


    /**
     * Bounds-checks carType against the array. With a 5-entry car_type_list, carType 2 returns
     * entry 2, while 5 or -1 returns null.
     */
    public String getCarTypeString() {
        String[] carTypeArry = OBNApplication.getContext().getResources().getStringArray(R.array.car_type_list);

        if (carType >= 0 && carTypeArry.length > carType) {
            return carTypeArry[carType];
        }
        return null;
    }


    public String getCarSymbolString() {
        String[] carSymbolArry = OBNApplication.getContext().getResources().getStringArray(R.array.car_symbol_list);
        if (carSymbol >= 0 && carSymbolArry.length > carSymbol) {
            return carSymbolArry[carSymbol];
        }
        return null;
    }


    public String getCarFuelString() {
        String[] carFuelArry = OBNApplication.getContext().getResources().getStringArray(R.array.car_fuel_list);
        if (carFuel >= 0 && carFuelArry.length > carFuel) {
            return carFuelArry[carFuel];
        }
        return null;
    }


    /**
     * 차종에 대한 설명을 반환한다.
     */
    public String getCarTypeDescString() {
        // Indexes car_type_desc_list with the same carType as getCarTypeString, so both arrays
        // must list types in the same order.
        String[] carTypeArry = OBNApplication.getContext().getResources().getStringArray(R.array.car_type_desc_list);

        if (carType >= 0 && carTypeArry.length > carType) {
            return carTypeArry[carType];
        }
        return null;
    }


    /**
     * 하이패스 체크 상태를 설정한다.
     *
     * @param check 체크 상태
     */
    public void setHipass(boolean check) {
        hipass = check;
    }


    /**
     * 하이패스 체크 상태를 반환한다.
     *
     * @return check 상태 값
     */
    public boolean isHipass() {
        return hipass;
    }


    /**
     * Never null: always one of the two hipass resource strings.
     */
    public String getHipassString() {
        String hipassStr = "";
        if (hipass) {
            hipassStr = OBNApplication.getContext().getResources().getString(R.string.hipass_use);
        } else {
            hipassStr = OBNApplication.getContext().getResources().getString(R.string.hipass_not_use);
        }
        return hipassStr;
    }


    /**
     * 유저의 프로파일 사진을 반환한다.
     *
     * @return Bitmap 프로파일 사진
     */
    public Bitmap getUserBitmap() {
        return this.userBitmap;
    }


    /**
     * 유저의 프로파일 사진을 설정한다.
     */
    public void setUserBitmap(Bitmap bitmap) {
        if (userBitmap != null) {
            if (userBitmap.isRecycled() == false) {
                if (userBitmap != null) {
                    userBitmap.isRecycled();
                }
            }
        }
        this.userBitmap = bitmap;
    }

    //region SNS 타입 체크

    /**
     * 현재 SNS 로그인중인지 체크한다.
     *
     * @return true SNS 사용중
     */
    public boolean useSNSLogin() {
        if (calvevelLogin != null) {
            return calvevelLogin.useSNSLogin();
        }
        return false;
    }


    /**
     * SNS 로그인 종료 후 데이터 정리
     */
    public void logOut() {                // sns 정보 초기화, engine에서도 초기화 한다.

        saveSNSID(null);
        saveSNSType(0);
        if (calvevelLogin != null) {
            calvevelLogin.logout();
        }
        FavoriteDestinationApi userDataController = EngineManager.getInstance().getUserDataController();
        if (userDataController != null) {
            userDataController.clearCache();
        }
        clear();
    }


    /**
     * Types 1, 2 and 3 map to the three sns_profile_* strings. Any other type, or a missing login
     * object, gives an empty string.
     */
    public String getSnsTypeString() {
        String snProfile = "";
        if (calvevelLogin == null) {
            return snProfile;
        }

        switch (calvevelLogin.getSnsType()) {
            case 1:
                snProfile = OBNApplication.getContext().getString(R.string.sns_profile_facebook);
                break;
            case 2:
                snProfile = OBNApplication.getContext().getString(R.string.sns_profile_naver);
                break;
            case 3:
                snProfile = OBNApplication.getContext().getString(R.string.sns_profile_google);
                break;
        }
        return snProfile;
    }
    //endregion

}

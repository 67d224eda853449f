/*
 * Carries a result code and a user profile as public fields, filled once by a package-private
 * constructor. The profile fields have the same names and types as the parameters of
 * CalvevelLogin.setLoginResult, so they can be passed straight to it. toString wraps the three
 * strings in quotes, so a null name prints as 'null'.
 */
package com.selbetix.obn.calvevel.struct;

public class GetApplLoginChk01Result
{
    public int resultCode;
    public String name;
    public String email;
    public int gender;
    public String nickName;
    public int ageGroup;
    public int drivingExp;
    public int drivingStyle;

    /**
     * Argument order differs from CalvevelLogin.setLoginResult, which takes gender last; match fields
     * by name when copying between them.
     */
    GetApplLoginChk01Result(int resultCode, String name, String email, int gender, String nickName, int ageGroup, int drivingExp, int drivingStyle)
    {
        this.resultCode = resultCode;
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.nickName = nickName;
        this.ageGroup = ageGroup;
        this.drivingExp = drivingExp;
        this.drivingStyle = drivingStyle;
    }

    @Override
    public String toString() {
        return "GetApplLoginChk01Result{" +
                "resultCode=" + resultCode +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", gender=" + gender +
                ", nickName='" + nickName + '\'' +
                ", ageGroup=" + ageGroup +
                ", drivingExp=" + drivingExp +
                ", drivingStyle=" + drivingStyle +
                '}';
    }
}

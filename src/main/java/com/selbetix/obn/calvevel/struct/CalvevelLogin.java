/*
 * Keeps one user's social-login identity and profile in mutable fields. setLoginResult copies in a
 * profile and marks the login as successful. isLoggedIn returns true only when useSNSLogin sees a
 * non-empty SnsId with a SnsType other than 0 and that success mark is set. clear resets the
 * identity and profile but leaves the success mark alone, so logout calls clear and then drops the
 * mark itself.
 */
package com.selbetix.obn.calvevel.struct;

import android.text.TextUtils;
import android.util.Log;

public class CalvevelLogin
{
    private boolean mIsLoginSuccess;

    private String mName;
    private String mEmail;
    private String mNickName;
    private int mGender;
    private int mAgeGroup;
    private int mDrivingExp;
    private int mDrivingStyle;
    public String SnsId;
    public int SnsType;

    {
        // A new object starts with SnsType 0, which useSNSLogin treats as no SNS login, so
        // isLoggedIn stays false until a non-zero type is set.
        this.SnsType = 0;
        this.mIsLoginSuccess = false;
    }

    public void clear() {
        this.SnsId = null;
        // -1 differs from the initial 0, so if SnsId is set again after clear, useSNSLogin returns
        // true without a call to setSnsType.
        this.SnsType = -1;

        this.mName = null;
        this.mEmail = null;
        this.mNickName = null;
        this.mGender = 0;
        this.mAgeGroup = 0;
        // Driving experience and style reset to 3, not 0 like gender and age group.
        this.mDrivingExp = 3;
        this.mDrivingStyle = 3;
    }

    public String getSnsId() {
        return SnsId;
    }

    public int getSnsType() {
        return SnsType;
    }

    public int getmAgeGroup() {
        return mAgeGroup;
    }

    public int getmDrivingExp() {
        return mDrivingExp;
    }

    public int getmDrivingStyle() {
        return mDrivingStyle;
    }

    public String getmEmail() {
        return mEmail;
    }

    public int getmGender() {
        return mGender;
    }

    public String getmName() {
        return mName;
    }

    public String getmNickName() {
        return mNickName;
    }

    public boolean isLoggedIn()
    {
        // Without SNS login in use this returns false silently; the error is logged only when SNS
        // login is in use but no success has been marked.
        if(useSNSLogin())
        {
            if(this.mIsLoginSuccess)
                return true;
            else
                Log.e("CalvevelLogin", "use SNSLogin but login failed");
        }

        return false;
    }

    public void logout()
    {
        // clear does not touch mIsLoginSuccess, so the flag must be reset here after it.
        clear();
        this.mIsLoginSuccess = false;
    }

    public void setLoginResult(String name, String nickName, String email, int ageGroup, int drivingExp, int drivingStyle, int gender)
    {
        this.mName = name;
        this.mNickName = nickName;
        this.mEmail = email;
        this.mAgeGroup = ageGroup;
        this.mDrivingExp = drivingExp;
        this.mDrivingStyle = drivingStyle;
        this.mGender = gender;
        // Only this method sets the success flag; the per-field setters below change the profile
        // without marking a login.
        this.mIsLoginSuccess = true;
    }

    public void setSnsId(String snsId) {
        SnsId = snsId;
    }

    public void setSnsType(int snsType) {
        SnsType = snsType;
    }

    public void setmAgeGroup(int mAgeGroup) {
        this.mAgeGroup = mAgeGroup;
    }

    public void setmDrivingExp(int mDrivingExp) {
        this.mDrivingExp = mDrivingExp;
    }

    public void setmDrivingStyle(int mDrivingStyle) {
        this.mDrivingStyle = mDrivingStyle;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmGender(int mGender) {
        this.mGender = mGender;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public boolean useSNSLogin()
    {
        // TextUtils.isEmpty covers both null and "": SnsId "abc" with SnsType 0 gives false, and
        // SnsId null gives false for any type.
        return (!TextUtils.isEmpty(SnsId) && SnsType != 0);
    }
}

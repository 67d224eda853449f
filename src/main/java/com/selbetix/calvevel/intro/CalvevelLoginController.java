/*
 * Bridges the shared CalvevelUser session and the server's login calls for a user identified by an
 * encrypted SNS id and an SNS type number. requestCalvevelUserInfo asks whether the user is
 * registered and, on success, fills the session from the server's reply. signUpUser and
 * updateUserProfile read the session and send it out as an insert or an update, and withDrawal
 * deletes the account for the session's id and type. Each method fetches the private controller
 * from OBNManager on every call and reports asynchronously through its own callback interface.
 * Callers must therefore fill the session before signing up, updating or withdrawing.
 */
package com.selbetix.calvevel.intro;

import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.GetApplLoginChk01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginDel01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginInst01Result;
import com.selbetix.obn.calvevel.struct.SetApplLoginUpdt01Result;
import app.error.Logger;
import app.error.ErrorCodeMapper;
import app.login.CalvevelUser;

/**
 * Makes account calls to the app's server through the private controller registered under 1 in
 * OBNManager. Profile data moves between the server and CalvevelUser.
 */
public class CalvevelLoginController {
    /**
     * Prefix for every log line from this class, read through getLogTag so the anonymous handlers
     * below can reach it.
     */
    private String logTag = "[LOGIN][LoginController]";
    /**
     * On failure the message starts with "signOut Failed " and ends in "null" when the server sent
     * no result object.
     */
    public interface WithdrawalCallback {
        void onResult(boolean result, String message);
    }

    /**
     * The message is null on success; on failure it is a Korean failure text, with the mapped
     * error description appended when a result arrived.
     */
    public interface ProfileUpdateCallback {
        void onResult(boolean result, String message);
    }



    /**
     * errorMessage is null on success, and also on a failure where the server returned no result
     * object.
     */
    public interface SignUpCallback {
        void onResult(boolean result, String errorMessage);
    }

    public CalvevelLoginController(){
        super();
    }

    /**
     * err is 0 on success, 1 for local failures or a missing reply, and otherwise the server's
     * resultCode.
     */
    public interface LoginCheckCallback {
        void onResult(boolean result, int err, String errorMessage);
    }

    /**
     * Looks up the user on the server and, if found, copies the profile into the CalvevelUser
     * session. A null id or a type of 0 fails at once with err 1, without contacting the server.
     */
    public void requestCalvevelUserInfo(String cryptedSnsId, int snsTypeNum, LoginCheckCallback callback) {
        if((cryptedSnsId == null) || (snsTypeNum == 0)){
            callback.onResult(false, 1, "requestCalvevelUserInfo : SNS ID or SNSType is null");
            return;
        }

        // The controller is fetched and cast on each call; a null one is reported to the callback
        // as err 1 rather than throwing.
        CalvevelPrivateController controller = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);

        if(controller == null){
            callback.onResult(false, 1, "controller == null");
            return;
        }

        controller.GetApplLoginChk01(cryptedSnsId, snsTypeNum, new CalvevelPrivateController.OnGetApplLoginChk01Handler() {
            @Override
            public void onResult(boolean ok, GetApplLoginChk01Result result) {
                if (ok) {
                    // Session fields are written before the callback fires, so a listener reading
                    // CalvevelUser inside onResult already sees the new profile and the id and
                    // type passed in here.
                    CalvevelUser session = CalvevelUser.sharedInstance();
                    session.setName(result.name);
                    session.setEmail(result.email);
                    session.setNickName(result.nickName);
                    session.setGender(result.gender);
                    session.setDrivingExp(result.drivingExp);
                    session.setDrivingStyle(result.drivingStyle);
                    session.setAgeGroup(result.ageGroup);
                    session.saveSNSID(cryptedSnsId);
                    session.saveSNSType(snsTypeNum);
                    Logger.d(getLogTag(), "requestCalvevelUserInfo : 등록된 사용자 - " + result.name);
                    callback.onResult(true, 0, null);
                } else {
                    // errorCode stays 1 only when no result came back; otherwise it takes the
                    // server's code and errorMessage takes the mapped description.
                    int errorCode = 0;
                    String errorMessage = "";

                    if(result == null){
                        errorCode = 1;
                    } else {
                        errorCode = result.resultCode;
                        errorMessage += ErrorCodeMapper.GetErrorCodeInformation(result.resultCode);
                        Logger.d(getLogTag(), "requestCalvevelUserInfo : "+result.toString());
                    }

                    // The code 218103829 is singled out and logged as no registered user; callers
                    // receive it as err and can tell this case apart from other failures.
                    if ((result != null) && (result.resultCode == 218103829)) {
                        Logger.d(getLogTag(), "requestCalvevelUserInfo - 등록된 사용자 없음");
                        callback.onResult(false, 218103829, errorMessage);
                    } else {
                        //알 수 없는 오류
                        String unknwnError = "requestCalvevelUserInfo : GetAppLoginChk01 failed";
                        // Every other failure still passes the server code through, and only the
                        // log text differs; with no result the callback gets err 1 and an empty
                        // message.
                        if(result != null){
                            unknwnError += result.resultCode;
                            Logger.d(getLogTag(), unknwnError);
                            callback.onResult(false, result.resultCode, errorMessage);
                        } else {
                            unknwnError += " + resultCodeUnknown";
                            Logger.d(getLogTag(), unknwnError);
                            callback.onResult(false, errorCode, errorMessage);
                        }
                    }
                }
            }
        });
    }

    private String getLogTag() {
        return logTag;
    }

    /**
     * Registers the user described by the current session. A null nickname is sent as an empty
     * string, and the other fields go as read.
     */
    public void signUpUser(SignUpCallback callback) {
        CalvevelUser session = CalvevelUser.sharedInstance();
        // snsId and snsType are final so the handler can store them again after success; they are
        // captured at call time, so later session changes do not alter what gets saved.
        final String snsId = session.getSnsID();
        final int snsType = session.getSnsType();
        String name = session.getName();
        String email = session.getEmail();
        String nickName = session.getNickName();
        nickName = nickName==null?"":nickName;
        int gender = session.getGender();
        int age = session.getAgeGroup();
        int drivingExp = session.getDrivingExp();
        int driveStyle = session.getDrivingStyle();

        CalvevelPrivateController controller = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);

        controller.SetApplLoginInst01(snsId, snsType, name, email, gender, nickName, age, drivingExp, driveStyle, new CalvevelPrivateController.OnSetApplLoginInst01Handler() {
            @Override
            public void onResult(boolean ok, SetApplLoginInst01Result result) {
                // Success requires both the ok flag and a result object. The session's fresh-user
                // flag is set true here and false on any failure.
                if (ok && result != null) {
                    Logger.d(getLogTag(), "signUpUser : 사용자 등록 성공");
                    CalvevelUser.sharedInstance().saveSNSID(snsId);
                    CalvevelUser.sharedInstance().saveSNSType(snsType);
                    CalvevelUser.sharedInstance().setFreshUser(true);
                    callback.onResult(true, null);
                } else {
                    // errorMessage stays null when no result came back.
                    String errorMessage = null;

                    if(result != null){
                        errorMessage = ErrorCodeMapper.GetErrorCodeInformation(result.resultCode);
                    }
                    Logger.d(getLogTag(), "signUpUser : 사용자 등록 실패");
                    CalvevelUser.sharedInstance().setFreshUser(false);
                    callback.onResult(false, errorMessage);
                }
            }
        });
    }

    /**
     * Sends the session profile as an update when toUpdate is true, and as a new insert otherwise;
     * both branches read every field from the session at call time. If the controller is missing,
     * the method returns without invoking the callback. A null callback is accepted on every path.
     */
    public void updateUserProfile(boolean toUpdate, ProfileUpdateCallback callback){
        CalvevelUser session = CalvevelUser.sharedInstance();
        CalvevelPrivateController controller = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
        if(controller == null) return;

        if(toUpdate) {
            controller.SetApplLoginUpdt01(session.getSnsID(), session.getSnsType(), session.getName(), session.getEmail(),
                    session.getGender(), session.getNickName(), session.getAgeGroup(), session.getDrivingExp(),
                    session.getDrivingStyle(), new CalvevelPrivateController.OnSetApplLoginUpdt01Handler() {
                        @Override
                        public void onResult(boolean ok, SetApplLoginUpdt01Result result) {
                            // Success requires ok and a non-null result; the success line is
                            // logged only when a callback exists.
                            if (ok && result != null) {
                                // Update is success
                                if(callback != null){
                                    callback.onResult(true, null);
                                    Logger.d(getLogTag(), "updateUserProfile 사용자 정보 업데이트 성공");
                                }
                            } else {
                                // The mapped description is appended directly after the Korean
                                // prefix with no separator.
                                String errorMessage = "사용자 정보 업데이트 실패";

                                if(result != null){
                                    errorMessage += ErrorCodeMapper.GetErrorCodeInformation(result.resultCode);
                                }
                                Logger.d(getLogTag(), errorMessage);
                                if(callback != null){
                                    callback.onResult(false, errorMessage);
                                    Logger.d(getLogTag(), errorMessage);
                                }
                            }
                        }
                    });
        } else {
            // This insert is the same call signUpUser makes, but here the session's id, type and
            // fresh-user flag are left untouched.
            controller.SetApplLoginInst01(session.getSnsID(), session.getSnsType(), session.getName(), session.getEmail(),
                    session.getGender(), session.getNickName(), session.getAgeGroup(), session.getDrivingExp(),
                    session.getDrivingStyle(), new CalvevelPrivateController.OnSetApplLoginInst01Handler() {
                        @Override
                        public void onResult(boolean ok, SetApplLoginInst01Result result) {
                            if (ok && result != null) {
                                if(callback != null){
                                    callback.onResult(true, null);
                                    Logger.d(getLogTag(), "updateUserProfile 사용자 정보 업데이트 성공");
                                }
                            } else {
                                String errorMessage = "사용자 정보 업데이트 실패";
                                if(result != null){
                                    errorMessage += ErrorCodeMapper.GetErrorCodeInformation(result.resultCode);
                                }
                                Logger.d(getLogTag(), errorMessage);
                                if(callback != null){
                                    callback.onResult(false, errorMessage);
                                    Logger.d(getLogTag(), errorMessage);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the server account for the session's id and type; the CalvevelUser session itself is
     * not changed here.
     */
    public void withDrawal(WithdrawalCallback callback)
    {
        String cryptedSnsId = CalvevelUser.sharedInstance().getSnsID();
        int snsType = CalvevelUser.sharedInstance().getSnsType();
        CalvevelPrivateController controller = (CalvevelPrivateController)OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
        controller.SetApplLoginDel01(cryptedSnsId, snsType, new CalvevelPrivateController.OnSetApplLoginDel01Handler() {
            @Override
            public void onResult(boolean ok, SetApplLoginDel01Result result) {
                // Failure means a false ok or a missing result. With no result err stays null, so
                // the message reads "signOut Failed null".
                if(ok == false || result == null) {
                    String err = null;

                    if(result != null){
                        err = ErrorCodeMapper.GetErrorCodeInformation(result.resultCode);
                    }

                    if(callback != null) callback.onResult(false, "signOut Failed "+err);
                } else {
                    //로그인 회원 정보 삭제 성공
                    if(callback != null) callback.onResult(true, null);
                }
            }
        });
    }
}

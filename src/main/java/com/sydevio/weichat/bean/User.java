/*
 * Profile of the signed-in user, which Gson fills from the JSON kept in preferences.
 */
package com.sydevio.weichat.bean;

public class User {

    private String userId;
    private String nickName;
    private String telephone;
    private String areaCode;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Cuts off the leading area code by its length: telephone 8613800000001 with area code 86
     * gives 13800000001.
     */
    public String getTelephoneNoAreaCode() {
        return telephone.substring(areaCode.length());
    }
}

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

    public String getTelephoneNoAreaCode() {
        if (areaCode != null && telephone.startsWith(areaCode)) {
            return telephone.substring(areaCode.length());
        }
        return telephone;
    }
}

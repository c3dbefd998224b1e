/*
 * Process-wide static slots for the signed-in user; any screen reading login_user sees whatever
 * was last assigned.
 */
package com.kk.android.plant.yongyuui;

/**
 * 当前登录的用户：_user 为保存的 User，login_user 为界面显示用的信息
 */
public class LoginUser {
    public static User _user;
    public static LoginUser login_user = new LoginUser();

    public int id;
    public String name;
    public byte[] portrait;
    public String region;
    public String gender;
    public String brithday;
}

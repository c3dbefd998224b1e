/*
 * Plain user record whose save() writes every field as one row of the user table in plant.db,
 * creating the table first if needed. The database is opened through the JettApplicaton singleton
 * and closed again on each save.
 */
package com.kk.android.plant.yongyuui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.kk.android.plant.Activity.JettApplicaton;

/**
 * 用户信息，save() 写入应用的 SQLite 数据库 plant.db 的 user 表（按 id 覆盖）
 */
public class User {
    private int id;
    private String name;
    private String password;
    private byte[] portrait;
    private Integer remember;
    private String gender;
    private String region;
    private String brithday;

    public void save() {
        SQLiteDatabase db = JettApplicaton.getInstance().openOrCreateDatabase("plant.db", Context.MODE_PRIVATE, null);
        // CREATE TABLE IF NOT EXISTS does nothing when the table already exists, so save() needs
        // no separate setup call before it.
        db.execSQL("CREATE TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY, name TEXT, password TEXT,"
                + " portrait BLOB, remember INTEGER, gender TEXT, region TEXT, brithday TEXT)");
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("password", password);
        values.put("portrait", portrait);
        // A null remember Integer, like any other null field, is stored as SQL NULL.
        values.put("remember", remember);
        values.put("gender", gender);
        values.put("region", region);
        values.put("brithday", brithday);
        // CONFLICT_REPLACE deletes any row with the same id and inserts this one, so fields left
        // null here clear values saved earlier. An id that was never set is 0, so all such users
        // share row 0.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public byte[] getPortrait() { return portrait; }
    public void setPortrait(byte[] portrait) { this.portrait = portrait; }
    public Integer getRemember() { return remember; }
    public void setRemember(Integer remember) { this.remember = remember; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getBrithday() { return brithday; }
    public void setBrithday(String brithday) { this.brithday = brithday; }
}

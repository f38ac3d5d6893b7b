/*
 * Describes a game role and where it sits (server, role, level, power, creation time, user) as
 * string fields with getters and setters. It also defines six int codes, 0 to 5, for kinds of role
 * event. Every field starts as "", and resetData puts every field back to "". Reading before any
 * setter therefore gives empty strings, never null, unless a setter was given null. toString
 * prints all eight fields.
 */
package com.galtenix.sdk.bean;

public class UserRoleData {
    /**
     * 创建角色
     */
    public static final int SDK_CREATE_ROLE = 0;
    /**
     * 进入游戏
     */
    public static final int SDK_ENTER_GAME = 1;
    /**
     * The six event codes are consecutive ints from 0 to 5; no field here stores one, so a code
     * travels separately from the role data.
     */
    public static final int SDK_LEVEL_UP = 2;
    public static final int SDK_PAY = 3;
    /**
     * 进入服务器
     */
    public static final int SDK_ENTER_SERVER = 4;
    /**
     * 自动上报
     */
    public static final int SDK_AUTO = 5;

    /**
     * Every field is text, level, power and creation time included, so numeric values are passed
     * as strings, for example a level of "35".
     */
    private String mServerId = "";        //服务器id
    private String mServerName = "";                //服务器名称
    private String mRoleId = "";          //角色id
    private String mRoleName = "";        //角色名称
    private String mRoleLevel = "";       //角色等级
    private String mRolePower = "";       //角色战斗力
    private String mRoleCreateTime = "";        // 角色创建时间
    private String mUserId = "";                //用户id

    /**
     * Clears exactly the eight fields declared above. A field added to the class must also be
     * cleared here, or a reused instance keeps its old value.
     */
    public void resetData() {
        mServerId = "";
        mServerName = "";
        mRoleId = "";
        mRoleName = "";
        mRoleLevel = "";
        mRolePower = "";
        mRoleCreateTime = "";
        mUserId = "";
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        this.mServerId = serverId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        this.mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        this.mRoleName = roleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.mRoleLevel = roleLevel;
    }

    public String getRolePower() {
        return mRolePower;
    }

    public void setRolePower(String rolePower) {
        this.mRolePower = rolePower;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.mRoleCreateTime = roleCreateTime;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        this.mServerName = serverName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String dataUserId) {
        this.mUserId = dataUserId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an empty field prints as '' and a null one as
        // 'null'.
        return "UserRoleData{" +
                "mServerId='" + mServerId + '\'' +
                ", mServerName='" + mServerName + '\'' +
                ", mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mRoleLevel='" + mRoleLevel + '\'' +
                ", mRolePower='" + mRolePower + '\'' +
                ", mRoleCreateTime='" + mRoleCreateTime + '\'' +
                ", mUserId='" + mUserId + '\'' +
                '}';
    }
}

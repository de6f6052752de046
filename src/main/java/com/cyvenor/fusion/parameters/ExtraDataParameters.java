/*
 * Collects the role and server details the game reports, as a mutable bean with a no-argument
 * constructor so it can be filled one field at a time. Level, VIP level, balance and battle power
 * are kept as strings, so they pass on exactly as the game writes them. Nothing is validated, and
 * unset strings stay null while unset numbers stay 0.
 */
package com.cyvenor.fusion.parameters;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Role data the game submits (MangoHelper.submitExtraData). dataType 2 is a created role and 3
 * entering the game; the times are as the game gives them.
 */
@KeepIt
public class ExtraDataParameters {
    /**
     * Defaults to 0 when the game never sets it, which is neither of the two documented values 2
     * and 3.
     */
    private int dataType;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleGender;
    private String roleCareer;
    private String roleVIPLevel;
    private String roleBalance;
    private String roleBattlePower;
    /**
     * A long because the game's times can exceed int: the value 1600000000000 that the role test
     * sends is far past int's limit of 2147483647.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    @KeepIt
    public ExtraDataParameters() {
    }

    @KeepIt
    public int getDataType() {
        return dataType;
    }

    @KeepIt
    public void setDataType(int dataType) {
        // Stored as given with no range check, so any int, including values other than 2 and 3,
        // passes through.
        this.dataType = dataType;
    }

    @KeepIt
    public String getServerId() {
        return serverId;
    }

    @KeepIt
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @KeepIt
    public String getServerName() {
        return serverName;
    }

    @KeepIt
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @KeepIt
    public String getRoleId() {
        return roleId;
    }

    @KeepIt
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @KeepIt
    public String getRoleName() {
        return roleName;
    }

    @KeepIt
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @KeepIt
    public String getRoleLevel() {
        return roleLevel;
    }

    @KeepIt
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @KeepIt
    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    @KeepIt
    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    @KeepIt
    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    @KeepIt
    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    @KeepIt
    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    @KeepIt
    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    @KeepIt
    public void setRoleCreateTime(long roleCreateTime) {
        // Taken as is with no conversion; a caller that passes seconds where the other side
        // expects larger units is not corrected here.
        this.roleCreateTime = roleCreateTime;
    }

    @KeepIt
    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}

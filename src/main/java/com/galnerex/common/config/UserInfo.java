/*
 * Holds one process-wide user record: the getters read from it, the setters change single fields
 * of it in place, and setUserInfo swaps the whole record at once. AppConfig.isVip reads the VIP
 * flag from here, and AppConfigHelper fills the record from the user info answer.
 */
package com.galnerex.common.config;

import com.ixnevel.corelib.entity.UserInfoSettingEntity;

/**
 * The signed-in user, as the user info answer gave it.
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    /**
     * Never null: it starts as a blank record and setUserInfo replaces a null answer with a new
     * blank one, so every getter can read it without a check.
     */
    private UserInfoSettingEntity info = new UserInfoSettingEntity();

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(UserInfoSettingEntity info) {
        // The record is replaced, not merged, so fields set earlier one by one through the setters
        // are dropped.
        this.info = info == null ? new UserInfoSettingEntity() : info;
    }

    public String getUserId() {
        return info.id;
    }

    public String getUserName() {
        return info.username;
    }

    public String getPhone() {
        return info.mobile;
    }

    public String getSchoolId() {
        return info.schoolId;
    }

    /**
     * Returns the grade id, not the grade name.
     */
    public String getGrade() {
        return info.gradeId;
    }

    public String getClassId() {
        return info.classId;
    }

    public String getRole() {
        return info.role;
    }

    /**
     * 1 for a VIP member.
     */
    public int getIsVip() {
        // AppConfig.isVip compares this with 1, so any other value, for example 0 or 2, counts as
        // not VIP.
        return info.isVip;
    }

    /**
     * Each setter changes the current record in place; a later setUserInfo call discards these
     * changes.
     */
    public void setId(String id) {
        info.id = id;
    }

    public void setMobile(String mobile) {
        info.mobile = mobile;
    }

    public void setUsername(String username) {
        info.username = username;
    }

    public void setTruename(String truename) {
        info.truename = truename;
    }

    public void setSex(String sex) {
        info.sex = sex;
    }

    public void setAvatar(String avatar) {
        info.avatar = avatar;
    }

    public void setRole(String role) {
        info.role = role;
    }

    public void setIsVip(int isVip) {
        info.isVip = isVip;
    }

    public void setVipEndtime(String vipEndtime) {
        info.vipEndtime = vipEndtime;
    }

    public void setStudentId(String studentId) {
        info.studentId = studentId;
    }

    public void setStudentState(String studentState) {
        info.studentState = studentState;
    }

    public void setSchoolId(String schoolId) {
        info.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        info.schoolName = schoolName;
    }

    public void setClassId(String classId) {
        info.classId = classId;
    }

    public void setClassName(String className) {
        info.className = className;
    }

    public void setGradeId(String gradeId) {
        info.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        info.gradeName = gradeName;
    }

    public void setVersionId(String versionId) {
        info.versionId = versionId;
    }

    public void setPeriod(String period) {
        info.period = period;
    }

    public void setPeriodName(String periodName) {
        info.periodName = periodName;
    }
}

/*
 * A plain profile record that the user/info request fills from JSON. It covers identity, contact,
 * VIP status and its end time, and the school, class, grade, version and period the user is linked
 * to.
 */
package com.ixnevel.corelib.entity;

/**
 * 用户信息. isVip is 1 for a VIP user.
 */
public class UserInfoSettingEntity {

    public String id;
    public String mobile;
    public String username;
    public String truename;
    public String sex;
    public String avatar;
    public String role;
    public int isVip;
    public String vipEndtime;
    public String studentId;
    public String studentState;
    public String schoolId;
    public String schoolName;
    public String classId;
    public String className;
    public String gradeId;
    public String gradeName;
    public String versionId;
    public String period;
    public String periodName;

    public UserInfoSettingEntity() {
    }
}

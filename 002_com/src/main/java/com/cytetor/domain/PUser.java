/*
 * User table entity that adds password to UserInfo; HelpLocalUserStorage copies rows into plain
 * UserInfo objects, so the password is left behind.
 */
package com.cytetor.domain;

import javax.persistence.Table;

/**
 * 用户表
 */
@Table(name = "p_user")
public class PUser extends UserInfo {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

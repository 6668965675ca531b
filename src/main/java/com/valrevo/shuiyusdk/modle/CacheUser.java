/*
 * Holds one remembered account: a username, a password, a last login date and an optional last
 * login role. It is plain data with getters and setters and no checks on any value.
 */
package com.valrevo.shuiyusdk.modle;

public class CacheUser {

    private String username, password;
    private String lastLoginDate,lastLoginRole;

    public CacheUser(String username, String password, String lastLoginDate) {
        this.username = username;
        this.password = password;
        this.lastLoginDate = lastLoginDate;
    }
 /**
  * Only this four-argument form records the role; the three-argument form leaves lastLoginRole
  * null until setLastLoginRole is called.
  */
 public CacheUser(String username, String password, String lastLoginDate,String lastLoginRole) {
        this.username = username;
        this.password = password;
        this.lastLoginDate = lastLoginDate;
        this.lastLoginRole= lastLoginRole;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastLoginRole() {
        return lastLoginRole;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLastLoginRole(String lastLoginRole) {
        this.lastLoginRole = lastLoginRole;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

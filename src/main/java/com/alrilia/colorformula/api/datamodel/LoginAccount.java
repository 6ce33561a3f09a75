package com.alrilia.colorformula.api.datamodel;

/**
 * A saved login: the user name and password kept for remember-me and account switching.
 */
public class LoginAccount {
    private String username;
    private String password;

    public LoginAccount() {
    }

    public LoginAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

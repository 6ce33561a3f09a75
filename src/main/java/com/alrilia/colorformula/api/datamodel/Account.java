/*
 * Holds one user's profile as plain fields, each with a getter and a setter and no checks or logic
 * of its own, so every value reads back exactly as it was last set. Object fields stay null and id
 * stays 0 until their setters run. Gender is an enum of two constants, so no other gender can be
 * stored here, and null means none is set.
 */
package com.alrilia.colorformula.api.datamodel;

import java.util.ArrayList;

/**
 * A user account as the server sends it (ParseAccount) and as register and edit-info send it back.
 */
public class Account {

    /**
     * Only the constant names exist; no label or server code is kept per constant, so a sender and
     * receiver must agree on the names themselves.
     */
    public enum Gender {
        MALE, FEMALE
    }

    /**
     * Starts at 0 and keeps that value until setId is called.
     */
    private long id;
    private String account;
    /**
     * Kept as the plain string it was given; nothing in this class changes or checks it.
     */
    private String password;
    private Role role;
    private String name;
    private String nickname;
    /**
     * null until setGender; null is the only way to store "no gender" here.
     */
    private Gender gender;
    private String phone; //座机
    private String cellphone; //手机
    private String team;
    private String identity;
    private String secQuestion;
    private String secAnswer;
    /**
     * A string, not a date type: whatever format the sender used is kept, and nothing here parses
     * or validates it.
     */
    private String birthday;
    private String interest;
    private String qq;
    private String email;
    private String microblog;
    private String weixin;
    /**
     * Text like birthday, so a year is kept exactly as given and is never used as a number in this
     * class.
     */
    private String fromYear;
    private String usedBrand;
    private String icon;
    /**
     * null until setServiceInfos runs; the getter returns the stored list itself, so adding to or
     * removing from it changes this account.
     */
    private ArrayList<ServiceInfo> serviceInfos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSecQuestion() {
        return secQuestion;
    }

    public void setSecQuestion(String secQuestion) {
        this.secQuestion = secQuestion;
    }

    public String getSecAnswer() {
        return secAnswer;
    }

    public void setSecAnswer(String secAnswer) {
        this.secAnswer = secAnswer;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMicroblog() {
        return microblog;
    }

    public void setMicroblog(String microblog) {
        this.microblog = microblog;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getFromYear() {
        return fromYear;
    }

    public void setFromYear(String fromYear) {
        this.fromYear = fromYear;
    }

    public String getUsedBrand() {
        return usedBrand;
    }

    public void setUsedBrand(String usedBrand) {
        this.usedBrand = usedBrand;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<ServiceInfo> getServiceInfos() {
        return serviceInfos;
    }

    /**
     * Stores the caller's list, not a copy, so later changes the caller makes to that list show up
     * here too.
     */
    public void setServiceInfos(ArrayList<ServiceInfo> serviceInfos) {
        this.serviceInfos = serviceInfos;
    }
}

/*
 * One ranking row holding a user name, team, point counts, a meritorious count and a rank name,
 * all filled by setters. There is no ordering or comparison, so any ranking order comes from how
 * rows are arranged outside it.
 */
package com.alrilia.colorformula.api.datamodel.user;

/**
 * One row of the integral ranking: a user, the team and the points.
 */
public class UserPoint {
    private String userName;
    private String team;
    private int gold;
    private int silver;
    private int score;
    /**
     * An int count kept apart from score, gold and silver and never derived from them.
     */
    private int meritorious;
    private String militaryRank;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getSilver() {
        return silver;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMeritorious() {
        return meritorious;
    }

    public void setMeritorious(int meritorious) {
        this.meritorious = meritorious;
    }

    public String getMilitaryRank() {
        return militaryRank;
    }

    public void setMilitaryRank(String militaryRank) {
        this.militaryRank = militaryRank;
    }
}

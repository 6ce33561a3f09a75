/*
 * Holds the logged-in user's score, gold and silver counts and rank name, filled by setters. No
 * sum or conversion between score, gold and silver is done here.
 */
package com.alrilia.colorformula.api.datamodel.user;

/**
 * The logged-in user's point totals and military rank.
 */
public class MyPoint {
    private int score;
    private int gold;
    private int silver;
    /**
     * Kept as text exactly as set, not as a number or level.
     */
    private String militaryRank;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public String getMilitaryRank() {
        return militaryRank;
    }

    public void setMilitaryRank(String militaryRank) {
        this.militaryRank = militaryRank;
    }
}

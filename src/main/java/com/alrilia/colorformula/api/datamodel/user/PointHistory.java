/*
 * Records a single point change as set by the caller. score, gold and silver give the amounts of
 * that one change, content gives its reason and created its time. No field is computed from
 * another.
 */
package com.alrilia.colorformula.api.datamodel.user;

/**
 * One change of a user's points: what was earned, why (content) and when (created, ms).
 */
public class PointHistory {
    private long id;
    private long userId;
    private int score;
    private int gold;
    private int silver;
    /**
     * Kept as an int next to silver. Nothing here multiplies or divides silver by it.
     */
    private int silverRate;
    private String content;
    /**
     * Kept as a raw long. No time zone or date formatting is applied here.
     */
    private long created;

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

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

    public void setSilverRate(int silverRate) {
        this.silverRate = silverRate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}

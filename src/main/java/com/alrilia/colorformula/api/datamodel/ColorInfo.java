/*
 * Holds one colour of a car model as plain fields with getters and setters and no logic. The
 * colour number is a string, so leading zeros or letters in it are kept exactly as given.
 */
package com.alrilia.colorformula.api.datamodel;

/**
 * A colour of a car model: id, colour name, colour number and English name.
 */
public class ColorInfo {
    private int id;
    private String name;
    private String number;
    private String englishName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}

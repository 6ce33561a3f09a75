package com.alrilia.colorformula.api.datamodel;

/**
 * One row of a drop-down list: key is the server id, value the display name.
 */
public class DropDownListContent {
    private String key;
    private String value;
    private String englishName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}

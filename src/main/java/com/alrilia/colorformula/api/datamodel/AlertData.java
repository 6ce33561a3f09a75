package com.alrilia.colorformula.api.datamodel;

/**
 * One hue, lightness or saturation choice: id, name and English name.
 */
public class AlertData {
    private String id;
    private String name;
    private String englishName;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }
}

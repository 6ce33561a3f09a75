package com.alrilia.colorformula.utils;

/**
 * The car parts a comment can name; getValue() is the English name sent as usedPartEn.
 */
public enum UsedPartEnum {
	mCarBumper("Bumper"), mFender("Fender"), mDoor("Door"), mEngineCover("Engine Cover");

	private String value;

	UsedPartEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

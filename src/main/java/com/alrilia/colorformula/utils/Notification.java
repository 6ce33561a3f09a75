package com.alrilia.colorformula.utils;

/**
 * A named message posted through NotificationCenter. The object is whatever the listeners of that
 * name expect (an Integer, a Fragment, a long[] or a Boolean).
 */
public class Notification {
	private String name;
	private Object object;

	public Notification(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}
}

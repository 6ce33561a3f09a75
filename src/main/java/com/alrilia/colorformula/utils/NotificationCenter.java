package com.alrilia.colorformula.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide listeners per notification name. postNotification calls them at once, on the
 * poster's thread, in the order they were added; with no listener nothing happens.
 */
public class NotificationCenter {

	public interface NotificationListener {
		void notificationReceived(Notification notification);
	}

	private static NotificationCenter instance;

	private HashMap<String, ArrayList<NotificationListener>> listeners = new HashMap<String, ArrayList<NotificationListener>>();

	public static synchronized NotificationCenter getInstance() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public synchronized void addNotificationListener(String name, NotificationListener listener) {
		ArrayList<NotificationListener> list = listeners.get(name);
		if (list == null) {
			list = new ArrayList<NotificationListener>();
			listeners.put(name, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeNotificationListener(String name, NotificationListener listener) {
		ArrayList<NotificationListener> list = listeners.get(name);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void postNotification(Notification notification) {
		ArrayList<NotificationListener> copy;
		synchronized (this) {
			ArrayList<NotificationListener> list = listeners.get(notification.getName());
			if (list == null) {
				return;
			}
			// A copy, so a listener may add or remove listeners while it is called.
			copy = new ArrayList<NotificationListener>(list);
		}
		for (NotificationListener listener : copy) {
			listener.notificationReceived(notification);
		}
	}
}

package com.alrilia.colorformula.utils;

import android.content.Context;

/**
 * Shows the error dialog for an API error code. The codes and the dialog are those of
 * MyApiErrorHandler, so this only hands on to it.
 */
public class ApiErrorHandler {

	public static void handler(Context context, long code) {
		MyApiErrorHandler.handler(context, code);
	}
}

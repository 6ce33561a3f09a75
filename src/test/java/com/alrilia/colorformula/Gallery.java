package com.alrilia.colorformula;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The media store a gallery answers from: rows inserted through the ContentResolver, read back by id. */
public class Gallery extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** A picture in the gallery as a picker hands it back: a content Uri whose DATA column names the file. */
	public static Uri picture(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
		MatrixCursor cursor = new MatrixCursor(row.keySet().toArray(new String[0]));
		MatrixCursor.RowBuilder builder = cursor.newRow();
		for (String key : row.keySet()) {
			builder.add(row.get(key));
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

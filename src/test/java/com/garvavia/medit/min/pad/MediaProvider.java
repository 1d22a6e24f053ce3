package com.garvavia.medit.min.pad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The device's media store as the pickers query it: each row is a column-to-value map. */
public class MediaProvider extends ContentProvider {
	public static final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	/** A file scan, which a camera request asks for, files the path as a new row and gives its URI. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		rows.add(Map.of(MediaStore.MediaColumns.DATA, arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + rows.size()));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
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

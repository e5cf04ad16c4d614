package com.brirator;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Public storage folders as Android makes them: the type is a child of the storage folder even
 * when it starts with a slash (Robolectric would take such a type as a path of the host's own
 * root). The folder stays the same for the whole run, as a phone's does.
 */
@Implements(Environment.class)
public class PublicStorage extends ShadowEnvironment {

	private static File storage;

	@Implementation
	protected static File getExternalStoragePublicDirectory(String type) {
		try {
			if (storage == null)
				storage = Files.createTempDirectory("public-storage").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new File(storage, type);
	}
}

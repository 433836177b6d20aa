package com.torrelix.libcore;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StorageUtils {

	/**
	 * Codes do not follow Environment's order: unmounted is 6 and unmountable 7. Any state not
	 * listed gives 1.
	 */
	public static int getStorageState() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return 0;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return 2;
		} else if (Environment.MEDIA_SHARED.equals(state)) {
			return 4;
		} else if (Environment.MEDIA_NOFS.equals(state)) {
			return 5;
		} else if (Environment.MEDIA_UNMOUNTABLE.equals(state)) {
			return 7;
		} else if (Environment.MEDIA_UNMOUNTED.equals(state)) {
			return 6;
		} else {
			return 1;
		}
	}

	/**
	 * @param subPath
	 * @return the existing storage directory, or null
	 */
	public static File getStorageDir(String subPath) {
		File fileStorage = null;

		// Read-only storage is accepted here, since only existence is checked.
		final int storageStatus = StorageUtils.getStorageAccess();
		if (storageStatus != -1) {
			File extStorage = Environment.getExternalStorageDirectory();
			if (extStorage != null) {
				// A null subPath returns the storage root itself.
				if (subPath != null) {
					extStorage = new File(extStorage, subPath);
				}

				if (extStorage.isDirectory()) {
					fileStorage = extStorage;
				}
			}
		}

		return fileStorage;
	}

	/**
	 * Returns the directory under the external storage root. If it does not
	 * exist and canCreate is set, it is created when the storage is mounted
	 * writable. A null object is returned on any error.
	 * 
	 * @param subPath
	 *            subdirectory name to create/get under the root storage
	 * @return the fileStorage or null if error
	 */

	public static File getOrCreateStorageDir(String subPath, boolean canCreate) {
		File fileStorage = null;
		final int storageStatus = StorageUtils.getStorageAccess();
		if (storageStatus != -1) {
			fileStorage = StorageUtils.getStorageDir(subPath);
			if (fileStorage == null) {
				if (canCreate) {
					if (subPath != null) {
						// Creation only on storage mounted writable; read-only storage returns
						// null.
						if (StorageUtils.getStorageState() == 0) {
							final File rootStorage = Environment.getExternalStorageDirectory();
							if (rootStorage != null) {
								fileStorage = new File(rootStorage, subPath);
								// mkdir fails if multiple missing levels are present
								fileStorage.mkdir();
								if (!fileStorage.isDirectory()) {				
									fileStorage = null;
								}
							}
						}
					}
				}
			}
		}
		return fileStorage;
	}

	/**
	 * Formats the current time in the default time zone. Codes other than 2 and 3 use the compact
	 * yyyyMMdd_HHmmss form.
	 */
	public static String formatTimestamp(int format) {
		SimpleDateFormat dateFormat;

		String formatted = null;
		final Date now = new Date();
		switch (format) {
		case 3:
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US);
			formatted = dateFormat.format(now);
			break;

		case 2:
			dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
			formatted = dateFormat.format(now);
			break;

		case 1:
			dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
			formatted = dateFormat.format(now);
			break;
			
		default:
			dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
			formatted = dateFormat.format(now);
			break;
		}

		return formatted;
	}

	/**
	 * This method attempts to detect the state of the system's external
	 * storage.
	 * 
	 * @return >=0 if storage good, < 0 error
	 */
	public static int getStorageAccess() {
		// 1 for writable, 0 for read-only, -1 for every other state.
		int result = -1;

		final int storageStatus = StorageUtils.getStorageState();
		switch (storageStatus) {

		//all other storage states are error states
		case 0:
			result = 1;
			break;
			
		case 2:
			result = 0;
			break;
		}
		return result;
	}

}

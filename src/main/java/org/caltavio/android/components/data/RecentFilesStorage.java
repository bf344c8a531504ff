/*
 * Keeps a recently seen list of up to ten files, keyed by item type and id, both in memory and in
 * SharedPreferences as a JSON array. The constructor loads the stored array and sorts it by its
 * saved order field. seen moves an entry to the end or appends it there, renumbers every order,
 * and writes the whole list back. getRecentFiles looks each entry up through ContentElementDAO and
 * returns them newest first, dropping any that are missing or marked removed.
 */
package org.caltavio.android.components.data;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.caltavio.android.interfaces.IContentElement;
import org.caltavio.android.models.FileMetaData;
import org.caltavio.android.models.ItemType;

@Singleton
public class RecentFilesStorage {

	private static final String RECENT_FILES = "caltavio.recent_files";
	private static final int MAX_RECENT_FILES = 10;

	private SharedPreferences mSharedPreferences;
	private ContentElementDAO mContentElementDAO;
	private Gson mGson;

	private List<RecentFile> recentFiles;

	@Inject
	RecentFilesStorage(ContentElementDAO contentElementDAO, SharedPreferences sharedPreferences, Gson gson) {
		this.mContentElementDAO = contentElementDAO;
		this.mSharedPreferences = sharedPreferences;
		this.mGson = gson;
		this.recentFiles = new ArrayList<>();
		readRecentFiles();
	}
	
	public void seen(FileMetaData fileMetaData) {
		RecentFile recentFile = new RecentFile();
		recentFile.id = fileMetaData.getId();
		recentFile.itemType = fileMetaData.getItemType();
		// indexOf uses RecentFile.equals, which compares only itemType and id, so the stale order
		// value does not affect the match.
		final int index = recentFiles.indexOf(recentFile);
		if (index == -1) {
			// When the list is full, the oldest entry at index 0 is evicted. For example, with 10
			// entries, a new file removes entry 0 and is appended, leaving 10.
			if (recentFiles.size() >= MAX_RECENT_FILES) {
				recentFiles.remove(0);
			}
			recentFiles.add(recentFile);
		} else {
			// An entry already present is moved to the end, which makes it the newest, and the
			// size stays the same.
			final RecentFile removed = recentFiles.remove(index);
			recentFiles.add(removed);
		}

		// Makes order equal to the list position, which readRecentFiles sorts by after loading.
		for (int i = 0; i < recentFiles.size(); i++) {
			recentFiles.get(i).order = i;
		}

		// The whole list is rewritten on every call, and apply writes to disk asynchronously after
		// the in-memory list has already changed.
		final String jsonString = mGson.toJson(recentFiles.toArray());
		mSharedPreferences
				.edit()
				.putString(RECENT_FILES, jsonString)
				.apply();
	}
	
	public List<IContentElement> getRecentFiles() {
		List<IContentElement> result = new ArrayList<>();
		for (RecentFile item : recentFiles) {
			final IContentElement fileMetaData = mContentElementDAO.findById(item.itemType, item.id);
			if (fileMetaData != null && !fileMetaData.isRemoved()) {
				// Inserting at 0 reverses the stored oldest-to-newest order, so the result starts
				// with the most recently seen file.
				result.add(0, fileMetaData);
			}
		}

		return result;
	}

	public void removeAll() {
		mSharedPreferences
				.edit()
				.remove(RECENT_FILES)
				.apply();
		recentFiles.clear();
	}

	private void readRecentFiles() {
		// With nothing stored, the default "[]" makes fromJson return an empty list to sort.
		final String recentFilesArray = mSharedPreferences.getString(RECENT_FILES, "[]");
		final Type type = new TypeToken<List<RecentFile>>(){}.getType();
		List<RecentFile> filesFromStorage = mGson.fromJson(recentFilesArray, type);
		Collections.sort(filesFromStorage, (o1, o2) -> Integer.compare(o1.order, o2.order));
		recentFiles.addAll(filesFromStorage);
	}

	/**
	 * Equality ignores order, so the same file is found wherever it sits in the list.
	 */
	private class RecentFile {
		public ItemType itemType;
		public String id;
		public int order;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			RecentFile that = (RecentFile) o;
			return itemType == that.itemType &&
					Objects.equals(id, that.id);
		}

		@Override
		public int hashCode() {
			return Objects.hash(itemType, id);
		}
	}
}

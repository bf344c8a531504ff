/*
 * Records that a file was opened, with an id, a request id and the opening time in epoch
 * milliseconds, declared as the Sugar ORM table FILE_OPEN. The static mappers convert records to
 * and from the data layer's FileOpen one-to-one.
 */
package org.caltavio.android.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.caltavio.data.model.FileOpen;

@Table(name = "FILE_OPEN")
@Deprecated
public class LegacyFileOpen extends SugarRecord {
	private String uuid;
	private String requestId;
	private long openedAt;

	public LegacyFileOpen() {
	}

	/**
	 * Stamps the current time. The package-private constructor below instead keeps a given time,
	 * for mapping from FileOpen.
	 */
	public LegacyFileOpen(String uuid, String requestId) {
		this.uuid = uuid;
		this.requestId = requestId;
		this.openedAt = System.currentTimeMillis();
	}

	LegacyFileOpen(String uuid, String requestId, long openedAt) {
		this.uuid = uuid;
		this.requestId = requestId;
		this.openedAt = openedAt;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * Returns seconds, not the stored milliseconds: 1500 gives 1, and a non-positive value gives
	 * 0.
	 */
	public long getOpenedAt() {
		return openedAt > 0
				? openedAt / 1000
				: 0;
	}

	/**
	 * Passes the raw stored openedAt field, not the seconds value that getOpenedAt returns.
	 */
	public static FileOpen mapToFileOpen(LegacyFileOpen legacyFileOpen) {
		return new FileOpen(legacyFileOpen.uuid, legacyFileOpen.requestId, legacyFileOpen.openedAt);
	}

	public static LegacyFileOpen mapToLegacyFileOpen(FileOpen fileOpen) {
		return new LegacyFileOpen(fileOpen.getId(), fileOpen.getRequestId(), fileOpen.getOpenedAt());
	}

	public static List<FileOpen> mapToFileOpens(Collection<? extends LegacyFileOpen> legacyFileOpens) {
		List<FileOpen> fileOpens = new ArrayList<>();
		for (LegacyFileOpen legacyFileOpen : legacyFileOpens) {
	    	fileOpens.add(mapToFileOpen(legacyFileOpen));
		}

		return fileOpens;
	}

	public static List<LegacyFileOpen> mapToLegacyFileOpens(List<FileOpen> fileOpens) {
		List<LegacyFileOpen> legacyFileOpens = new ArrayList<>();
		for (FileOpen fileOpen : fileOpens) {
			legacyFileOpens.add(LegacyFileOpen.mapToLegacyFileOpen(fileOpen));
		}
		return legacyFileOpens;
	}
}

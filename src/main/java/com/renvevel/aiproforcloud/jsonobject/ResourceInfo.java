package com.renvevel.aiproforcloud.jsonobject;

/**
 * A cloud picture or video of the user. Two entries are equal when their resource ids are, so
 * lists find an entry again by id. The natural order is newest upload first.
 */
public class ResourceInfo extends BaseResourceInfo implements Comparable<ResourceInfo> {
	long uploadTime;

	public ResourceInfo() {
	}

	public long getUploadTime() {
		return uploadTime;
	}

	@Override
	public int compareTo(ResourceInfo another) {
		// The arguments are swapped so newer uploads sort first. Long.compare avoids subtraction
		// overflow.
		return Long.compare(another.uploadTime, uploadTime);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ResourceInfo)) {
			return false;
		}
		String otherId = ((ResourceInfo) o).getId();
		// Two null ids count as equal. hashCode gives 0 for them, so equal entries hash alike, as
		// sets and maps require.
		return getId() == null ? otherId == null : getId().equals(otherId);
	}

	@Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}
}

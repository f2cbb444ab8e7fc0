package com.renvevel.aiproforcloud.jsonobject;

/**
 * A user's driving record. recordId names it on the cloud (shares, pictures, deletion);
 * deviceDrivingRecordId names the track the device recorded, whose figures deviceDrivingRecord
 * holds. The natural order is newest start first.
 */
public class DrivingRecordInfo implements Comparable<DrivingRecordInfo> {
	String recordId;
	String deviceDrivingRecordId;
	long resourceCount;
	DeviceDrivingRecord deviceDrivingRecord;

	/**
	 * The track as recorded: speeds in km/h, mileage in metres, times in milliseconds.
	 */
	public static class DeviceDrivingRecord {
		String recordId;
		double averageSpeed;
		double maxSpeed;
		double mileage;
		long startTime;
		long endTime;
		long uploadTime;
		long gpsDataCount;

		public String getRecordId() {
			return recordId;
		}

		public double getAverageSpeed() {
			return averageSpeed;
		}

		public double getMaxSpeed() {
			return maxSpeed;
		}

		public double getMileage() {
			return mileage;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public long getGpsDataCount() {
			return gpsDataCount;
		}
	}

	public String getRecordId() {
		return recordId;
	}

	public String getDeviceDrivingRecordId() {
		return deviceDrivingRecordId;
	}

	public long getResourceCount() {
		return resourceCount;
	}

	public DeviceDrivingRecord getDeviceDrivingRecord() {
		return deviceDrivingRecord;
	}

	@Override
	public int compareTo(DrivingRecordInfo another) {
		// The arguments are swapped so the later startTime sorts first. This throws
		// NullPointerException if either record has no deviceDrivingRecord, so every record must
		// carry one before sorting.
		return Long.compare(another.deviceDrivingRecord.startTime, deviceDrivingRecord.startTime);
	}
}

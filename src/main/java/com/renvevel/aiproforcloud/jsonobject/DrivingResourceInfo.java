package com.renvevel.aiproforcloud.jsonobject;

/**
 * A picture taken during a driving record.
 */
public class DrivingResourceInfo extends BaseResourceInfo {
}

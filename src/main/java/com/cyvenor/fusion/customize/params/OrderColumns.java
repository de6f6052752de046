/*
 * Lists the sixteen order column names as one shared constant array, in a fixed order beginning
 * with "_id".
 */
package com.cyvenor.fusion.customize.params;

public interface OrderColumns {
    String[] COLUMNS = {"_id", "fusion_order_id", "ukey", "app_id", "channel_id", "channel_package_id", "channel_file_id", "device_uuid", "installation_id", "network", "model", "version_code", "access_version_code", "receipt", "request_count", "purchase_at"};
}

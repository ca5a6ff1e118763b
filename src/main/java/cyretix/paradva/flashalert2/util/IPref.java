/*
 * Holds only string constants; interface fields are implicitly public static final, so
 * implementing classes can read them without qualification. Every value is a distinct lowercase
 * key, and most values repeat the constant's own name.
 */
package cyretix.paradva.flashalert2.util;

public interface IPref {
	String FLASH_CONTROLLER = "flash_controller";
	String USE_TOTALLY = "use_totally";
	String USE_STATUS_BAR = "use_status_bar";
	String USE_CALL = "use_call";
	String USE_MESSAGE = "use_message";
	String USE_MISSED_CALL = "use_missed_call";
	String USE_MODE_NORMAL = "use_mode_normal";
	String USE_MODE_VIBRATE = "use_mode_vibrate";
	String USE_MODE_SILENT = "use_mode_silent";
	String USE_SCREEN_ON = "use_screen_on";
	String USE_FILTERING_APPLICATION = "use_filtering_application";
	String USE_FILTERING_PHONE_NUMBER = "use_filtering_phone_number";
	String USE_MODE_IGNORE = "use_mode_ignore";
	/**
	 * The value adds a "use_" prefix that the constant name lacks, so a key rebuilt from the name
	 * would not match; the same holds for the next line.
	 */
	String FILTERING_APPLICATION_MODE = "use_filtering_application_mode";
	String FILTERING_PHONE_NUMBER_MODE = "use_filtering_phone_number_mode";
	/**
	 * The ON and OFF interval keys form pairs for the same four cases: status bar, call, message
	 * and missed call.
	 */
	String ON_INTERVAL_STATUS_BAR = "on_interval_status_bar";
	String ON_INTERVAL_CALL = "on_interval_call";
	String ON_INTERVAL_MESSAGE = "on_interval_message";
	String ON_INTERVAL_MISSED_CALL = "on_interval_missed_call";
	String OFF_INTERVAL_STATUS_BAR = "off_interval_status_bar";
	String OFF_INTERVAL_CALL = "off_interval_call";
	String OFF_INTERVAL_MESSAGE = "off_interval_message";
	String OFF_INTERVAL_MISSED_CALL = "off_interval_missed_call";
	String STROBE_COUNT_STATUS_BAR = "strobe_count_status_bar";
	String STROBE_COUNT_MISSED_CALL = "strobe_count_missed_call";
	String STROBE_COUNT_MESSAGE = "strobe_count_message";
	String FLASH_POSITION = "flash_position";
	String INTERVAL_MISSED_CALL = "interval_missed_call";

	/**
	 * The begin and end times are each split into separate hour and minute keys, four values in
	 * all.
	 */
	String IGNORE_TIME_BEGIN_H = "ignore_time_begin_h";
	String IGNORE_TIME_BEGIN_M = "ignore_time_begin_m";
	String IGNORE_TIME_END_H = "ignore_time_end_h";
	String IGNORE_TIME_END_M = "ignore_time_end_m";

	String APP_STATE = "app_state";
	String IMEI = "imei";
	String FRONT_FLASHABLE = "front_flashable";
	String FRONT_CAMERA_ID = "front_camera_id";
	String FLASH_SUPPORT_VALUE = "flash_support_value";
	String INITIALIZED = "initialized";
	String PRO = "pro";
	String SCREEN_ON_TIME = "screen_on_time";
}

/*
 * Wraps one private SharedPreferences file with typed getters and setters for the IPref keys.
 * Every write goes through apply, so it takes effect in memory at once and reaches disk later. The
 * getters' defaults define the first-run state: every feature switch off, all three ringer modes
 * allowed, intervals of 300 ms, a strobe count of 3, and the screen at SCREEN_OFF. Callers pass in
 * the interval and strobe-count keys, so one getter serves calls, SMS and notifications.
 */
package cyretix.paradva.flashalert2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences under the IPref keys.
 */
public class PrefManager implements IPref {
    /**
     * The screen-on time stored while the screen is off: no elapsed time reaches it.
     */
    public static final long SCREEN_OFF = Long.MAX_VALUE;
    public static final int DEFAULT_INTERVAL = 300;
    public static final int DEFAULT_STROBE_COUNT = 3;

    /**
     * Obtained once per PrefManager; APP creates the instance the app shares.
     */
    private final SharedPreferences mPref;

    public PrefManager(Context context) {
        mPref = context.getSharedPreferences("flash_alert", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // Each put uses its own editor, so two puts are two separate writes; the time setters
        // below batch hour and minute in a single editor instead.
        mPref.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public int getFlashController() {
        return mPref.getInt(FLASH_CONTROLLER, 0);
    }

    public void setFlashController(int controller) {
        put(FLASH_CONTROLLER, controller);
    }

    public boolean isInitialized() {
        return mPref.getBoolean(INITIALIZED, false);
    }

    public void setInitialized() {
        put(INITIALIZED, true);
    }

    public boolean getUseTotally() {
        // The master switch defaults to off, and isIgnored drops every event while it is off, so
        // nothing flashes until it is set.
        return mPref.getBoolean(USE_TOTALLY, false);
    }

    public void setUseTotally(boolean use) {
        put(USE_TOTALLY, use);
    }

    /**
     * 2 means the filtered packages are ignored; MainActivity writes it after clearing the list.
     */
    public int getFilterModeApplication() {
        return mPref.getInt(FILTERING_APPLICATION_MODE, 0);
    }

    public void setFilterModeApplication(int mode) {
        put(FILTERING_APPLICATION_MODE, mode);
    }

    public String getImei() {
        return mPref.getString(IMEI, null);
    }

    /**
     * A null flag leaves the app unpaid.
     */
    public void setPro(String flag) {
        mPref.edit().putString(PRO, flag).apply();
    }

    public boolean isProVersion() {
        // Only a missing value counts as unpaid, whatever string is stored.
        return mPref.getString(PRO, null) != null;
    }

    public boolean getUseCall() {
        return mPref.getBoolean(USE_CALL, false);
    }

    public void setUseCall(boolean use) {
        put(USE_CALL, use);
    }

    public boolean getUseMessage() {
        return mPref.getBoolean(USE_MESSAGE, false);
    }

    public void setUseMessage(boolean use) {
        put(USE_MESSAGE, use);
    }

    public boolean getUseStatusBar() {
        return mPref.getBoolean(USE_STATUS_BAR, false);
    }

    public void setUseStatusBar(boolean use) {
        put(USE_STATUS_BAR, use);
    }

    public boolean getUseMissedCall() {
        return mPref.getBoolean(USE_MISSED_CALL, false);
    }

    public boolean getUseModeNormal() {
        // The ringer-mode switches default to on, unlike the event switches, so on a fresh install
        // an enabled event flashes in every ringer mode.
        return mPref.getBoolean(USE_MODE_NORMAL, true);
    }

    public void setUseModeNormal(boolean use) {
        put(USE_MODE_NORMAL, use);
    }

    public boolean getUseModeVibrate() {
        return mPref.getBoolean(USE_MODE_VIBRATE, true);
    }

    public void setUseModeVibrate(boolean use) {
        put(USE_MODE_VIBRATE, use);
    }

    public boolean getUseModeSilent() {
        return mPref.getBoolean(USE_MODE_SILENT, true);
    }

    public void setUseModeSilent(boolean use) {
        put(USE_MODE_SILENT, use);
    }

    public boolean getUseModeIgnore() {
        return mPref.getBoolean(USE_MODE_IGNORE, false);
    }

    /**
     * Returns whether the stored value changed.
     */
    public boolean setUseModeIgnore(boolean use) {
        // Comparing first makes a repeated set return false, and nothing is written then.
        if (getUseModeIgnore() == use) return false;
        put(USE_MODE_IGNORE, use);
        return true;
    }

    public boolean getUseScreenOn() {
        return mPref.getBoolean(USE_SCREEN_ON, false);
    }

    /**
     * Returns whether the stored value changed.
     */
    public boolean setUseScreenOn(boolean use) {
        if (getUseScreenOn() == use) return false;
        put(USE_SCREEN_ON, use);
        return true;
    }

    /**
     * Returns {hour, minute}.
     */
    public int[] getIgnoreTimeBegin() {
        // Both parts default to 0, so an unset window runs from 00:00 to 00:00, which
        // isInTimeWindow treats as empty.
        return new int[]{mPref.getInt(IGNORE_TIME_BEGIN_H, 0), mPref.getInt(IGNORE_TIME_BEGIN_M, 0)};
    }

    public void setIgnoreTimeBegin(int hour, int minute) {
        // Hour and minute go into one editor, so they are applied together.
        mPref.edit().putInt(IGNORE_TIME_BEGIN_H, hour).putInt(IGNORE_TIME_BEGIN_M, minute).apply();
    }

    public int[] getIgnoreTimeEnd() {
        return new int[]{mPref.getInt(IGNORE_TIME_END_H, 0), mPref.getInt(IGNORE_TIME_END_M, 0)};
    }

    public void setIgnoreTimeEnd(int hour, int minute) {
        mPref.edit().putInt(IGNORE_TIME_END_H, hour).putInt(IGNORE_TIME_END_M, minute).apply();
    }

    /**
     * 0 is the back camera, 1 the front one.
     */
    public int getFlashPosition() {
        return mPref.getInt(FLASH_POSITION, 0);
    }

    public void setFlashPosition(int position) {
        put(FLASH_POSITION, position);
    }

    /**
     * -1 until known, then 1 when the front camera has a flash, else 0.
     */
    public int getFrontFlashable() {
        return mPref.getInt(FRONT_FLASHABLE, -1);
    }

    public void setFrontFlashable(int state) {
        put(FRONT_FLASHABLE, state);
    }

    public String getFrontCameraId() {
        // Null until getFrontFlashableState finds a front torch; FlashController.open then uses a
        // back camera even when the position is 1.
        return mPref.getString(FRONT_CAMERA_ID, null);
    }

    public void setFrontCameraId(String id) {
        mPref.edit().putString(FRONT_CAMERA_ID, id).apply();
    }

    /**
     * The elapsedRealtime at which the screen went on, or SCREEN_OFF.
     */
    public long getScreenOnTime() {
        // The default is SCREEN_OFF, so the screen counts as off until ScreenOnOffService records
        // a change.
        return mPref.getLong(SCREEN_ON_TIME, SCREEN_OFF);
    }

    public void setScreenOnTime(long time) {
        mPref.edit().putLong(SCREEN_ON_TIME, time).apply();
    }

    /**
     * An on or off time in milliseconds, under an ON_INTERVAL_ or OFF_INTERVAL_ key.
     */
    public int getInterval(String key) {
        // Every interval key shares the 300 ms default, the same interval the test run uses.
        return mPref.getInt(key, DEFAULT_INTERVAL);
    }

    /**
     * How many times an alert flashes, under a STROBE_COUNT_ key.
     */
    public int getStrobeCount(String key) {
        // With no stored count, a message or notification flashes 3 times, the same count as the
        // test run.
        return mPref.getInt(key, DEFAULT_STROBE_COUNT);
    }

    /**
     * Stores an interval or a strobe count under its key.
     */
    public void setValue(String key, int value) {
        // Intervals and strobe counts are both plain ints, so one setter serves every key; the key
        // decides whether the value is later read as an interval or a count.
        put(key, value);
    }
}

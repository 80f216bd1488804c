/*
 * Holds backup scheduling options: the interval, whether backups and notifications are on, and the
 * time of the last run. serialize and toJson write those four values as one JSON object string.
 */
package com.ixnelio.android.mobilebiz.pro.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupSettings {
	
	/**
	 * Stays null until a run time is set; the JSON put of a null removes the key, so "lastrun" is
	 * left out of the output.
	 */
	private Long lastRun;
	
	/**
	 * The default is one day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private long interval = 24 * 60 * 60 * 1000;
	
	private boolean notify = true;
	
	private boolean enabled = true;

	public final long getInterval() {
		return interval;
	}

	public final void setInterval(long interval) {
		this.interval = interval;
	}

	public final void setLastRun(Long lastRun) {
		this.lastRun = lastRun;
	}

    public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setNotify(boolean notify) {
		this.notify = notify;
	}


	public final boolean isEnabled() {
        return enabled;
    }

	public final boolean isNotify() {
		return notify;
	}

	public final Long getLastRun() {
		return lastRun;
	}

	/**
	 * Another name for setLastRun; it changes the same field.
	 */
	public final void setLastBackupTime(Long lastRun) {
		setLastRun(lastRun);
	}

	public final String serialize() {
		return toJson();
	}
	
    public final String toJson() {
    	String json = "";
        JSONObject retVal = new JSONObject();        
        try {
        	retVal.put("interval", interval);
        	retVal.put("enabled", enabled);
        	retVal.put("notify", notify);
        	retVal.put("lastrun", lastRun);
            json = retVal.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return json;
    }
	
}

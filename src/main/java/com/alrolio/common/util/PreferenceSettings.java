/*
 * Stores app settings in the default SharedPreferences through one shared instance. Setters only
 * stage values on a single static editor, and nothing is written until commit is called;
 * installCompleted is the one method that commits by itself. Getters read the stored preferences
 * and return a fixed default when a key is absent. Because of this, a value that has been set but
 * not yet committed is not seen by the getters. Install flags use the package name itself as the
 * key, beside the named KEY_ constants.
 */
package com.alrolio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 *  app preference
 */
public class PreferenceSettings {

	public static final String KEY_PREF_ALRIM = "KEY_PREF_ALRIM";
	public static final String KEY_PREF_ID  = "KEY_PREF_ID";
	public static final String KEY_PREF_USER_NICKNAME= "KEY_PREF_USER_NICKNAME";
	public static final String KEY_PREF_CASH= "KEY_PREF_CASH";
	public static final String KEY_PREF_USER_IMGURL1  = "KEY_PREF_USER_IMGURL1";
	public static final String KEY_INVITE = "KEY_INVITE";
	public static final String KEY_ADID = "KEY_ADID";
    public static final String KEY_REFERRER  = "KEY_REFERRER";
    public static final String KEY_EVENT  = "KEY_EVENT";
    public static final String KEY_EVENT_TIME  = "KEY_EVENT_TIME";

	public static final String KEY_NEWS  = "KEY_NEWS";
	public static final String KEY_EVENT_BANNER  = "KEY_EVENT_BANNER";
	public static final String KEY_CHARGE_BANNER  = "KEY_CHARGE_BANNER";
	public static final String KEY_SPECIAL_BANNER  = "KEY_SPECIAL_BANNER";
	public static final String KEY_RESERVE  = "KEY_RESERVE";
	public static final String KEY_APPREG  = "KEY_APPREG";


	/**
	 * Created lazily by the first getInstance call. The preferences and editor below are static,
	 * so every caller shares the same staged edits.
	 */
	private static PreferenceSettings _Instance = null;
	private static SharedPreferences mSettings;
	private static SharedPreferences.Editor mSettingsEditor;
	
	/**
	 * Only the context from the first call is used. Later calls return the existing instance and
	 * ignore their context.
	 */
	public static PreferenceSettings getInstance(Context context){
		if(_Instance == null){
            _Instance = new PreferenceSettings(PreferenceManager.getDefaultSharedPreferences(context));
		}
		return _Instance;
	}
	
	private PreferenceSettings(SharedPreferences settings) {
		mSettings = settings;
		mSettingsEditor = mSettings.edit();
	}

	/**
	 * Writes synchronously every change staged by any setter since the last commit, including
	 * installPack marks. The boolean result is discarded.
	 */
	public void commit(){
		mSettingsEditor.commit();
	}

	/**
	 * Removes the package's flag and commits right away, which also writes any other edits still
	 * staged.
	 */
	public void installCompleted(String packName){
		mSettingsEditor.remove(packName);
		this.commit();
	}

	/**
	 * The flag is staged only, so it reaches storage with the next commit or installCompleted.
	 */
	public void installPack(String packName){
		mSettingsEditor.putBoolean(packName, true);
	}

	/**
	 * Returns false when the package was never marked, when its flag was removed, or when the mark
	 * has not been committed yet.
	 */
	public boolean isInstallPack(String packName){
		return mSettings.getBoolean(packName, false);
	}

	public void setAdid(String val){
		mSettingsEditor.putString(KEY_ADID, val);
	}
	
	public String getAdid(){
		return mSettings.getString(KEY_ADID, "");
	}

	public void setNickName(String val){
		mSettingsEditor.putString(KEY_PREF_USER_NICKNAME, val);
	}
	
	public String getNickName(){
		return mSettings.getString(KEY_PREF_USER_NICKNAME, "");
	}
	
	public void setCash(String val){
		mSettingsEditor.putString(KEY_PREF_CASH, val);
	}
	
	public String getCash(){
		// Cash and invite values are kept as strings and default to "0", while the other string
		// settings default to empty.
		return mSettings.getString(KEY_PREF_CASH, "0");
	}
	

	public void setInvite(String val){
		mSettingsEditor.putString(KEY_INVITE, val);
	}
	
	public String getInvite(){
		return mSettings.getString(KEY_INVITE, "0");
	}
	
	public void setUrl1(String val){
		mSettingsEditor.putString(KEY_PREF_USER_IMGURL1, val);
	}
	public String getUrl1(){
		return mSettings.getString(KEY_PREF_USER_IMGURL1, "");
	}
	/**
	 * Unlike the other boolean settings, this one defaults to true when it has never been stored.
	 */
	public boolean getAlrim() {
		return mSettings.getBoolean(KEY_PREF_ALRIM, true);
	}
	public void setAlrim(boolean val){
		mSettingsEditor.putBoolean(KEY_PREF_ALRIM,val);
	}

    public void setReferrer(String val) {
        mSettingsEditor.putString(KEY_REFERRER,val);
    }

    public String getReferrer(){
        return mSettings.getString(KEY_REFERRER,"");
    }
	
	public void setEvent(boolean b) {
		mSettingsEditor.putBoolean(KEY_EVENT, b);
	}
	
	public boolean getEvent() {
		return mSettings.getBoolean(KEY_EVENT, false);
	}

	public void setEventTime(long val) {
		mSettingsEditor.putLong(KEY_EVENT_TIME, val);
	}
	
	public long getEventTime() {
		// Returns 0 when no event time has been stored.
		return mSettings.getLong(KEY_EVENT_TIME, 0);
	}
	


	public void setNews(String val){
		mSettingsEditor.putString(KEY_NEWS, val);
	}
	
	public String getNews(){
		return mSettings.getString(KEY_NEWS, "");
	}

	public void setEventBanner(String val){
		mSettingsEditor.putString(KEY_EVENT_BANNER, val);
	}
	
	public String getEventBanner(){
		return mSettings.getString(KEY_EVENT_BANNER, "");
	}

	public void setChargeBanner(String val){
		mSettingsEditor.putString(KEY_CHARGE_BANNER, val);
	}
	
	public String getChargeBanner(){
		return mSettings.getString(KEY_CHARGE_BANNER, "");
	}

	public void setSpecialBanner(String val){
		mSettingsEditor.putString(KEY_SPECIAL_BANNER, val);
	}
	
	public String getSpecialBanner(){
		return mSettings.getString(KEY_SPECIAL_BANNER, "");
	}
	

	public void setReserve(String val){
		mSettingsEditor.putString(KEY_RESERVE, val);
	}
	
	public String getReserve(){
		return mSettings.getString(KEY_RESERVE, "");
	}

	public void setAppRegister(boolean val){
		mSettingsEditor.putBoolean(KEY_APPREG,val);
		
	}
	
	public boolean getAppRegister(){
		// Returns false until true has been set and committed.
		return mSettings.getBoolean(KEY_APPREG, false);
	}

}

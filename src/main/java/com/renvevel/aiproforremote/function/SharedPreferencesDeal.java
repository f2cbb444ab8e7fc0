package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings store, one SharedPreferences file. SharedPreferencesDealRemote
 * hands out this same instance, so a value set under either name is read under both.
 * Transactions gather several changes in one editor and write them together at the end.
 */
public class SharedPreferencesDeal {

	static final String PREFERENCES_NAME = "aipro_preferences";

	static SharedPreferencesDeal mInstance = null;

	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mTransactionEditor;

	private SharedPreferencesDeal() {
	}

	/**
	 * Binds the store to the given context's preferences; the application calls this first.
	 */
	public static synchronized SharedPreferencesDeal getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharedPreferencesDeal();
		}
		// Rebound on every call with a context, so the latest caller's context supplies the
		// preferences.
		mInstance.mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return mInstance;
	}

	/**
	 * The store bound by getInstance(Context), or null before that has run.
	 */
	public static SharedPreferencesDeal getInstance() {
		// Any read or write through this before the Context form has run throws
		// NullPointerException.
		return mInstance;
	}

	public String getKeyValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public boolean getKeyValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public int getKeyValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	public long getKeyValue(String key, long defValue) {
		return mSharedPreferences.getLong(key, defValue);
	}

	public void setKeyValue(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the file is written.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public void setKeyValue(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public void setKeyValue(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public void setKeyValue(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	public void removeKey(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}

	public void beginSetTransaction() {
		// One transaction at a time: a second begin drops the unsaved changes of the first.
		mTransactionEditor = mSharedPreferences.edit();
	}

	public void setKeyValueTransaction(String key, String value) {
		// Throws NullPointerException unless beginSetTransaction came first.
		mTransactionEditor.putString(key, value);
	}

	public void setKeyValueTransaction(String key, int value) {
		mTransactionEditor.putInt(key, value);
	}

	public void removeKeyTransaction(String key) {
		mTransactionEditor.remove(key);
	}

	/**
	 * Writes every change made since beginSetTransaction at once.
	 */
	public void endSetTransaction() {
		mTransactionEditor.commit();
		// Cleared so that a transaction call without a new begin fails instead of reusing a spent
		// editor.
		mTransactionEditor = null;
	}
}

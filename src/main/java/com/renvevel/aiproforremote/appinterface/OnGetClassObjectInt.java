package com.renvevel.aiproforremote.appinterface;

/**
 * Implemented by classes whose base class needs the concrete object.
 */
public interface OnGetClassObjectInt
{
	/**
	 * Returns the object itself, so a base class can name the concrete class.
	 */
	public Object getClassInstance();
}

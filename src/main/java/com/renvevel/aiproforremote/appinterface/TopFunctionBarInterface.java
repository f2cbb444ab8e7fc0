/*
 * Four click callbacks; onClickMore also passes a checked flag to implementers.
 */
package com.renvevel.aiproforremote.appinterface;

public interface TopFunctionBarInterface
{
	public void onClickFunctionBtn();
	
	public void onClickTextBtn();

	public void onClickMore(boolean isCheck);
	
	public void onClickBack();
}

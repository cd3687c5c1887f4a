/*
 * Wraps a registration reply and forwards the profile, success flag and error code and details
 * straight to it. It logs through Debug.info but does not post itself, and every getter needs a
 * non-null reply.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.Register;
import com.ralvirex.premiumapp3.feed.UserProfile;

public class EVENT_REGISTER_RESPONSE {

	private final Register mRegister;
	
	public EVENT_REGISTER_RESPONSE(Register register)
	{
		Debug.info();
		mRegister = register;
		
	}
	
	public UserProfile getUserProfile()
	{
		return mRegister.getUserProfile();
		
	}
	
	public boolean isSuccess()
	{
		return mRegister.isSuccess();
	}
	
	public String getErrorCode()
	{
		return mRegister.getErrorCode();
	}
	
	public  String getErrorDetails()
	{
		return mRegister.getErrorDetails();
	}
}

/*
 * Checked exception that carries an AgentErrorType. Its getMessage returns a fixed text chosen by
 * that type rather than a message passed to the superclass.
 */
package com.quavotix.agent;

public class SkmsAgentException extends Exception
{
	private String message = "";
	private AgentErrorType errorType = null;
	
	public SkmsAgentException(AgentErrorType errorType)
	{
		this.errorType = errorType;
		switch(this.errorType)
		{
			case SKMS_NOT_INSTALLED:
				this.message = "SKMS Agent service is not installed.";
				break;
			case	SKMS_NOT_BOUND:
				this.message = "SKMS Agent Service is not bound.";
				break;
			case FEATURE_NOT_AVAILABLE:
				this.message = "The called method is not a feature available for the targeted TSM version.";
				break;
			case CPLC_IS_NULL_OR_EMPTY:
				this.message = "SKMS Agent service returned a CPLC null or empty";
				break;
			case CPLC_ERROR_MESSAGE:
				this.message = "SKMS Agent service returned an error message.";
				break;
			default: break;
		}
	}
	
	/**
	 * Only CPLC_ERROR_MESSAGE uses the extra text, appended to its fixed prefix; for every other
	 * type the message stays empty.
	 */
	public SkmsAgentException(AgentErrorType errorType, String exceptionMessage)
	{
		this.errorType = errorType;
		switch(errorType)
		{
			case CPLC_ERROR_MESSAGE:
				this.message = "SKMS Agent service returned an error message: " + exceptionMessage;
				break;
			default: break;
		}
	}

	public AgentErrorType getErrorType()
	{
		return errorType;
	}
	
	/**
	 * Returns the field set by the constructor; the implicit super() received no message, so this
	 * override is what makes the text visible.
	 */
	@Override
	public String getMessage()
	{
		return this.message;
	}
}

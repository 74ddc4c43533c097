package com.quavotix.agent;

public enum AgentErrorType
{
	SKMS_NOT_INSTALLED,
	SKMS_NOT_BOUND,
	FEATURE_NOT_AVAILABLE, //for the targeted TSM version was called
	CPLC_IS_NULL_OR_EMPTY,
	CPLC_ERROR_MESSAGE, //agent returns an err message
}

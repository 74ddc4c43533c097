/*
 * Failure categories that ServerException attaches to remote transport errors.
 */
package com.quavotix.agent.transport;

public enum ErrorCode {    
  AUTH_ERROR,    
  INVALID_SEID,    
  INVALID_RESPONSE,    
  NETWORK_ERROR,   
  INTERNAL_ERROR;    
}

/*
 * Checked exception for remote request failures that tags either a wrapped cause or a message text
 * with an ErrorCode.
 */
package com.quavotix.agent.transport;

public class ServerException extends Exception
{

  public ServerException(ErrorCode errorCode, Exception cause)
  {
    super(cause);
    this.errorCode = errorCode;
  }

  public ServerException(ErrorCode errorCode, String cause)
  {
    super(cause);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode()
  {
    return errorCode;
  }

  private ErrorCode errorCode;
}

/*
 * A request that picks a two-character key code from its configuration and a shadow balance flag.
 * The flag comes from the current payment module or from the session error count.
 */
package com.d.a.postissuance.message;

import com.d.a.b.a.e.PaymentException;
import com.d.a.b.a.e.PaymentModuleFactory;
import com.d.a.b.a.e.PaymentStateException;
import com.d.a.d.error.CardException;
import com.d.a.d.session.ConnectionConfig;
import com.d.a.d.session.EmvManagerHolder;

public class SecureChannelRequest extends ApduRequest {

	private String cardInfo;
	private String keyCode;
	private String responseData;
	private String statusWord;
	
	public String getCardInfo(){
		return cardInfo;
	}

	public String getKeyCode(){
		return keyCode;
	}

	public String getResponseData(){
		return responseData;
	}

	/**
	 * Picks the key code from the request configuration and the shadow balance flag.
	 * @throws PaymentException
	 */
	public void resolveKeyCode() throws PaymentException
	{
		ConnectionConfig connectionConfig = EmvManagerHolder.getConfig();
		try
		{
			// The current module is stored in the inherited channel field, and any failure getting
			// it becomes PaymentStateException.
			channel = PaymentModuleFactory.getCurrentModule();
		}
		catch (Exception ex)
		{
			throw new PaymentStateException(ex.toString());
		}
		int shadowBalanceFlag;
		// A nonzero error count forces flag 1; otherwise element 7 of the module's record offsets
		// is used.
		if(connectionConfig.getErrorCount() != 0)
			shadowBalanceFlag = 1;
		else
			shadowBalanceFlag = channel.getRecordOffsets()[7];
		
		// Flag 1 gives an F code and flag 0 gives an E code. Other config or flag values leave
		// keyCode unchanged, which is null if it was never set. Config 4 with no errors and offset
		// 0 yields E3.
		if( config == 1){
			if( shadowBalanceFlag == 1 )
				keyCode = "F2";
			else if( shadowBalanceFlag == 0 )
				keyCode = "E2";
		}
		else if( config == 4){
			if( shadowBalanceFlag == 1 )
				keyCode = "F3";
			else if( shadowBalanceFlag == 0 )
				keyCode = "E3";
		}
		else if( config == 2 || config == 3 ){
			if( shadowBalanceFlag == 1 )
				keyCode = "F5";
			else if( shadowBalanceFlag == 0 )
				keyCode = "E5";
		}
		else if( config == 0 ){
			if( shadowBalanceFlag == 1 )
				keyCode = "F9";
			else if( shadowBalanceFlag == 0 )
				keyCode = "E9";
		}
	}// resolveKeyCode

	public String getStatusWord() {
		return this.statusWord;
	}

	/**
	 * Passes a null AID and a zero configuration to the base request.
	 */
	protected SecureChannelRequest() throws CardException {
		super(null, 0);
	}

	
	
	
	
}// class SecureChannelRequest

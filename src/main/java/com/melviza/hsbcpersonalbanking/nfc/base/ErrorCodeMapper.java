/*
 * Converts exceptions from the secure element, TSM, issuer update and agent layers into integer
 * error codes. mapException is the public entry: it tests the exception's type in a fixed order
 * and passes it to one helper. That helper either compares an enum's name() with the values it
 * knows, or lowercases the exception message and searches it for fixed phrases, with the first
 * match winning. Recognized cases fall into bands: 1001–1009 argument validation, 2001–2006 issuer
 * update, 3001–3009 reader, 4001–4008 TSM, 5001–5005 agent, 6001 passcode. Unmatched cases give
 * 7002 for IllegalArgumentException, 7001 for other runtime exceptions not handled earlier, and
 * 9999 for everything else.
 */
package com.melviza.hsbcpersonalbanking.nfc.base;

import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdateException;
import com.brivarex.nfc.se.issuerupdate.IssuerUpdateStatus;
import com.brivarex.nfc.se.tsm.TsmError;
import com.brivarex.nfc.se.tsm.TsmException;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import org.slf4j.Logger;

/**
 * Error code mapper
 *
 */
public class ErrorCodeMapper {

    /** No error code */
    public static final int NO_ERROR_CODE = 0;

    /** Runtime error codes */
    public static final int RUNTIME_ERROR_CODE = 7001;
    /**
     * Returned for an IllegalArgumentException whose message is null or contains none of the
     * phrases mapIllegalArgument checks; same value as NfcConstants.ERROR_CODE_7002.
     */
    public static final int ILLEGAL_ARGUMENT_CODE = 7002;

    /** Unknown error code */
    public static final int UNKNOWN_ERROR_CODE = 9999;

    /** Logger */
    protected static final Logger LOG = new ClassLogger(ErrorCodeMapper.class);

    /**
     * Map the SKMS agent error to an user defined error code
     *
     * @param errorType to be converted
     */
    protected static int mapCplcError(com.quavotix.agent.AgentErrorType errorType) {
        // Comparing name() strings gives the same result as comparing the enum constants; a null
        // errorType throws NullPointerException here before any mapping.
        final String name = errorType.name();
        LOG.debug(name);
        if (name.equals(com.quavotix.agent.AgentErrorType.CPLC_IS_NULL_OR_EMPTY.name())) {
            return CplcErrorCodes.CPLC_ERROR_5001;
        }
        if (name.equals(com.quavotix.agent.AgentErrorType.CPLC_ERROR_MESSAGE.name())) {
            return CplcErrorCodes.CPLC_ERROR_5002;
        }
        if (name.equals(com.quavotix.agent.AgentErrorType.SKMS_NOT_BOUND.name())) {
            return CplcErrorCodes.CPLC_ERROR_5003;
        }
        if (name.equals(com.quavotix.agent.AgentErrorType.SKMS_NOT_INSTALLED.name())) {
            return CplcErrorCodes.CPLC_ERROR_5004;
        }
        if (name.equals(com.quavotix.agent.AgentErrorType.FEATURE_NOT_AVAILABLE.name())) {
            return CplcErrorCodes.CPLC_ERROR_5005;
        }

        // Every agent error type not listed above maps to 9999.
        return UNKNOWN_ERROR_CODE;
    }

    /**
     * Map the issuer update error to an user defined error code
     *
     * @param status to be converted
     */
    protected static int mapSeError(IssuerUpdateStatus status) {
        // Uses the same name comparison as mapCplcError: the six listed statuses map in order to
        // 2001–2006, and any other status to 9999.
        final String name = status.name();
        LOG.debug(name);

        if (name.equals(IssuerUpdateStatus.ADPU_STATUS.name())) {
            return ApduErrorCodes.APDU_ERROR_2001;
        }
        if (name.equals(IssuerUpdateStatus.INVALID_RESPONSE.name())) {
            return ApduErrorCodes.APDU_ERROR_2002;
        }
        if (name.equals(IssuerUpdateStatus.MG_RESPONSE_CODE.name())) {
            return ApduErrorCodes.APDU_ERROR_2003;
        }
        if (name.equals(IssuerUpdateStatus.INVALID_SERVICE_RESPONSE.name())) {
            return ApduErrorCodes.APDU_ERROR_2004;
        }
        if (name.equals(IssuerUpdateStatus.NETWORK.name())) {
            return ApduErrorCodes.APDU_ERROR_2005;
        }
        if (name.equals(IssuerUpdateStatus.SE.name())) {
            return ApduErrorCodes.APDU_ERROR_2006;
        }
        return UNKNOWN_ERROR_CODE;

    }

    /**
     * Map the secure element error to an user defined error code
     *
     * @param secureElementException to be converted
     */
    protected static int mapSecureElementError(SecureElementException secureElementException) {
        LOG.debug(secureElementException.getMessage());
        // Each check lowercases the message and searches for a lower-case phrase, so matching
        // ignores case and the phrase may sit anywhere; the message must not be null. Checks run
        // in order and the first hit wins: "Unable to open channel 1" gives 3004, while "Unable to
        // obtain reader" gives 3001.
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to obtain reader") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3001;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to open session with reader") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3002;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to obtain channel") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3003;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to open channel") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3004;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unexpected status word") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3005;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to send command") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3006;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to parse protected data") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3007;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unable to parse unprotected data") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3008;
        }
        if (secureElementException.getMessage().toLowerCase().indexOf("unexpected response from passcode verify") >= 0) {
            return ReaderErrorCodes.READER_ERROR_3009;
        }
        return UNKNOWN_ERROR_CODE;

    }

    /**
     * Map error code to an user defined value
     *
     * @param error to be converted
     */
    protected static int mapTsmError(TsmError error) {
        // The TSM codes 4001 to 4008 are written as literals here rather than taken from a
        // constants class; a TsmError not listed gives 9999.
        final String name = error.name();
        LOG.debug(name);
        if (name.equals(TsmError.AUTH_FAIL.name())) {
            return 4001;
        }
        if (name.equals(TsmError.OTHER.name())) {
            return 4002;
        }
        if (name.equals(TsmError.INVALID_SE.name())) {
            return 4003;
        }
        if (name.equals(TsmError.NETWORK_ERROR.name())) {
            return 4004;
        }
        if (name.equals(TsmError.SCRIPT_ERROR.name())) {
            return 4005;
        }
        if (name.equals(TsmError.ACCOUNT_SUSPENDED.name())) {
            return 4006;
        }
        if (name.equals(TsmError.NFC_SHUTDOWN.name())) {
            return 4007;
        }
        if (name.equals(TsmError.NFC_INVALID_SE_ROUTE.name())) {
            return 4008;
        }
        return UNKNOWN_ERROR_CODE;

    }

    /**
     * <p>
     * Map exceptions to an user defined error code
     * </p>
     *
     * @param exception the exception to be converted
     * @return an user defined error code
     */
    public static int mapException(final Exception exception) {
        // Order matters: IllegalArgumentException and IllegalStateException are subclasses of
        // RuntimeException, so they must be tested before the RuntimeException branch, which would
        // otherwise turn them into 7001. A null exception passes no instanceof test and returns
        // 9999.
        if (exception instanceof IssuerUpdateException) {
            return mapSeError(((IssuerUpdateException) exception).getStatus());
        }

        if (exception instanceof TsmException) {
            return mapTsmError(((TsmException) exception).getError());
        }

        if (exception instanceof com.quavotix.agent.SkmsAgentException) {
            return mapCplcError(((com.quavotix.agent.SkmsAgentException) exception).getErrorType());
        }

        if (exception instanceof SecureElementException) {
            return mapSecureElementError(((SecureElementException) exception));
        }

        if (exception instanceof IllegalArgumentException) {
            return mapIllegalArgument(((IllegalArgumentException) exception));
        }

        if (exception instanceof IllegalStateException) {
            return mapIllegalState(((IllegalStateException) exception));
        }

        // Catches any remaining runtime exception, so a NullPointerException gives 7001; a checked
        // exception such as IOException falls through to 9999.
        if (exception instanceof RuntimeException) {
            return RUNTIME_ERROR_CODE;
        }

        return UNKNOWN_ERROR_CODE;
    }

    protected static int mapIllegalArgument(IllegalArgumentException illegalState) {
        LOG.debug(illegalState.getMessage());
        // A null message returns 7002 at once, before any toLowerCase call.
        if (illegalState.getMessage() == null) {
            return ILLEGAL_ARGUMENT_CODE;
        }

        // general validator error code
        if (illegalState.getMessage().toLowerCase().indexOf(" must not be null") >= 0) {
            return 1001;
        }
        if (illegalState.getMessage().toLowerCase().indexOf(" must not be empty") >= 0) {
            return 1002;
        }
        if (illegalState.getMessage().toLowerCase().indexOf(" must be numeric") >= 0) {
            return 1003;
        }
        if (illegalState.getMessage().toLowerCase().indexOf(" in length") >= 0) {
            return 1004;
        }
        if (illegalState.getMessage().toLowerCase().indexOf(" inclusively") >= 0) {
            return 1005;
        }

        // passcode validation error code
        if (illegalState.getMessage().toLowerCase().indexOf("passcode input 1 and 2 does not match") >= 0) {
            return 1006;
        }
        if (illegalState.getMessage().toLowerCase().indexOf("passcode validation failed with constant rule") >= 0) {
            return 1007;
        }
        if (illegalState.getMessage().toLowerCase().indexOf("passcode validation failed with substring rule") >= 0) {
            return 1008;
        }
        if (illegalState.getMessage().toLowerCase().indexOf("passcode validation failed with regex rule") >= 0) {
            return 1009;
        }

        // A non-null message with none of the phrases ends here with 7002.
        return ILLEGAL_ARGUMENT_CODE;
    }

    protected static int mapIllegalState(IllegalStateException illegalState) {
        LOG.debug(illegalState.getMessage());
        // Unlike mapIllegalArgument, a null message here gives 9999, not 7002.
        if (illegalState.getMessage() == null) {
            return UNKNOWN_ERROR_CODE;
        }

        // The only phrase checked here; it maps to 6001, and every other illegal state message
        // gives 9999.
        if (illegalState.getMessage().toLowerCase().indexOf("payment passcode is not default") >= 0) {
            return PasscodeErrorCodes.PASSCODE_ERROR_6001;
        }

        return UNKNOWN_ERROR_CODE;
    }

}

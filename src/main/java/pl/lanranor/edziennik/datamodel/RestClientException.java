/*
 * Checked exception for REST client failures that carries an error code, the message again as a
 * description, and an optional inner exception; convertServerErrorIdToErrorCode maps server error
 * identifiers to those codes.
 */
package pl.lanranor.edziennik.datamodel;

/**
 * RestClientException
 * Custom exception with error details
 */

public class RestClientException extends Exception {
    public enum RestClientErrorCode {
        NONE,
        GENERAL,
        SERVER_NOT_FOUND,
        INVALID_ACCESS_GROUP,
        INVALID_GRANT,
        PASSWORD_CHANGE_REQUIRED,
        PASSWORD_CHANGE_ERROR,
        REG_ACCEPT_NEEDED,
        CAPTCHA_NEEDED,
        CAPTCHA_INVALID,
        UNAUTHORIZED,
        ACCESS_DENY,
        ACCOUNT_NOT_ACTIVE,
        LUCKY_NUMBER_NOT_ACTIVE,
        TEACHER_FREE_DAYS_NOT_ACTIVE,
        STUDENT_NOT_IN_CLASS,
        PROPOSITIONS_DISABLED
    }

    private static final long serialVersionUID = -1804566496513001168L;

    private RestClientErrorCode mErrorCode;
    private String mErrorDescription;
    private Exception mInnerException;

    public RestClientException(RestClientErrorCode errorCode, String errorDescription) {
        // The description is also the exception message, so getMessage and getErrorDescription
        // return the same text.
        super(errorDescription);

        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        mInnerException = null;
    }

    public RestClientException(String errorDescription) {
        super(errorDescription);

        // Constructors without an explicit code default to GENERAL.
        mErrorCode = RestClientErrorCode.GENERAL;
        mErrorDescription = errorDescription;
        mInnerException = null;
    }

    public RestClientException(RestClientErrorCode errorCode, String errorDescription, Exception innerException) {
        super(errorDescription);

        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        // The inner exception is kept only in this field and not passed to super, so getCause does
        // not return it.
        mInnerException = innerException;
    }

    public RestClientException(String errorDescription, Exception innerException) {
        super(errorDescription);

        mErrorCode = RestClientErrorCode.GENERAL;
        mErrorDescription = errorDescription;
        mInnerException = innerException;
    }

    public RestClientErrorCode getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public Exception getInnerException() {
        return mInnerException;
    }

    public static RestClientErrorCode convertServerErrorIdToErrorCode(String serverErrorId) {
        // Matching is exact and case-sensitive; any unknown id falls through to GENERAL, and a
        // null id throws NullPointerException from the string switch. Codes such as
        // SERVER_NOT_FOUND or CAPTCHA_NEEDED are never returned here.
        switch (serverErrorId) {
            case "AccessDeny":
                return RestClientErrorCode.ACCESS_DENY;
            case "AccountIsNotActive":
                return RestClientErrorCode.ACCOUNT_NOT_ACTIVE;
            case "LuckyNumberIsNotActive":
                return RestClientErrorCode.LUCKY_NUMBER_NOT_ACTIVE;
            case "TeacherFreeDaysIsNotActive":
                return RestClientErrorCode.TEACHER_FREE_DAYS_NOT_ACTIVE;
            case "StudentNotInClass":
                return RestClientErrorCode.STUDENT_NOT_IN_CLASS;
            case "PropositionsDisabled":
                return RestClientErrorCode.PROPOSITIONS_DISABLED;
        }

        return RestClientErrorCode.GENERAL;
    }
}

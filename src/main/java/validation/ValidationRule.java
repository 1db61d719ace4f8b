/*
 * Declares eighteen named constants, one per validation rule kind, with no fields or behaviour of
 * their own.
 */
package validation;

public enum ValidationRule {
    NOT_EMPTY,
    SAUDI_PHONE,
    SAUDI_MOBILE,
    EMAIL,
    AU_PHONE,
    AU_MOBILE,
    US_PHONE,
    US_MOBILE,
    WEB_PAGE,
    GENERAL_PHONE,
    MOHE_PASSWORD,
    NATIONAL_ID,
    NATIONAL_ID_10,
    OTHER_PATTERN,
    COMPARE_DEFAULT_VALUE,
    SHORT_STRING,
    SHORT_MOBILE_NO,
	/**
	 * Ordinals follow declaration order, so inserting or reordering constants changes existing
	 * ordinal() values.
	 */
	SHORT_LONG_MOBILE_NO
}

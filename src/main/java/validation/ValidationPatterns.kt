package validation

import java.util.regex.Pattern

/** The patterns behind ValidationRule, by the rule's ordinal. */
object ValidationPatterns {
    /** SAUDI_PHONE: a landline, 0 and an area digit then 7 digits, or +966 without the 0. */
    @JvmField val rule1Pattern: Pattern = Pattern.compile("^(0|\\+966|00966)1[1-7]\\d{7}$")
    /** SAUDI_MOBILE: 05 and 8 digits, or +966 5 and 8 digits. */
    @JvmField val rule2Pattern: Pattern = Pattern.compile("^(05|\\+9665|009665)\\d{8}$")
    /** AU_PHONE */
    @JvmField val rule4Pattern: Pattern = Pattern.compile("^(0|\\+61)[2378]\\d{8}$")
    /** AU_MOBILE */
    @JvmField val rule5Pattern: Pattern = Pattern.compile("^(0|\\+61)4\\d{8}$")
    /** US_PHONE */
    @JvmField val rule6Pattern: Pattern = Pattern.compile("^(\\+1)?\\(?\\d{3}\\)?[- ]?\\d{3}[- ]?\\d{4}$")
    /** US_MOBILE */
    @JvmField val rule7Pattern: Pattern = rule6Pattern
    /** GENERAL_PHONE: an optional + and 7 to 15 digits. */
    @JvmField val rule9Pattern: Pattern = Pattern.compile("^\\+?\\d{7,15}$")
    /** MOHE_PASSWORD: at least 8 characters with a letter and a digit. */
    @JvmField val rule10Pattern: Pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{8,}$")
    /** NATIONAL_ID: 1 or 2 and 9 more digits. */
    @JvmField val rule11Pattern: Pattern = Pattern.compile("^[12]\\d{9}$")
    /** NATIONAL_ID_10: any 10 digits. */
    @JvmField val rule12Pattern: Pattern = Pattern.compile("^\\d{10}$")
}

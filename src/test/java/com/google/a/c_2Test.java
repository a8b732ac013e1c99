/*
 * Checks each naming constant of c_2 against the spelling the test expects for a field name. The
 * Field objects are taken by reflection from this class's own fields.
 */
package com.google.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class c_2Test {
    /**
     * These fields are not set or read anywhere; they exist so getDeclaredField can hand real
     * Field objects, whose names are the inputs, to the constants.
     */
    String adRedirectURL;
    String _a;
    String Already;

    static String name(c_2 policy, String field) throws Exception {
        return policy.a(c_2Test.class.getDeclaredField(field));
    }

    @Test
    public void eachPolicyTranslatesOneName() throws Exception {
        assertEquals("adRedirectURL", name(c_2.IDENTITY, "adRedirectURL"));
        assertEquals("AdRedirectURL", name(c_2.UPPER_CAMEL_CASE, "adRedirectURL"));
        assertEquals("Ad Redirect U R L", name(c_2.UPPER_CAMEL_CASE_WITH_SPACES, "adRedirectURL"));
        assertEquals("ad_redirect_u_r_l", name(c_2.LOWER_CASE_WITH_UNDERSCORES, "adRedirectURL"));
        assertEquals("ad-redirect-u-r-l", name(c_2.LOWER_CASE_WITH_DASHES, "adRedirectURL"));
    }

    @Test
    public void leadingMarksStayAndCapitalisedNamesAreKept() throws Exception {
        assertEquals("_A", name(c_2.UPPER_CAMEL_CASE, "_a"));
        assertEquals("Already", name(c_2.UPPER_CAMEL_CASE, "Already"));
        assertEquals("Already", name(c_2.UPPER_CAMEL_CASE_WITH_SPACES, "Already"));
        // This last check calls the static helper directly with a string rather than a Field.
        assertEquals("a_U_R_L", c_2.separateCamelCase("aURL", "_"));
    }
}

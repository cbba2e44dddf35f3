/*
 * Drives an e-mail login through the app's login screen and checks what the session then holds in
 * SharedPref.
 */
package com.zalviren.familytree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalviren.familytree.utils.SharedPref;

import org.junit.Test;

public class AccountTest extends AppTestCase {

    @Test
    public void emailLoginStoresTheSessionAndOpensTheTree() {
        loginAs("ana@example.com", "secret1");
        assertEquals(api.userId("ana@example.com"), SharedPref.getInstance().getUserId());
        // Only emptiness is checked, not the token's value.
        assertFalse(SharedPref.getInstance().getApiToken().isEmpty());
    }
}

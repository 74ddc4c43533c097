package com.lannelor.mobilewalletapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PasscodeRuleRegistryTest {

    @Test
    public void weakPasscodesAreRefusedByEachKindOfRule() {
        PasscodeRuleRegistry.getInstance(Arrays.asList(
                new NfcPasscodeValidationRules("constant", 1, Arrays.asList("1234")),
                new NfcPasscodeValidationRules("substring", 2, Arrays.asList("0123456789")),
                new NfcPasscodeValidationRules("regex", 3, Arrays.asList("(\\d)\\1{3}"))));
        assertFalse(PasscodeRuleRegistry.isAllowed("1234"));
        assertFalse(PasscodeRuleRegistry.isAllowed("5678"));
        assertFalse(PasscodeRuleRegistry.isAllowed("7777"));
        assertTrue(PasscodeRuleRegistry.isAllowed("2580"));
    }
}

package com.melviza.hsbcpersonalbanking.nfc.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivarex.nfc.json.NfcPasscodeValidationRules;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class PasscodeRuleManagerTest {

    @Test
    public void theConfiguredRulesRefuseWeakPasscodesInPriorityOrder() throws Exception {
        Field instance = PasscodeRuleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the nfc_android config's rules, as NfcConfigManager hands them on
        List<NfcPasscodeValidationRules> config = new Gson().fromJson("[{name:'regex',pattern:['^(\\\\d)\\\\1+$'],priority:3},"
                + "{name:'constant',pattern:['123456','654321'],priority:1},{name:'substring',pattern:['01234567890'],priority:2}]",
                new TypeToken<List<NfcPasscodeValidationRules>>() { }.getType());
        PasscodeRuleManager manager = PasscodeRuleManager.getInstance(config);
        assertEquals("[123456, 654321, 01234567890, ^(\\d)\\1+$]", patterns(manager));

        assertTrue(PasscodeRuleManager.validate("135790"));
        String[][] weak = {{"654321", "constant"}, {"345678", "substring"}, {"777777", "regex"}};
        for (String[] passcode : weak) {
            try {
                PasscodeRuleManager.validate(passcode[0]);
                fail(passcode[0]);
            } catch (IllegalArgumentException e) {
                assertEquals("passcode validation failed with " + passcode[1] + " rule", e.getMessage());
            }
        }
    }

    private static String patterns(PasscodeRuleManager manager) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < manager.getRules().size(); i++) {
            text.append(i == 0 ? "" : ", ").append(manager.getRules().get(i).getPattern());
        }
        return text.append("]").toString();
    }
}

package com.brivarex.nfc.se.contactless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContactlessTest {

    @Test
    public void passcodeIsEncodedAsPaddedPinBlock() {
        assertEquals("241234ffffffffff", PasscodeFormatter.encodePasscode("1234"));
        assertEquals("24FFFFffffffffff", PasscodeFormatter.encodePasscode("FFFF"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void passcodeWithLettersIsRefused() {
        PasscodeFormatter.encodePasscode("12a4");
    }

    @Test
    public void cdiFlagsDecodeToTheTransactionOutcome() {
        byte[] none = new byte[4];
        TransactionOutcome first = CdiOutcomes.decode(none);
        for (TransactionOutcome outcome : TransactionOutcome.values()) {
            byte[] cdi = none;
            cdi = outcome.outcome1 ? CdiOutcomes.setFlag(cdi, CdiFlag.TRANSACTION_OUTCOME_1) : cdi;
            cdi = outcome.outcome2 ? CdiOutcomes.setFlag(cdi, CdiFlag.TRANSACTION_OUTCOME_2) : cdi;
            cdi = outcome.outcome3 ? CdiOutcomes.setFlag(cdi, CdiFlag.TRANSACTION_OUTCOME_3) : cdi;
            cdi = outcome.outcome4 ? CdiOutcomes.setFlag(cdi, CdiFlag.TRANSACTION_OUTCOME_4) : cdi;
            assertTrue(CdiOutcomes.matchesOutcome(cdi, outcome));
            assertEquals(outcome, CdiOutcomes.decode(cdi));
        }
        byte[] set = CdiOutcomes.setFlag(none, CdiFlag.TRANSACTION_OUTCOME_1);
        assertFalse(CdiOutcomes.isFlagSet(CdiOutcomes.clearFlag(set, CdiFlag.TRANSACTION_OUTCOME_1), CdiFlag.TRANSACTION_OUTCOME_1));
        assertEquals(TransactionOutcome.NON_INITATED, first);
    }

    @Test(expected = IllegalArgumentException.class)
    public void cdiOfWrongLengthIsRefused() {
        CdiOutcomes.decode(new byte[3]);
    }

    @Test
    public void commandApduCarriesItsDataLength() {
        byte[] select = CommandApdu.ofHex("00", "A4", "04", "00").appendHex("A0000000041010").toBytes();
        assertArrayEquals(HexUtils.fromHex("00A4040007A0000000041010"), select);
    }

    @Test
    public void iuroGivesAmountAndProcessingType() {
        byte[] iuro = HexUtils.fromHex("00800000000000012345");
        assertEquals("000000012345", IuroUtils.getAmount(iuro));
        assertEquals("F2", IuroUtils.getProcessingType(iuro));
        assertEquals("", IuroUtils.getAmount(HexUtils.fromHex("04000000")));
    }
}

/*
 * Checks both temperature conversions round to one decimal: 36.55 °C is 97.79 °F, which shows as
 * 97.8, and −40 is the same in both scales.
 */
package zalvotia.net.cn.thermometer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CtoFTest {

    @Test
    public void convertsBothWaysRoundedToOneDecimal() {
        assertEquals(97.8f, CtoF.cToF(36.55f), 0f);
        assertEquals(-40f, CtoF.cToF(-40f), 0f);
        // −17.8 °C gives −0.04 °F, which rounds to zero.
        assertEquals(0f, CtoF.cToF(-17.8f), 0f);
        assertEquals(37.0f, CtoF.fToC(98.6f), 0f);
        assertEquals(-17.8f, CtoF.fToC(0f), 0f);
    }
}

/*
 * Building a TestTcp whose rate limit is below one package a second must finish without throwing.
 */
package br.ralvaro.simet.dalleto.test.tcp;

import org.junit.Test;

public class TestTcpTest {

    @Test
    public void aLimitBelowOnePackagePerSecondStillMakesATest() {
        // 50 kbit/s is less than one 8 KiB package a second
        new TestTcp(null, null, null, 1, 50);
    }
}

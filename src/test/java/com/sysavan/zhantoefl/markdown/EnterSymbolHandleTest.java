/*
 * Checks that EnterSymbolHandle drops a line break sitting between two markers and turns every
 * other \n or \r\n into <br>.
 */
package com.sysavan.zhantoefl.markdown;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnterSymbolHandleTest {

    @Test
    public void joinsMarkersAndTurnsLineBreaksIntoBr() {
        String html = EnterSymbolHandle.getHandle().process("{{time}}1/2{{end}}\n{{raw}}a{{end}}\r\nline\nnext");
        assertEquals("{{time}}1/2{{end}}{{raw}}a{{end}}<br>line<br>next", html);
    }
}

/*
 * Robolectric test of the event reporter. The report URL is pointed at a local server, two events
 * are reported, and the test waits for both posts. It then checks which keys each post body
 * carries.
 */
package com.syronix.datareport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.BackendServer;
import server.Incoming;
import server.TestBackend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataReporterTest {

    private BackendServer server;
    private String reportUrl;

    @Before
    public void setUp() throws Exception {
        // The reporter's static URL is saved before being replaced and is put back in tearDown, so
        // later tests in the process see the real value.
        server = TestBackend.start();
        reportUrl = ReportConfig.reportUrl;
        ReportConfig.reportUrl = server.url("/log/perform.gif");
    }

    @After
    public void tearDown() {
        ReportConfig.reportUrl = reportUrl;
        server.shutdown();
    }

    @Test
    public void eachEventSendsTheCommonKeysAndOnlyItsOwnExtras() throws Exception {
        // The extras are given as alternating key and value; "course" has a null value, and the
        // assertions below expect that pair to be left out.
        DataReporter.report("lesson_open", "page", "unit 3", "course", null);
        DataReporter.report("lesson_close");

        // Posts are sent off the main thread, so the test polls until both arrive before reading
        // them in order.
        TestBackend.await(() -> server.state().received("/log/perform.gif").size() == 2);
        List<Incoming> sent = server.state().received("/log/perform.gif");
        String first = new String(sent.get(0).body, StandardCharsets.UTF_8);
        String second = new String(sent.get(1).body, StandardCharsets.UTF_8);
        // "unit 3" appears as "unit+3" because the body is form-encoded.
        assertTrue(first, first.contains("name=lesson_open") && first.contains("page=unit+3") && first.contains("fr=android"));
        assertFalse(first, first.contains("course"));
        assertTrue(second, second.contains("name=lesson_close") && second.contains("fr=android"));
        // The second event has no "page=", so the extras of one event are not carried into the
        // next.
        assertFalse(second, second.contains("page="));
    }
}

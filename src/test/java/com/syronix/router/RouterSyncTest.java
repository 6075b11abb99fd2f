/*
 * Robolectric tests of the router. One test syncs a route table from the local server, waits until
 * it is stored, and checks that the mapping already in use does not change until the next start.
 * Another checks the fallback URL for a route missing from the table.
 */
package com.syronix.router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RouterSyncTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Puts the bundled table, with the server as its host, on the server for the sync to
        // fetch.
        TestRoutes.storeTable(server);
    }

    @After
    public void tearDown() {
        server.shutdown();
    }

    @Test
    public void aSyncedRouteTableIsStoredAndAppliesAtTheNextStart() throws Exception {
        String route = "zyb://kid-main-app/page/mine?from=tab";
        String loaded = RouterFacade.getInstance().transformUri(route);
        // Before the sync, the route does not map to the server, so a change would show.
        assertFalse(loaded.startsWith(server.url("")));

        RouterFacade.getInstance().updateSyncUrl(server.url("/static/sparta/route/kid.json"));

        // The sync stores the table off the main thread; the stored model's host becoming the
        // server's URL marks it as saved.
        TestBackend.await(() -> server.url("").equals(RouteLoader.loadRouteModel().host));
        // Unchanged in this run, because the stored table only applies at the next start.
        assertEquals(loaded, RouterFacade.getInstance().transformUri(route));
        assertEquals(1, server.state().received("/static/sparta/route/kid.json").size());
    }

    @Test
    public void aRouteMissingFromTheTableMapsToItsPathUnderTheDefaultPrefix() {
        String url = RouterFacade.getInstance().transformUri("zyb://kid-main-app/page/report#top");

        // A route missing from the table falls back to its path under the default prefix, with the
        // fragment kept; for example, "page/report#top" becomes
        // ".../kid-main-app/report.html#top".
        assertTrue(url, url.endsWith("/static/kid/kid-main-app/report.html#top"));
    }
}

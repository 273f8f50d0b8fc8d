/*
 * Runs the app's start-up syncs against StandInServer through StandIn.start and polls the database
 * until the rows the home screen reads have arrived. It then requests one heritage's details and
 * polls for them. A second test passes a malformed version reply straight to HttpResponseCallback.
 */
package com.dradania.mdc.expert.network;

import static com.dradania.mdc.expert.network.StandIn.count;
import static com.dradania.mdc.expert.network.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import com.dradania.mdc.expert.model.HeritageData;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /** The start's syncs fill what the home screen shows: heritages, warnings, tasks; a selected heritage's details. */
    @Test
    public void startSyncFillsHomeScreenTables() throws Exception {
        String user = "6c1f2a3e-5b7d-4e21-9a0c-0000000000a1";
        StandIn.start(user);
        // These are the counts the server hands this user: 4 heritages of Ctype 1, 3 of Ctype 2, 2
        // warnings with Type above 0 and 3 tasks for the UserID. All four must hold in the same
        // poll.
        waitFor(() -> count("select count(*) from tab_heritage where Ctype=1") == 4
                && count("select count(*) from tab_heritage where Ctype=2") == 3
                && count("select count(*) from tab_warning where Type>0") == 2
                && count("select count(*) from tab_task where UserID='" + user + "'") == 3);

        BackgroundService.requestHeritageInfo("11001");
        waitFor(() -> HeritageData.findByHeritageCode("11001") != null);
        HeritageData data = HeritageData.findByHeritageCode("11001");
        assertEquals("1987", data.year);
        assertEquals(2, data.elementCount);
    }

    /** A version reply without the "code:apk:note" colons is dropped like other malformed replies. */
    @Test
    public void versionReplyWithoutColonIsDropped() throws Exception {
        Response reply = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "service unavailable")).build();
        // There is no assertion. The call argument is null and the body has no colons, so the test
        // passes only if onResponse returns without throwing.
        new HttpResponseCallback("settings").onResponse(null, reply);
    }
}

package com.yahoo.mobile.client.android.mbox.network;

import static org.junit.Assert.assertEquals;

import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse;
import com.yahoo.mobile.client.android.mbox.model.MboxCategory;
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mboxserver.MboxServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox as the app's toolbar badge and message list use it: the unseen count of the subscribed
 * tags, the newest-first page, marking everything seen up to the newest message, and a clicked
 * message keeping its status.
 */
@RunWith(RobolectricTestRunner.class)
public class MboxClientAdapterTest {

    private static final String COOKIE = "Y=user1";
    private static final List<MboxCategory> CATEGORIES =
            Collections.singletonList(new MboxCategory("publishhistory.twstock", "twstock_subscribe"));
    private static final String TAGS = "+broadcast,+portfolio_r12n";

    @BeforeClass
    public static void startServer() {
        System.setProperty("twstock.mbox", MboxServer.start());
    }

    @AfterClass
    public static void stopServer() {
        MboxServer.stop();
        System.clearProperty("twstock.mbox");
    }

    private static MboxApiResponse answer(java.util.function.Consumer<MboxClientAdapter.ResponseListener> call) throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        call.accept(new MboxClientAdapter.ResponseListener() {
            @Override
            public void onSucceed(MboxApiResponse response) {
                result.add(response);
            }

            @Override
            public void onFailed(Throwable error) {
                result.add(error);
            }
        });
        Object value = result.poll(20, TimeUnit.SECONDS);
        if (value instanceof Throwable) {
            throw new AssertionError((Throwable) value);
        }
        return (MboxApiResponse) value;
    }

    @Test
    public void unseenCountFollowsSeenTimestampAndStatusIsKept() throws Exception {
        MboxClientAdapter inbox = new MboxClientAdapter();

        assertEquals(Long.valueOf(3), answer(l -> inbox.getUnseenMessagesCount(COOKIE, CATEGORIES, TAGS, l)).getResultsTotal());
        assertEquals(Long.valueOf(2), answer(l -> inbox.getUnseenMessagesCount(COOKIE, CATEGORIES, "+broadcast", l)).getResultsTotal());

        MboxApiResponse page = answer(l -> inbox.getMessages(COOKIE, CATEGORIES, TAGS, 2, null, l));
        assertEquals(2, page.getMessages().size());
        assertEquals("m3", page.getMessages().get(0).getId());                 // newest first
        assertEquals("2", page.getPagination().getNextOffset());

        long newest = page.getMessages().get(0).getCreatedAt();
        answer(l -> inbox.updateSeenTimestamp(COOKIE, CATEGORIES, newest, l));
        assertEquals(Long.valueOf(0), answer(l -> inbox.getUnseenMessagesCount(COOKIE, CATEGORIES, TAGS, l)).getResultsTotal());
        assertEquals(Long.valueOf(3), answer(l -> inbox.getUnseenMessagesCount("Y=user2", CATEGORIES, TAGS, l)).getResultsTotal());

        answer(l -> inbox.updateMessageStatus(COOKIE, "m2", MboxMessageStatus.Clicked, l));
        MboxApiResponse rest = answer(l -> inbox.getMessages(COOKIE, CATEGORIES, TAGS, 2, "1", l));
        assertEquals("m2", rest.getMessages().get(0).getId());
        assertEquals("clicked", rest.getMessages().get(0).getStatus());
    }
}

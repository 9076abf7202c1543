/*
 * Feeds JSON bodies straight into MagicApiRequest.parseNetworkResponse, without a network, to
 * check how responses become beans. It covers paged lists and their UTF-8 text, Calendar fields
 * sent in seconds, links resolved against the request URL, and a parse error for broken JSON.
 */
package com.dorrono.clawcrane.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.dorrono.clawcrane.bean.TradingRecordBean;
import com.dorrono.clawcrane.bean.TradingRecordResponseBean;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicApiRequestTest {

    /**
     * Bean holding the two field types whose conversion the second test checks.
     */
    static class Stamped {
        Calendar at;
        HttpUrl link;
    }

    private static <T> Response<T> parse(Class<T> type, String url, String json) {
        MagicApiRequest<T> request = MagicApiRequest.newBuilder(type).get(url).build();
        // The Content-Type names no charset, so the Chinese text comes out right only if the body
        // is read as UTF-8.
        return request.parseNetworkResponse(new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json"), false));
    }

    @Test
    public void pagedListReadsItsPagesAndItsTextAsUtf8() {
        Response<TradingRecordResponseBean> response = parse(TradingRecordResponseBean.class,
                "http://127.0.0.1:18080/api/account/record?page=1",
                "{\"success\":true,\"totalPage\":3,\"list\":[{\"opName\":\"注册奖励\",\"createAt\":1500000000000,\"coin\":100},"
                        + "{\"opName\":\"游戏消费\",\"createAt\":1500000060000,\"coin\":-20}]}");

        TradingRecordResponseBean page = response.result;
        assertTrue(page.isSuccess());
        assertEquals(3, page.getTotalPage());
        List<TradingRecordBean> records = page.getList();
        assertEquals(2, records.size());
        assertEquals("注册奖励", records.get(0).getOpName());
        // createAt is a plain long and keeps the milliseconds as sent, unlike a Calendar field.
        assertEquals(1500000060000L, records.get(1).getCreateAt());
        assertEquals(-20, records.get(1).getCoin());
    }

    @Test
    public void calendarIsInSecondsLinksResolveOnTheRequestAndBadJsonIsAParseError() {
        Stamped stamped = parse(Stamped.class, "http://127.0.0.1:18080/api/game/detail?id=4",
                "{\"at\":1500000000,\"link\":\"video/4.mp4\"}").result;
        // Calendar fields are read as seconds: 1500000000 becomes 1500000000000 ms.
        assertEquals(1500000000000L, stamped.at.getTimeInMillis());
        // The relative link replaces the request URL's last path segment and drops its query, so
        // detail?id=4 plus video/4.mp4 gives /api/game/video/4.mp4.
        assertEquals("http://127.0.0.1:18080/api/game/video/4.mp4", stamped.link.toString());

        Response<Stamped> broken = parse(Stamped.class, "http://127.0.0.1:18080/api/game/detail?id=4", "{\"at\":");
        // Truncated JSON gives a Response carrying a ParseError rather than a thrown exception.
        assertTrue(broken.error instanceof ParseError);
    }
}

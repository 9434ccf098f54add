/*
 * Feeds NoticeUtils.filterNotices three notices parsed with Gson, two of them with isMain 1. The
 * first call returns those two in input order; a second call with the same context and list
 * returns none.
 */
package com.pridadex.dorvafen.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.NoticeBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home pops up the operator's main notices, each once on a device. */
@RunWith(RobolectricTestRunner.class)
public class NoticeUtilsTest {

    @Test
    public void mainNoticesPopUpOncePerDevice() {
        Context context = RuntimeEnvironment.getApplication();
        List<NoticeBean> notices = new Gson().fromJson(
                "[{\"id\":\"1\",\"isMain\":1},{\"id\":\"2\",\"isMain\":0},{\"id\":\"3\",\"isMain\":1}]",
                new TypeToken<List<NoticeBean>>() {
                }.getType());

        // With ids 1, 2 and 3, id 2 is dropped for isMain 0, leaving 1 and then 3.
        List<NoticeBean> first = NoticeUtils.filterNotices(context, notices);
        assertEquals(2, first.size());
        assertEquals("1", first.get(0).getId());
        assertEquals("3", first.get(1).getId());
        // The same list again yields 0, since both main notices have already been returned once
        // for this context.
        assertEquals(0, NoticeUtils.filterNotices(context, notices).size());
    }
}

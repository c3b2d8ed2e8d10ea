/*
 * Runs Robolectric tests of small helpers: AppUtil's download records, DateUtil and ImagePathUtil
 * formatting, ErrorMessageUtil texts, ExpressOrderStringList's order labels, EventController
 * dispatch and DbUtil's location tree. Each test calls the helpers directly and compares their
 * output with fixed values. After each test the /mnt/sdcard/jalnoria tree is deleted, so a test
 * does not see files an earlier one left there.
 */
package cn.jalnoria.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalnoria.model.Location;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    enum Ev { A, B }

    @After
    public void cleanUp() {
        delete(new File("/mnt/sdcard/jalnoria"));
    }

    @Test
    public void downloadRecordsKeepWholeIdsOnce() {
        assertEquals(0, AppUtil.checkRecord(1).length);
        // "12" is added twice and "2" after it; the result keeps 12 once and keeps 2 as its own
        // id, so a record is not matched as part of a longer id.
        AppUtil.createOrUpdateRecord("12");
        AppUtil.createOrUpdateRecord("34");
        AppUtil.createOrUpdateRecord("12");
        AppUtil.createOrUpdateRecord("2");
        assertArrayEquals(new Integer[] {12, 34, 2}, AppUtil.checkRecord(3));
        assertEquals(0, AppUtil.checkRecord(4).length);
    }

    @Test
    public void datesAndImageUrls() {
        // 3725000 ms is 1 h 2 min 5 s; two days and five seconds comes out as a day count instead.
        assertEquals("01:02:05", DateUtil.dateDiff(3725000));
        assertEquals("2天后", DateUtil.dateDiff(2 * 86400000L + 5000));
        // GregorianCalendar months start at 0, so month 2 is March; the time of day is dropped.
        assertEquals("2015-03-08", DateUtil.shortDate(new GregorianCalendar(2015, 2, 8, 23, 59).getTime()));
        // The query is stripped from an image URL, except on a qrcode.png URL, which keeps its id.
        assertEquals("http://h/a.jpg", ImagePathUtil.formatImageUrl("http://h/a.jpg?w=100"));
        assertEquals("http://h/qrcode.png?id=7", ImagePathUtil.formatImageUrl("http://h/qrcode.png?id=7"));
        assertEquals("http://h/b.png", ImagePathUtil.formatImageUrl("http://h/b.png"));
    }

    @Test
    public void errorTextsAndOrderLabels() {
        assertEquals("请先完善用户信息", ErrorMessageUtil.getErrorDesc("E3021"));
        // An unknown code gives an empty string, not null.
        assertEquals("", ErrorMessageUtil.getErrorDesc("E9999"));
        assertEquals(Arrays.asList("订单号", "单价", "数量", "运费", "商品总价", "优惠券", "合计"),
                ExpressOrderStringList.getStringList(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void eventsRunInOrderUntilRemoved() {
        final List<String> log = new ArrayList<String>();
        EventController c = new EventController("t");
        EventHandler first = handler(Ev.A, "1", log), second = handler(Ev.A, "2", log);
        c.addEventHandler(first);
        c.addEventHandler(second);
        // first is registered twice, and each registration runs, in the order added.
        c.addEventHandler(first);
        c.addEventHandler(handler(Ev.B, "b", log));
        c.raiseEvent(Ev.A, "x");
        assertEquals(Arrays.asList("1x", "2x", "1x"), log);
        // Removing a handler object drops its earliest registration only, so first still runs
        // once, after second.
        c.removeEventHandler(first);
        log.clear();
        c.raiseEvent(Ev.A, "y");
        assertEquals(Arrays.asList("2y", "1y"), log);
        // Removing by event type drops every A handler; the B handler still runs.
        c.removeEventHandler(Ev.A);
        log.clear();
        c.raiseEvent(Ev.A, "z");
        c.raiseEvent(Ev.B, "z");
        assertEquals(Arrays.asList("bz"), log);
    }

    @Test
    public void locationsFromTheShippedTree() {
        List<Location> provinces = new ArrayList<Location>();
        List<List<Location>> cities = new ArrayList<List<Location>>();
        List<List<List<Location>>> areas = new ArrayList<List<List<Location>>>();
        DbUtil.getAllAddress(provinces, cities, areas);
        assertEquals("[上海市, 浙江省]", names(provinces));
        // cities and areas are indexed like provinces: cities.get(1) are 浙江省's cities, and
        // areas.get(1).get(0) are the districts of its first city.
        assertEquals("[杭州市]", names(cities.get(1)));
        assertEquals("[上城区, 西湖区, 滨江区]", names(areas.get(1).get(0)));
        // A district id gives the path from the district up to its province; an unknown id gives
        // an empty list.
        assertEquals("[西湖区, 杭州市, 浙江省]", names(DbUtil.getDefaultLocationById(330106)));
        assertTrue(DbUtil.getDefaultLocationById(999999).isEmpty());
    }

    private static String names(List<Location> list) {
        List<String> n = new ArrayList<String>();
        for (Location l : list) n.add(l.name);
        return n.toString();
    }

    private static EventHandler handler(Ev e, final String name, final List<String> log) {
        return new EventHandler(e, name) {
            public void handle(Object... args) { log.add(name + args[0]); }
        };
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; listFiles gives null
     * for a plain file or a missing path, which ends the recursion.
     */
    public static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }
}

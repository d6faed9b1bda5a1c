/*
 * Checks how the confirmed list orders a page of consultations: with only two distinct create
 * times among 32 items, the later ones must come first and ties must keep the order they arrived
 * in.
 */
package com.syvovio.tty.doctor.db;

import static org.junit.Assert.assertEquals;

import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The order of consultations, as the confirmed list merges and sorts them. */
public class ConsultOrderTest extends OnAppHost {

    @Test
    public void aPageOfConsultationsWithTheSameTimesSortsNewestFirstKeepingTheirOrder() {
        List<CustomermConsult> consults = new ArrayList<CustomermConsult>();
        for (int i = 0; i < 32; i++) {
            CustomermConsult consult = new CustomermConsult();
            consult.setId(i);
            consult.setSession("session_" + i);
            // Every third id (0, 3, ... 30) gets the later time, which makes 11 newer
            // consultations and 21 older ones.
            consult.setCreateTime(i % 3 == 0 ? 1430000000000L : 1420000000000L);
            consults.add(consult);
        }
        // convergedData is given the page together with the list Arrays.asList(1) and false; all
        // 32 consultations must come back.
        List<CustomermConsult> sorted = CacheNewHxMessage.getInstance().convergedData(consults, Arrays.asList(1), false);
        assertEquals(32, sorted.size());
        for (int i = 0; i < 32; i++) {
            // The first 11 positions hold the newer ids in their original order, i * 3; the rest
            // hold the older ids in order, skipping multiples of three, e.g. position 11 is id 1,
            // 12 is id 2, 13 is id 4 and 31 is id 31.
            int id = i < 11 ? i * 3 : (i - 11) / 2 * 3 + 1 + (i - 11) % 2;
            assertEquals(id, sorted.get(i).getId());
        }
    }
}

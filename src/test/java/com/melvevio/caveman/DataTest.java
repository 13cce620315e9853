/*
 * Checks that Data keeps progress between instances: a fresh Data reads back what another one
 * wrote. Repeated level ids are stored once, and a level's best score only rises while the total
 * score grows by each gain.
 */
package com.melvevio.caveman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.melvevio.GdxTest;

public class DataTest extends GdxTest {

	@Test
	public void progressIsSavedOnceAndReadBackByANewData() {
		// The tester flag is static and ResultTest switches it on, so it is set off before Data is
		// built.
		Caveman.tester = false;
		Data data = new Data();
		// After clear, an empty save gives null for the completed levels, not an empty array.
		data.clear();
		assertNull(data.getCompletedLevels());
		data.addCompletedLevel(1);
		data.addCompletedLevel(2);
		// Level 1 is added twice but reads back once as {1, 2}, in the order it was first added.
		data.addCompletedLevel(1);
		data.addOpenedLevels(3);
		data.addOpenedLevels(3);
		data.saveCollectedCoins(4, new int[]{2, 7});
		data.saveTotalCoin(12);
		data.saveStones(5);
		data.setMute(true);

		Data again = new Data();
		assertArrayEquals(new int[]{1, 2}, again.getCompletedLevels());
		assertArrayEquals(new int[]{3}, again.getOpenedLevels());
		assertArrayEquals(new int[]{2, 7}, again.getCollectedCoins(4));
		// A level with no saved coins reads back as null.
		assertNull(again.getCollectedCoins(5));
		assertEquals(12, again.getTotalCoin());
		assertEquals(5, again.getSavedStone());
		assertTrue(again.isMute());
	}

	@Test
	public void aScoreOnlyRisesAndTheTotalGrowsByTheGain() {
		Data data = new Data();
		data.clear();
		data.setScore(1, 120);
		data.setScore(1, 150);
		// Traced: 120 adds 120, 150 adds the 30 it gains, and 100 adds nothing because it is
		// lower. Level 2 adds 40, so the total is 120 + 30 + 40 = 190.
		data.setScore(1, 100);
		data.setScore(2, 40);
		assertEquals(150, data.getScore(1));
		assertEquals(190, new Data().getTotalScore());
	}
}

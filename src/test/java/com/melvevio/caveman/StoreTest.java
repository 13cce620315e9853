package com.melvevio.caveman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.melvevio.caveman.store.PaymentSelect;

/**
 * Buys stones in the store twice. The first time coins pay, taking 500 coins to 50 stones and 0
 * coins. The second time there are too few coins, so the same click sends the in-app purchase
 * message and the save does not change.
 */
public class StoreTest extends GameTest {

	private void openStonesPayment() {
		// Each store card has its own buy button, so the search is limited to the card that holds
		// the stones image.
		Group card = find("out/store_stones").getParent();
		click(find(card, "out/buy_btn"));
	}

	@Test
	public void coinsBuyStonesAndInAppBuysNothing() {
		start();
		Caveman.data.saveTotalCoin(500);
		click("out/store");

		openStonesPayment();
		PaymentSelect payment = findAll(PaymentSelect.class).get(0);
		click(find(payment, "out/buy_btn"));
		// 500 coins buy 50 stones and leave none, and the payment panel closes.
		assertEquals(50, Caveman.data.getSavedStone());
		assertEquals(0, Caveman.data.getTotalCoin());
		assertTrue(findAll(PaymentSelect.class).isEmpty());

		openStonesPayment();
		payment = findAll(PaymentSelect.class).get(0);
		// Short of coins, the coin button is inactive and the only button left is the in-app one.
		click(find(payment, "out/buy_btn"));
		assertTrue(sent.contains("message " + Caveman.IAP_STONES));
		assertEquals(50, Caveman.data.getSavedStone());
		assertEquals(0, Caveman.data.getTotalCoin());
	}
}

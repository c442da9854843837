/*
 * Seeds one product and several customer products, then calls OrderHelper's static methods on rows
 * read back through DatabaseHelper's customer product manager. It checks how row texts fall back
 * from custom values to the product, that placeholder sizes are hidden, and which price column
 * each billing screen uses.
 */
package abs.ra.activity.oneoffordering;

import static org.junit.Assert.assertEquals;

import abs.ra.Db;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OrderHelper's texts and one-off prices for customer products from the database. */
@RunWith(RobolectricTestRunner.class)
public class OrderHelperTest {

	@Before
	public void seed() {
		// Products 3 to 7 have no product and no custom values, so they test only the size text.
		Db.sql("insert into ProductDTO (id, productCode, productDescription) values (1, 'P1', 'Towel')",
				"insert into SizeDTO (id, sizeDescription) values (1, 'M'), (2, ' L '), (3, '-'), (4, '*'), (5, 'X'), (6, 'All Sizes')",
				"insert into FinishingMethodDTO (id, finishingMethodDescription) values (1, 'Folded'), (2, '-')",
				"insert into CustomerProdDelFDTO (id, rentPrice) values (1, 9.5), (2, null)",
				"insert into CustomerProductDTO (id, productDTO_id, sizeDTO_id, finMethodDTO_id, customCode, customDescription) values "
						+ "(1, 1, 1, 1, 'C1', 'Big towel'), (2, 1, 2, 2, '  ', null)",
				"insert into CustomerProductDTO (id, sizeDTO_id) values (3, 3), (4, 4), (5, 5), (6, 6), (7, null)");
		// Rows 100 to 112 stand for billing screens 0 to 12. Each has rent 1, wash 2, sales 3 and
		// BM6 price 4, so the returned price shows which column was used.
		String rows = "(200, 8, 1, 1, 2, 3, 4), (201, 8, 2, 1, 2, 3, 4), (202, 1, 0, null, 2, 3, 4)";
		for (int i = 0; i <= 12; i++) {
			rows += ", (" + (100 + i) + ", " + i + ", 0, 1, 2, 3, 4)";
		}
		Db.sql("insert into CustomerProductDTO (id, billingScreenId, deliveryFrequencyId, rentPrice, washPrice, salesPrice, oneOffOrderingBM6Price) values " + rows);
	}

	private static CustomerProductDTO product(long id) {
		return DatabaseHelper.getInstance().getCustProdDBMgr().queryForId(id);
	}

	/** The ordering row texts: custom description and size, custom code and finishing method. */
	@Test
	public void rowTextsPreferCustomValues() {
		CustomerProductDTO p = product(1);
		assertEquals("Big towel M", OrderHelper.getProdDescription(p) + " " + OrderHelper.getProdSizeToDisplay(p));
		// The finishing method text starts with a space, so "C1", " " and " Folded" give two
		// spaces.
		assertEquals("C1  Folded", OrderHelper.getProductCode(p) + " " + OrderHelper.getProdFinMetToDisplay(p));
	}

	/** Blank custom values fall back to the product, else ""; placeholder sizes and finishing are hidden. */
	@Test
	public void fallbacksAndHiddenPlaceholders() {
		CustomerProductDTO p = product(2);
		// The blank custom code and the null custom description fall back to P1 and Towel. The
		// size " L " is trimmed, and the placeholder finishing method leaves only its leading
		// space.
		assertEquals("P1|Towel|L| ", OrderHelper.getProductCode(p) + "|" + OrderHelper.getProdDescription(p) + "|" + OrderHelper.getProdSizeToDisplay(p) + "|"
				+ OrderHelper.getProdFinMetToDisplay(p));
		assertEquals("", OrderHelper.getProductCode(product(3)) + OrderHelper.getProdDescription(product(3)));
		for (long id = 3; id <= 7; id++) {
			// The sizes "-", "*", "X", "All Sizes" and null all display as an empty string.
			assertEquals("", OrderHelper.getProdSizeToDisplay(product(id)));
		}
	}

	/** Price by billing screen; a delivery frequency's rent price wins; a missing price or product gives 0. */
	@Test
	public void priceByBillingScreen() {
		// Screens 1, 4, 5 and 10 give rent 1; 6, 7 and 9 give wash 2; 8 gives sales 3; 12 gives
		// BM6 4; and 0, 2, 3 and 11 give 0.
		double[] expected = {0, 1, 0, 0, 1, 1, 2, 2, 3, 2, 1, 0, 4};
		for (int i = 0; i <= 12; i++) {
			assertEquals(expected[i], OrderHelper.computeOrderPrice(product(100 + i)), 0);
		}
		// Product 200 is on screen 8, but its delivery frequency 1 has rent price 9.5, which
		// replaces both its own rent 1 and its sales price 3.
		assertEquals(9.5, OrderHelper.computeOrderPrice(product(200)), 0);
		// Delivery frequency 2 has a null rent price, so screen 8's sales price 3 is used.
		assertEquals(3, OrderHelper.computeOrderPrice(product(201)), 0);
		// Screen 1 would use the rent price, and it is null here.
		assertEquals(0, OrderHelper.computeOrderPrice(product(202)), 0);
		assertEquals(0, OrderHelper.computeOrderPrice(null), 0);
	}
}

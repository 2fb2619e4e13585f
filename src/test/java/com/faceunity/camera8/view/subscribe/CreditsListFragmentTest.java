/*
 * Feeds the coin-pack fragment store offers built from product JSON and checks the items it makes
 * from them. Each item has the coin count as its title and the formatted price as its subtitle. A
 * bundle also gets a saving badge measured against the 10-coin pack.
 */
package com.faceunity.camera8.view.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import app.products.OfferItem;
import com.android.billingclient.api.ProductDetails;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coin packs: each pack's coins and price, and a bundle's saving against buying the 10-coin pack as often. */
@RunWith(RobolectricTestRunner.class)
public class CreditsListFragmentTest {

    /**
     * The ProductDetails constructor that takes product JSON is reached by reflection and made
     * accessible. The formatted price is whole dollars, so 4 000 000 micros shows as "$4".
     */
    private static nl.Offer offer(String productId, long micros) throws Exception {
        Constructor<ProductDetails> store = ProductDetails.class.getDeclaredConstructor(String.class);
        store.setAccessible(true);
        ProductDetails details = store.newInstance("{\"productId\":\"" + productId + "\",\"type\":\"inapp\","
                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":" + micros
                + ",\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$" + micros / 1_000_000 + "\"}}");
        return new nl.Offer(new jl.InAppOffer(details, null), 0);
    }

    @Test
    public void packsGetCoinsPriceAndSavingBadge() throws Exception {
        testing.Singletons.startStartupProvider();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CreditsListFragment fragment = new CreditsListFragment();
        // commitNow attaches the fragment at once, so it has a context before convertOffers runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<OfferItem> items = fragment.convertOffers(Arrays.asList(offer("coins_10", 1_000_000),
                offer("coins_50", 4_000_000), offer("coins_500", 50_000_000), offer("coins_1000", 75_000_000)));
        assertEquals("50 coins", items.get(1).getTitle());
        assertEquals("$4", items.get(1).getSubtitle());
        assertNull(items.get(0).getBadge());
        // 50 coins at $4 compared with five 10-coin packs at $1 ($5 in all) saves 1/5, shown as
        // -20%. 1000 coins at $75 compared with 100 × $1 = $100 saves 25%. The 500 pack at $50
        // costs exactly 50 × $1 and gets no badge.
        assertEquals("-20%", items.get(1).getBadge());
        assertNull(items.get(2).getBadge());
        assertEquals("-25%", items.get(3).getBadge());

        // Without the 10-coin pack there is nothing to compare with: no badges.
        List<OfferItem> noBase = fragment.convertOffers(Arrays.asList(offer("coins_50", 4_000_000)));
        assertNull(noBase.get(0).getBadge());
    }
}

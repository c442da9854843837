/*
 * A Predicate that hands each customer product to the activity's isOneOffAllowedProduct, so that
 * check can be used as a stream or collection filter.
 */
package abs.ra.activity.oneoffordering;

import abs.ra.dao.CustomerProductDTO;

import java.util.function.Predicate;

public final class OneOffAllowedProductFilter implements Predicate<CustomerProductDTO> {
    public final OneOffOrderingActivity activity;

    public OneOffAllowedProductFilter(OneOffOrderingActivity oneOffOrderingActivity) {
        this.activity = oneOffOrderingActivity;
    }

    @Override
    public boolean test(CustomerProductDTO customerProductDTO) {
        return this.activity.isOneOffAllowedProduct(customerProductDTO);
    }
}

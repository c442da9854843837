package abs.ra.activity.oneoffordering;

import abs.ra.dao.CustomerProductDTO;

import java.util.function.Predicate;

public final class OneOffAllowedProductFilter implements Predicate {
    public final OneOffOrderingActivity activity;

    public OneOffAllowedProductFilter(OneOffOrderingActivity oneOffOrderingActivity) {
        this.activity = oneOffOrderingActivity;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return this.activity._lambda$getOneOffAllowedProducts$0$OneOffOrderingActivity((CustomerProductDTO) obj);
    }
}

package abs.ra.activity.oneoffordering;

import abs.ra.dao.CustomerProductDTO;

import j$.util.function.Predicate;
import j$.util.function.Predicate$_CC;

public final class OneOffAllowedProductFilter implements Predicate {
    public final OneOffOrderingActivity activity;

    public OneOffAllowedProductFilter(OneOffOrderingActivity oneOffOrderingActivity) {
        this.activity = oneOffOrderingActivity;
    }

    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return this.activity._lambda$getOneOffAllowedProducts$0$OneOffOrderingActivity((CustomerProductDTO) obj);
    }
}

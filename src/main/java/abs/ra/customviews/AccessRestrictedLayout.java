/*
 * Applies the current stop's template detail to a layout and its child fields. Construction only
 * finds the detail and marks the layout restricted; the detail is enforced each time setVisibility
 * is called, by disabling the children, hiding the layout or attaching debounced checks to its
 * direct EditText children. Each check compares the typed value with the value the field held when
 * the checks were attached. When the typed value falls more than the detail's percent below it,
 * the check raises the app-wide exceed flag, shows a message and restores the old value. The
 * checks are kept in one subscription set, which each attach clears.
 */
package abs.ra.customviews;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.contract.additionalproducts.BMGeneralActivity;
import abs.ra.activity.contract.contractproducts.BM1GarmentsCPActivity;
import abs.ra.activity.contract.contractproducts.ContractProductsDeliveryActivity;
import abs.ra.dao.MAATDetailDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.MaaTemplateUtils;
import abs.ra.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class AccessRestrictedLayout extends LinearLayout {

    private MAATDetailDTO currentAccessRestrictionAttribute = null;
    private boolean accessRestricted = false;
    private final CompositeSubscription restrictionSubscriptions = new CompositeSubscription();

    public AccessRestrictedLayout(Context context) {
        super(context);
        init();
    }

    public AccessRestrictedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccessRestrictedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){

        // BM general screens other than the BM1 garments contract product screen never restrict
        // their layouts.
        if ((getContext() instanceof BMGeneralActivity) && !(getContext() instanceof BM1GarmentsCPActivity)) {
            accessRestricted = false;
            return;
        }

        if ((RouteAssistantApp.getCurrentStop() != null) && (RouteAssistantApp.getCurrentStop().getMaaTemplateHeader() != null)){
            // Layouts created without an id are the delivery days layout
            String detailName = getId() == NO_ID ? "layoutDeliveryDays" : getResources().getResourceEntryName(getId());
            // -1 when not on the delivery screen or when that screen has no current product.
            long currentDeliveryProdId = getDeliveryScreenIdBasedOnContext();

            // An id-less layout on delivery screens 2, 5 or 7 uses the product variant of the
            // delivery days detail.
            detailName = getId() == NO_ID && (currentDeliveryProdId == 2 || currentDeliveryProdId == 5 || currentDeliveryProdId == 7) ?
                    "layoutDeliveryDays_product" : detailName;

            currentAccessRestrictionAttribute = DatabaseHelper.getInstance().getMAATDetailDBManager().
                    getMaaTemplateDetail(RouteAssistantApp.getCurrentStop().getMaaTemplateHeader().getId(), detailName);

            if (null == currentAccessRestrictionAttribute) {
                return;
            }

            // Nothing is applied yet; setVisibility enforces the detail.
            accessRestricted = true;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The requested visibility is applied first; a hide detail then overrides it with GONE.
        super.setVisibility(visibility);

        if (!accessRestricted) {
            // Unrestricted layouts still get checks; with no detail these only clear the exceed
            // flag after typing.
            applyListener();
            return;
        }

        if (currentAccessRestrictionAttribute != null){
            if (currentAccessRestrictionAttribute.isDisable()){
                // A detail that both disables and hides only disables, since disable is checked
                // first.
                enableChilds(false);
            } else if (currentAccessRestrictionAttribute.isHide()){
                super.setVisibility(GONE);
            } else if (currentAccessRestrictionAttribute.getDecreaseAdjustPercent() > 0){
                applyListener();
            }
        }
    }

    public void enableChilds(boolean enable){

        for (int i = 0; i < getChildCount(); i++){
            View v = getChildAt(i);
            // Only direct children and one level of nested LinearLayout children are switched;
            // deeper views are untouched. Each EditText also loses its hint and gets the lock
            // icon.
            v.setEnabled(enable);

            if (v instanceof EditText){
                EditText editText = ((EditText)v);
                editText.setHint("");
                editText.setEnabled(enable);
                showAccessRestrictedEditText(editText);
            }
            if (v instanceof Spinner){
                // Spinners are hidden whatever the enable value.
                v.setVisibility(GONE);
            }
            if (v instanceof LinearLayout){
                for (int j = 0; j < ((LinearLayout)v).getChildCount(); j++){
                    ((LinearLayout)v).getChildAt(j).setEnabled(enable);
                }
            }
        }
    }

    private void showAccessRestrictedEditText(EditText editText) {

        if (currentAccessRestrictionAttribute == null) {
            return;
        }

        // A detail that neither disables nor has a decrease percent, such as a hide-only detail,
        // adds no icon.
        if (!currentAccessRestrictionAttribute.isDisable() && currentAccessRestrictionAttribute.getDecreaseAdjustPercent() == 0) {
            return;
        }

        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                currentAccessRestrictionAttribute.isDisable() ? R.drawable.ic_lock : R.drawable.ic_lock_orange, 0);
    }

    public void applyListener() {
        // Each call checks against the values it finds, so the checks of an earlier call end here.
        restrictionSubscriptions.clear();
        for (int i = 0; i < getChildCount(); i++){
            View v = getChildAt(i);

            if (v instanceof EditText){
                EditText editText = ((EditText) v);

                showAccessRestrictedEditText(editText);

                // Empty or non-numeric text counts as 0.
                double currentValue = 0;
                try {
                    currentValue = Double.parseDouble(editText.getText().toString());
                } catch (NumberFormatException ignored) {
                }

                applyRestrictionListeners(editText ,currentValue);

            }
        }
    }

    private void applyRestrictionListeners(EditText editText, double currentValue) {

        // Each subscription captures this field's starting value, so the limit does not move while
        // the user types.
        restrictionSubscriptions.add(RxTextView.textChanges(editText).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(newText -> {
            if (currentAccessRestrictionAttribute != null) {
                applyDecreaseRestriction(editText, currentValue, newText);
            } else {
                RouteAssistantApp.setExceedDecreaseAdjustment(false);
            }
            ((Activity) getContext()).invalidateOptionsMenu();
        }));
    }

    private void applyDecreaseRestriction(EditText editText, double currentValue, CharSequence newText) {

        double decreaseAdjustPercent = currentAccessRestrictionAttribute.getDecreaseAdjustPercent();

        // Non-numeric or empty text counts as 0, so clearing a field that started above 0 fails
        // the check whenever the percent is below 100.
        double newValue = 0;

        try {
            newValue = Double.parseDouble(newText.toString());
        } catch (NumberFormatException ignored) {
        }

        if (!currentAccessRestrictionAttribute.isDisable()) {

            // E.g. a start of 40 with 25 percent gives a limit of 30: typing 29 raises the flag
            // and restores 40, while 30 clears it. With a percent of 0, any decrease fails.
            if (newValue < currentValue * (1 - ((decreaseAdjustPercent) / 100))) {
                RouteAssistantApp.setExceedDecreaseAdjustment(true);

                Activity act = ((Activity) getContext());
                String message = act.getResources().getString(R.string.templateRestrictionMsg,
                        Utils.formatDouble(decreaseAdjustPercent, RouteAssistantApp.getNoOfAmountDecimals()));
                MaaTemplateUtils.showMessage(act, message);
                // The restored value is cut to an integer, so a start of 12.7 comes back as "12".
                act.runOnUiThread(() -> editText.setText(String.valueOf((int) currentValue)));
            } else {
                RouteAssistantApp.setExceedDecreaseAdjustment(false);
            }
        }
    }

    public long getDeliveryScreenIdBasedOnContext() {
        if ((getContext() instanceof ContractProductsDeliveryActivity) &&
                ((ContractProductsDeliveryActivity) getContext()).getCurrentCustomerProduct() != null) {
            return ((ContractProductsDeliveryActivity) getContext()).getCurrentCustomerProduct().getDeliveryScreenId();
        }

        return -1;
    }

    public boolean isAccessRestricted() {
        return accessRestricted;
    }

    public void setAccessRestricted(boolean accessRestricted) {
        this.accessRestricted = accessRestricted;
    }

    public boolean isDisabledOrHidden() {
        // True for a detail that disables or hides; decrease-only details and a missing detail
        // give false.
        return currentAccessRestrictionAttribute != null &&
              (currentAccessRestrictionAttribute.isDisable() || currentAccessRestrictionAttribute.isHide());
    }
}

/*
 * Restricts a numeric input field according to the current stop's template detail, which is found
 * by the field's id name with some screen-specific renames. A disable detail forces the field
 * disabled and adds a lock icon. A decrease percent detail shows an orange lock and, after each
 * pause in typing, rejects values that fall more than that percent below the field's original
 * value: it sets the app-wide exceed flag, shows a message and restores the original text. The
 * original value is seeded from the first numeric text set, and the options menu is refreshed
 * after every check so it can react to the flag.
 */
package abs.ra.customviews;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.SettleActivity;
import abs.ra.activity.contract.additionalproducts.BM1GarmentsActivity;
import abs.ra.activity.contract.additionalproducts.BM6RentBasedOnUsageActivity;
import abs.ra.activity.contract.additionalproducts.BMGeneralActivity;
import abs.ra.activity.contract.contractproducts.BM1GarmentsCPActivity;
import abs.ra.activity.contract.contractproducts.ContractProductDetailsActivity;
import abs.ra.activity.contract.contractproducts.ContractProductsDeliveryActivity;
import abs.ra.dao.MAATDetailDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.DecimalDigitsInputFilter;
import abs.ra.util.MaaTemplateUtils;
import abs.ra.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class AccessRestrictedEditText extends EditText {

    private MAATDetailDTO currentAccessRestrictionAttribute = null;
    private double originalValue;
    private double decreaseAdjustPercent = 0;
    boolean accessRestricted = false;

    public AccessRestrictedEditText(Context context) {
        super(context);
        init();
    }

    public AccessRestrictedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccessRestrictedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {

        // Subscribed before the early returns, so every field gets the typing check; without a
        // detail the check only clears the exceed flag.
        applyListener();

        if ((RouteAssistantApp.getCurrentStop() == null) ||
            (RouteAssistantApp.getCurrentStop().getMaaTemplateHeader() == null)) {
            return;
        }

        // Adding a contract product on the delivery screen applies no restriction.
        if ((getContext() instanceof ContractProductsDeliveryActivity) && ((ContractProductsDeliveryActivity) getContext()).getIntent().getExtras() != null
                && ((ContractProductsDeliveryActivity) getContext()).getIntent().getExtras().getBoolean("isAddMode")) {
            return;
        }

        String detailName = isEditRentalFromChangesPerWeekBM1ContractButton() ? "editRentalAmount" : getResources().getResourceEntryName(getId());

        // The weekly usage field on the BM6 screen is never restricted.
        if ((getContext() instanceof BM6RentBasedOnUsageActivity) && "editWeeklyUsage".equals(detailName)) {
            return;
        }

        // Route service contract price fields use their own detail names, e.g. editWash becomes
        // editWashRSC.
        detailName = getButtonNameIfRSCAndPriceField(detailName);

        currentAccessRestrictionAttribute = DatabaseHelper.getInstance().getMAATDetailDBManager().
                getMaaTemplateDetail(RouteAssistantApp.getCurrentStop().getMaaTemplateHeader().getId(), detailName);

        if (currentAccessRestrictionAttribute == null) {
            return;
        }

        if (currentAccessRestrictionAttribute.isDisable()) {
            // The flag is set first so the setEnabled override passes false to the base view.
            accessRestricted = true;
            setEnabled(false);
            showAccessRestrictedEditText();

        } else if (currentAccessRestrictionAttribute.getDecreaseAdjustPercent() > 0) {
            showAccessRestrictedEditText();
            decreaseAdjustPercent = currentAccessRestrictionAttribute.getDecreaseAdjustPercent();
            if (getContext() instanceof BMGeneralActivity) {
                // On this screen the exceed flag starts raised and no original value is read here;
                // originalValue then comes only from setText or setOriginalValue.
                RouteAssistantApp.setExceedDecreaseAdjustment(true);
            } else {
                try {
                    // Non-numeric or empty text gives an original of 0, which lets the next
                    // numeric setText seed it.
                    this.originalValue = Double.parseDouble(getText().toString());
                } catch (NumberFormatException nfe) {
                    originalValue = 0;
                }
            }
        }
    }

    // Fields created without an id on the BM1 garment screens are the rental amount field
    private boolean isEditRentalFromChangesPerWeekBM1ContractButton() {
        return getId() == NO_ID && ((getContext() instanceof BM1GarmentsCPActivity) || (getContext() instanceof BM1GarmentsActivity));
    }

    private String getButtonNameIfRSCAndPriceField(String detailName) {
        return isRSCProductInAddMode() || isRSCProductInEditMode() ? getRSCButtonNameIfPrice(detailName) : detailName;
    }

    private boolean isRSCProductInAddMode() {
        if (!(getContext() instanceof BMGeneralActivity)) return false;

        BMGeneralActivity activity = (BMGeneralActivity) getContext();

        return activity.getCurrentContractProdForRSCRestrictedEditText() != null &&
                activity.getCurrentContractProdForRSCRestrictedEditText().getContractDTO() != null &&
                activity.getCurrentContractProdForRSCRestrictedEditText().getContractDTO().isRouteServiceContract();
    }

    private boolean isRSCProductInEditMode() {
        if (!(getContext() instanceof ContractProductDetailsActivity)) return false;

        ContractProductDetailsActivity activity = ((ContractProductDetailsActivity) getContext());

        return activity.getContractProductFromTransaction() != null &&
                activity.getContractProductFromTransaction().getContractDTO() != null &&
                activity.getContractProductFromTransaction().getContractDTO().isRouteServiceContract();
    }

    private String getRSCButtonNameIfPrice(String detailName) {
        switch (detailName) {
            case "editRentalAmount":
                return "editRentalAmountRSC";
            case "editWash":
                return "editWashRSC";
            case "editReplacementAmount":
                return "editReplacementAmountRSC";
            case "editSale":
                return "editSaleRSC";
            case "editImageCareIns":
                return "editImageCareInsRSC";
            case "editSrc":
                return "editSrcRSC";
            default:
                return detailName;
        }
    }

    private void applyListener() {
        // Checks run on the UI thread 1000 ms after typing stops.
        RxTextView.textChanges(this).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(newText -> {
            // A disable detail resets the value on the settle screen; any other detail goes
            // through the decrease check, which does nothing when its percent is not above 0. The
            // menu refresh afterwards casts the context, so the field must live in an Activity.
            if (currentAccessRestrictionAttribute != null) {
                if (currentAccessRestrictionAttribute.isDisable()) {
                    applyDisableRestriction();
                } else {
                    applyDecreaseRestriction();
                }
            } else {
                RouteAssistantApp.setExceedDecreaseAdjustment(false);
            }
            ((Activity) getContext()).invalidateOptionsMenu();
        });
    }

    private void applyDisableRestriction() {
        // Only on the settle screen and only when the detail's internal name equals this field's
        // own id name, so renamed RSC fields and id-less fields are left alone; the text is then
        // reset to a formatted zero.
        if (getContext() instanceof SettleActivity &&
                currentAccessRestrictionAttribute.getInternalName().equals(getResources().getResourceEntryName(getId()))) {
            ((Activity) getContext()).runOnUiThread(() -> setText(getValueFormatted(0)));
        }
    }

    private void applyDecreaseRestriction() {
        if (currentAccessRestrictionAttribute.getDecreaseAdjustPercent() > 0) {
            // Starting at -1 means non-numeric text skips the check and clears the flag.
            double newValue = -1;

            try {
                newValue = Double.parseDouble(getText().toString());
            } catch (final NumberFormatException e) {
                // E.g. Value was set to string
            }

            // This is the lowest allowed value, rounded to three decimals; Locale.US keeps a dot
            // separator so parseDouble can read the formatted string back. E.g. an original of 20
            // with 10 percent gives 18.0: typing 17.5 triggers the message, while 18 clears the
            // flag.
            final double baseTotal = Double.parseDouble(String.format(Locale.US, "%.3f", originalValue * (1 - ((decreaseAdjustPercent) / 100))));

            if (newValue >= 0 && newValue < baseTotal) {
                showMessage();
            } else {
                RouteAssistantApp.setExceedDecreaseAdjustment(false);
            }
        }
    }

    private void showMessage() {
        Activity act = ((Activity) getContext());

        // A percent of exactly 0.01 uses the not-allowed message with no figure; any other percent
        // is formatted into the general message using the app's amount decimals.
        String message = decreaseAdjustPercent == 0.01
                ? act.getResources().getString(R.string.templateRestrictionNotAllowed)
                : act.getResources().getString(R.string.templateRestrictionMsg,
                Utils.formatDouble(decreaseAdjustPercent, RouteAssistantApp.getNoOfAmountDecimals()));

        RouteAssistantApp.setExceedDecreaseAdjustment(true);

        MaaTemplateUtils.showMessage(act, message);

        // Restoring goes through the setText override, which leaves originalValue as it is.
        act.runOnUiThread(() -> setText(getValueFormatted(originalValue)));
    }

    private String getValueFormatted(double value) {
        // When the first input filter is a DecimalDigitsInputFilter, it sets the decimals;
        // otherwise whole values drop the fraction, e.g. 5.0 gives "5" and 5.25 gives "5.25".
        if (getFilters() != null && getFilters().length > 0 && getFilters()[0] instanceof DecimalDigitsInputFilter) {
            return Utils.formatDouble(value, ((DecimalDigitsInputFilter) getFilters()[0]).getDigitsAfterZero());
        }

        long longVal = (long) value;

        return value == longVal ? String.valueOf(longVal) : String.valueOf(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A restricted field stays disabled whatever is passed.
        super.setEnabled(!accessRestricted && enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // accessRestricted is only raised by a disable detail, so a disabled field goes GONE on
        // any later setVisibility call.
        super.setVisibility(accessRestricted ? GONE : visibility);
    }

    private void showAccessRestrictedEditText() {
        // Disable details get the plain lock and decrease percent details get the orange one.
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                currentAccessRestrictionAttribute.isDisable() ? R.drawable.ic_lock : R.drawable.ic_lock_orange, 0);
    }

    public void setContractAndHeaderSettings(boolean setEnable) {
        // Disabling also removes focus, cursor and key listener and greys the text. Enabling only
        // calls setEnabled, so those are not restored, and a restricted field stays disabled.
        this.setEnabled(setEnable);
        if (!setEnable) {
            this.setFocusable(false);
            this.setCursorVisible(false);
            this.setKeyListener(null);
            this.setTextColor(android.graphics.Color.GRAY);
            setGrayBackGround();
        }
    }

    private void setGrayBackGround() {
        final Drawable[] currentDrawable = getCompoundDrawables();
        // Index 2 is the right drawable; only an existing lock is swapped for the gray one, so a
        // field without an icon gets none.
        if (currentDrawable[2] != null) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_gray, 0);
        }
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        try{
            // Only the first numeric text set while originalValue is 0 seeds it, e.g.
            // setText("12") then setText("15") keeps 12; non-numeric text resets it to 0.
            if (originalValue == 0){
                this.originalValue = Double.parseDouble(text.toString());
            }
        }catch (final NumberFormatException nfe){
            originalValue = 0;
        }

        super.setText(text, type);
    }

    public void setOriginalValue(double originalValue) {
        this.originalValue = originalValue;
    }

    public boolean isFieldEnabled(){
        // True when there is no detail or the detail does not disable; hide and decrease details
        // still count as enabled.
        return currentAccessRestrictionAttribute == null || !currentAccessRestrictionAttribute.isDisable();
    }
}

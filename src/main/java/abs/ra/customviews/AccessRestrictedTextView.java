/*
 * A text view that applies the current stop's access template rule for its own field. The rule can
 * disable it with a lock icon, hide it, or leave it editable while watching for a drop below a
 * percentage of a baseline value. Every constructor calls init, which looks up the rule,
 * subscribes to text changes and sets the restriction flag that the setEnabled and setVisibility
 * overrides read. Each settled text change updates an app-wide flag, may raise a warning dialog,
 * and invalidates the hosting activity's options menu.
 */
package abs.ra.customviews;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.InvoiceLineAdjustmentActivity;
import abs.ra.dao.InvoiceLineDTO;
import abs.ra.dao.MAATDetailDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The view's context must be an Activity, because the listener and showMessage cast getContext()
 * to Activity.
 */
public class AccessRestrictedTextView extends TextView {

    /**
     * Stays null when the stop has no template header or no detail matches this field, and the
     * listener then always clears the app-wide flag.
     */
    private MAATDetailDTO currentAccessRestrictionAttribute = null;
    /**
     * decreaseAdjustPercent stays 0 unless the rule carries a positive percentage; originalValue
     * is the baseline that typed values are compared against.
     */
    private double originalValue, decreaseAdjustPercent = 0;
    /**
     * Once true, the overrides below keep the view disabled and GONE, whatever later callers
     * request.
     */
    boolean accessRestricted = false;

    public AccessRestrictedTextView(Context context) {
        super(context);
        init();
    }

    public AccessRestrictedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccessRestrictedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // With no template header, or no matching detail on the next line, init returns before
        // attaching the listener, so the view behaves as a plain TextView.
        if (null == RouteAssistantApp.getCurrentStop().getMaaTemplateHeader()) return;
        if (null == (currentAccessRestrictionAttribute = getMaatDetailDTO())) return;

        applyListener();

        accessRestricted = false;
        // The checks run in order: disable wins over hide, and hide wins over the percentage
        // check. The flag is set before setEnabled or setVisibility runs, so each override already
        // sees it.
        if (currentAccessRestrictionAttribute.isDisable()) {
            accessRestricted = true;
            setEnabled(false);
            showAccessRestrictedTextView();
        } else if (currentAccessRestrictionAttribute.isHide()) {
            accessRestricted = true;
            setVisibility(GONE);
            hideAccessRestrictedTextView();
        } else if (currentAccessRestrictionAttribute.getDecreaseAdjustPercent() > 0) {
            decreaseAdjustPercent = currentAccessRestrictionAttribute.getDecreaseAdjustPercent();

            showAccessRestrictedTextView();
            if (getContext() instanceof InvoiceLineAdjustmentActivity) {
                InvoiceLineDTO invoiceLineDTO = DatabaseHelper.getInstance().getInvoiceLineDbMgr().queryForId(RouteAssistantApp.getCurrentInvoiceLineID());
                // An original ID of -1 makes the adjusted amount the baseline; any other ID uses
                // the prebilled amount.
                originalValue = (invoiceLineDTO.getOriginalID() == -1) ? invoiceLineDTO.getAdjAmt() : invoiceLineDTO.getPrebilledAmt();
            } else {
                try {
                    // Text that is not a number gives a baseline of 0, so no non-negative entry
                    // can fall below the threshold.
                    originalValue = Double.parseDouble(getText().toString());
                } catch (NumberFormatException e) {
                    originalValue = 0;
                }
            }
        }
    }

    private MAATDetailDTO getMaatDetailDTO() {
        // In the invoice line adjustment screen the template detail is looked up by invoice line type,
        // elsewhere by the view's resource entry name
        if (getContext() instanceof InvoiceLineAdjustmentActivity) {
            int invoiceLineType = DatabaseHelper.getInstance().getInvoiceLineDbMgr().getInvoiceLineTypeByID(RouteAssistantApp.getCurrentInvoiceLineID());
            return DatabaseHelper.getInstance().getMAATDetailDBManager().getMaaTemplateDetail(RouteAssistantApp.getCurrentStop().getMaaTemplateHeader().getId(), invoiceLineType);
        } else {
            String fieldName = getResources().getResourceEntryName(getId());
            return DatabaseHelper.getInstance().getMAATDetailDBManager().getMaaTemplateDetail(RouteAssistantApp.getCurrentStop().getMaaTemplateHeader().getId(), fieldName);
        }
    }

    private void applyListener() {
        // Waits one second after the last keystroke before checking on the UI thread, so the flag
        // and the warning dialog follow the settled value rather than each character.
        RxTextView.textChanges(this)
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    if (null != currentAccessRestrictionAttribute) {
                        // The value stays -1 when the text does not parse, which sends it to the
                        // last else branch.
                        double currentValue = -1;
                        try {
                            currentValue = Double.parseDouble(getText().toString());
                        } catch (NumberFormatException ignored) {
                        }
                        // Example with a baseline of 200 and 10 percent: the threshold is 180.
                        // Entering 170 sets the flag and warns, and 250 clears the flag. Entering
                        // 190, or unparseable text, sets the flag only when the percentage is
                        // exactly 0.01.
                        if (currentValue >= 0 && currentValue < originalValue * (1 - decreaseAdjustPercent / 100)) {
                            RouteAssistantApp.setExceedDecreaseAdjustment(true);
                            showMessage();
                        } else if (currentValue >= 0 && currentValue > originalValue)
                            RouteAssistantApp.setExceedDecreaseAdjustment(false);
                        else
                            RouteAssistantApp.setExceedDecreaseAdjustment(decreaseAdjustPercent == 0.01);
                    } else {
                        RouteAssistantApp.setExceedDecreaseAdjustment(false);
                    }
                    ((Activity) getContext()).invalidateOptionsMenu();
                });
    }

    private void showMessage() {
        // A percentage of exactly 0.01 selects the not-allowed text. Any other percentage is
        // formatted with the app's amount decimals into the amount message.
        String message = (decreaseAdjustPercent == 0.01) ?
                getResources().getString(R.string.templateRestrictionNotAllowed)
                : getResources().getString(R.string.templateRestrictionAmountMsg, Utils.formatDouble(decreaseAdjustPercent, RouteAssistantApp.getNoOfAmountDecimals()));
        ((Activity) getContext()).runOnUiThread(() ->
                new AlertDialog.Builder(getContext())
                        .setTitle(getResources().getString(R.string.titleWarning))
                        .setMessage(message)
                        .setPositiveButton(R.string.yes, (di, i) -> di.dismiss())
                        .setCancelable(false).show());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A restricted view ignores requests to enable it.
        super.setEnabled(!accessRestricted && enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // While restricted, every visibility request becomes GONE. This also applies to a view
        // that was only disabled.
        super.setVisibility((accessRestricted) ? GONE : visibility);
    }

    private void showAccessRestrictedTextView() {
        // Puts the lock icon in the right-hand drawable slot and clears the other three.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_orange, 0);
    }

    private void hideAccessRestrictedTextView() {
        // Clears all four compound drawables.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

}

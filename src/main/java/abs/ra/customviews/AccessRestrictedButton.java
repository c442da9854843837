/*
 * Locks or hides a button according to the template detail of the current stop. At construction it
 * looks up the detail whose name matches the button's id, and the setEnabled and setVisibility
 * overrides keep enforcing that result on later calls. A disable detail greys the button and adds
 * a lock icon, while a hide detail removes it from layout. Return screens that are showing pieces
 * may still re-enable a locked button.
 */
package abs.ra.customviews;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.returntostock.ReturnItemsActivity;
import abs.ra.activity.returntostock.ReturnWearerItemsActivity;
import abs.ra.dao.MAATDetailDTO;
import abs.ra.db.DatabaseHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AccessRestrictedButton extends Button {

    boolean accessRestricted = false;
    MAATDetailDTO currentAccessRestrictionAttribute = null;

    public AccessRestrictedButton(Context context) {
        super(context);
        init();
    }

    public AccessRestrictedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccessRestrictedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        if ((RouteAssistantApp.getCurrentStop() != null) && (RouteAssistantApp.getCurrentStop().getMaaTemplateHeader() != null)){
            // The lookup key is the entry name of the button's id, so a template detail only
            // matches when its name equals the layout id.
            String detailName = getResources().getResourceEntryName(getId());
            MAATDetailDTO result = DatabaseHelper.getInstance().getMAATDetailDBManager().
                    getMaaTemplateDetail(RouteAssistantApp.getCurrentStop().getMaaTemplateHeader().getId(), detailName);

            if (null != result){
                currentAccessRestrictionAttribute = result;
                accessRestricted = false;

                if (currentAccessRestrictionAttribute.isDisable()){
                    // Called while accessRestricted is still false, so this reaches the plain
                    // Button setEnabled and actually disables the view; the flag is raised right
                    // after.
                    setEnabled(false);
                    accessRestricted = true;
                    showAccessRestrictedButton();

                } else if (currentAccessRestrictionAttribute.isHide()){
                    accessRestricted = true;
                    // With a hide-only detail the setVisibility override turns this into GONE.
                    setVisibility(GONE);
                    hideAccessRestrictedButton();
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled){
        // Restricted covers both disable and hide details, so a hidden button also gets the lock
        // icon and stays disabled here.
        if (!accessRestricted){
            super.setEnabled(enabled);
        } else {
            // Return screens may still enable the button while pieces are shown
            if (isReturnScreenPiecesShown()){
                hideAccessRestrictedButton();
                super.setEnabled(enabled);
                return;
            }
            showAccessRestrictedButton();
            super.setEnabled(false);
        }
    }

    private boolean isReturnScreenPiecesShown() {
        // && binds tighter than ||, so this is true when the context is either return activity and
        // that activity reports its pieces as shown.
        return (getContext() instanceof ReturnWearerItemsActivity) && ((ReturnWearerItemsActivity) getContext()).isPiecesShown() ||
               (getContext() instanceof ReturnItemsActivity) && ((ReturnItemsActivity) getContext()).isPiecesShown();
    }

    @Override
    public void setVisibility(int visibility) {
        // A hide-only detail pins the button to GONE whatever is asked; any other restriction
        // drops the call so the visibility stays as it was, and an unrestricted button behaves
        // normally.
        if (currentAccessRestrictionAttribute != null && !currentAccessRestrictionAttribute.isDisable() && currentAccessRestrictionAttribute.isHide()) {
            super.setVisibility(GONE);
        }else if (!accessRestricted) {
            super.setVisibility(visibility);
        }
    }

    private void showAccessRestrictedButton(){
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);
    }

    private void hideAccessRestrictedButton(){
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}

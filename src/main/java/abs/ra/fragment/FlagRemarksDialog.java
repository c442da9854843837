/*
 * Lets the user view and edit the flag remark of one stored transaction, which is held in its
 * string2 field. onCreateDialog reads the garment name, title and transaction id from the
 * arguments and loads the transaction through DatabaseHelper. onCreateView, which the framework
 * calls after the dialog exists, then sets the title and fills the views from those fields. OK
 * writes the edited text back and updates the row, while Close dismisses without saving; both hide
 * the soft keyboard first.
 */
package abs.ra.fragment;

import abs.ra.R;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

@SuppressWarnings("FieldCanBeLocal")
public class FlagRemarksDialog extends DialogFragment {

    private TransactionDTO transaction;

    private String garmentName;

    @SuppressWarnings("FieldCanBeLocal")
    private String dialogTitle;
    private Activity activity;

    public static final String PARAM_GARMENT_NAME = "garmentName";
    public static final String PARAM_TRANSACTION_ID = "transactionID";
    public static final String PARAM_TITLE = "dialogTitle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            garmentName = b.getString(PARAM_GARMENT_NAME);
            // getLong returns 0 when the key is absent, so a missing id queries for id 0.
            long transactionID = b.getLong(PARAM_TRANSACTION_ID);
            dialogTitle = b.getString(PARAM_TITLE);
            transaction = DatabaseHelper.getInstance().getTransactionDBManager().queryForId(transactionID);
        }
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(dialogTitle);
        View view = View.inflate(new ContextThemeWrapper(activity.getApplicationContext(), R.style.WhiteSimpleTheme), R.layout.dialog_flag_remarks, null);

        final EditText editFLagRemark = view.findViewById(R.id.editFLagRemark);
        // The transaction was loaded in onCreateDialog, which runs before this method, so it is
        // ready here.
        editFLagRemark.setText(transaction.getString2());

        TextView txtGarmentName = view.findViewById(R.id.txtGarmentName);
        txtGarmentName.setText(garmentName);

        // Focusing the field selects the whole existing remark, so typing replaces it instead of
        // appending to it.
        editFLagRemark.setSelectAllOnFocus(true);
        // Asks for the soft keyboard to be shown when the dialog window gets focus, so the remark
        // can be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button btnOK = view.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(v -> {
            String flagErrorRemark = editFLagRemark.getText().toString();
            // The same object loaded in onCreateDialog is changed and passed to update, so only
            // string2 differs from what was read.
            transaction.setString2(flagErrorRemark);
            DatabaseHelper.getInstance().getTransactionDBManager().update(transaction);

            if (editFLagRemark != null) {
                // hideSoftInputFromWindow needs the token of the window the edit text sits in to
                // close the keyboard that the soft-input mode opened.
                closeKeyboard(getActivity(), editFLagRemark.getWindowToken());
            }

            dismiss();
        });

        Button btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            if (editFLagRemark != null) {
                closeKeyboard(getActivity(), editFLagRemark.getWindowToken());
            }
            dismiss();
        });

        return view;
    }

    /**
     * Static, so it needs only a context and a window token, not a dialog instance.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    public interface FlagRemarksDialogListener {
        void onOKFlagRemark(TransactionDTO transaction);
    }
}

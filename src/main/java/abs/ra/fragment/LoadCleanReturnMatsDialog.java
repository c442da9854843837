/*
 * Checks a scanned or typed mat carry unit code and, when it passes, opens
 * LoadCleanReturnMatsActivity for that unit. A code reaches scanAction either from the keyboard's
 * editor action or from EditTextWatcher when a line break arrives, as it does when a scanner ends
 * codes with one. scanAction runs validateIDCode on a worker thread and posts the result to
 * showScanMessage. showScanMessage shows the status for the message's duration and then either
 * reopens input or enables OK. The unit found by validation is kept in currentMatCarryUnitDTO,
 * which actionOK reads.
 */
package abs.ra.fragment;

import abs.ra.R;
import abs.ra.activity.deliveryscan.ScanStatusMessage;
import abs.ra.activity.mattransport.LoadCleanReturnMatsActivity;
import abs.ra.customviews.AutoResizeTextView;
import abs.ra.dao.MatCarryUnitDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadCleanReturnMatsDialog extends DialogFragment {

    private Activity activity;

    private EditText etIDCode;
    private ImageView keyboardImage;
    private LinearLayout idCodeLayout;
    private AutoResizeTextView txtScanningStatus;
    private Button btnOk;
    /**
     * Set by validateIDCode on the worker thread for each code that passes the range check, even
     * when the unit is then rejected for its status or usage.
     */
    private MatCarryUnitDTO currentMatCarryUnitDTO;
    /**
     * Records whether the keyboard icon last forced the keyboard open; hideKeyboard resets it to
     * false.
     */
    private boolean keyboardDisplayed;

    public static final String PARAM_TITLE = "PARAM_TITLE";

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
            d.setTitle(b.getString(PARAM_TITLE));
        }
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(new ContextThemeWrapper(activity.getApplicationContext(), R.style.WhiteSimpleTheme), R.layout.dialog_load_clean_return_mats, null);

        idCodeLayout = view.findViewById(R.id.idCodeLayout);
        etIDCode = view.findViewById(R.id.etIDCode);
        keyboardImage = view.findViewById(R.id.keyboardImage);

        txtScanningStatus = view.findViewById(R.id.txtScanningStatus);
        btnOk = view.findViewById(R.id.btnQYes);
        btnOk.setOnClickListener(v -> actionOK());
        Button btnCancel = view.findViewById(R.id.btnQNo);
        btnCancel.setOnClickListener(v -> dismiss());
        initListeners();
        return view;
    }

    private void actionOK() {

        Intent intent = new Intent(activity, LoadCleanReturnMatsActivity.class);
        intent.putExtra("MCU", currentMatCarryUnitDTO.getId());
        // Started from the host activity, so the result with request code 3 goes to the host's
        // onActivityResult and not to this dialog, which closes right away.
        activity.startActivityForResult(intent, 3);

        dismiss();
    }

    public void initListeners() {

        etIDCode.addTextChangedListener(new EditTextWatcher());
        etIDCode.setOnEditorActionListener((v, actionId, event) -> {

            // Strips every whitespace character, inner ones too, so "AB 12" becomes "AB12"; the
            // watcher path does not do this.
            final String idCode = etIDCode.getText().toString().replaceAll("\\s", "");

            scanAction(idCode);
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        });

        //Give auto focus EditText
        etIDCode.requestFocus();

        //Toggle keyboard
        keyboardImage.setOnClickListener(view -> {

            if (!keyboardDisplayed) {
                Utils.showKeyboardForced(activity);
                keyboardDisplayed = true;
            } else {
                hideKeyboard();
            }

        });
    }

    private void scanAction(String idCode) {

        // A new single-thread executor is made for each scan; the shutdown below lets the
        // submitted task finish but accepts no more tasks, so the thread ends after it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            activity.runOnUiThread(() -> {
                hideKeyboard();
                // The field stays disabled while the code is checked, so no second scan can start;
                // showScanMessage re-enables it only after a failed code.
                etIDCode.setEnabled(false);
            });

            // Runs on the worker thread; validateIDCode posts its view changes to the UI thread.
            final ScanStatusMessage message = validateIDCode(idCode);

            activity.runOnUiThread(() -> showScanMessage(message));
        });
        executor.shutdown();

    }

    private ScanStatusMessage validateIDCode(String idCode) {

        // The code must fall in the configured primary ID range for pack type 3 before the
        // database is asked for a unit on the current route.
        if (!DatabaseHelper.getInstance().getUniqueIdConfigDBManager().isPrimaryIDInRangeForPackType(idCode, 3)) {
            activity.runOnUiThread(() -> btnOk.setEnabled(false));
            return ScanStatusMessage.MESSAGE_MAT_CARRY_INVALID_SCAN;
        } else {
            currentMatCarryUnitDTO = DatabaseHelper.getInstance().getMatCarryUnitDBManager().getMatCarryUnitByIDCodeForCurrentRoute(idCode);

            if (currentMatCarryUnitDTO == null) {
                activity.runOnUiThread(() -> btnOk.setEnabled(false));
                return ScanStatusMessage.MESSAGE_MAT_CARRY_UNKNOWN;
            } else {
                // Only a unit with status 1 or 2 goes on to the usage check, where usage 2 gets
                // the soil message and any other usage passes.
                if (currentMatCarryUnitDTO.getStatus() != 1 && currentMatCarryUnitDTO.getStatus() != 2) {
                    return ScanStatusMessage.MESSAGE_LOAD_CLEAN_RETURN_CONTAINER_NOT_CARRY_UNIT;
                } else {
                    if (currentMatCarryUnitDTO.getUsage() == 2) {
                        return ScanStatusMessage.MESSAGE_LOAD_CLEAN_RETURN_CONTAINER_SOIL;

                    } else {
                        return ScanStatusMessage.MESSAGE_OK;
                    }
                }
            }
        }
    }

    private void showScanMessage(final ScanStatusMessage message) {

        txtScanningStatus.setVisibility(View.VISIBLE);
        txtScanningStatus.setText(message.getMessageResourceID());
        txtScanningStatus.setBackgroundResource(message.getMessageBackgroundID());

        idCodeLayout.setVisibility(View.INVISIBLE);
        // OK is disabled while the status shows, whatever the result; onFinish decides whether to
        // enable it.
        btnOk.setEnabled(false);

        // onTick is empty, so the one-second interval does nothing, and only onFinish acts, after
        // the message's own duration.
        new CountDownTimer(message.getDuration(), 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                txtScanningStatus.setVisibility(View.GONE);
                idCodeLayout.setVisibility(View.VISIBLE);

                // A failed code clears the field and reopens it for the next scan; a passing code
                // stays in the disabled field and only OK is enabled.
                if (message != ScanStatusMessage.MESSAGE_OK) {
                    etIDCode.setText("");
                    etIDCode.setEnabled(true);
                    etIDCode.requestFocus();
                    btnOk.setEnabled(false);
                } else {
                    //Enable okay
                    btnOk.setEnabled(true);
                }
            }
        }.start();
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The token comes from keyboardImage, which is in the same dialog window as the edit
            // text.
            inputMethodManager.hideSoftInputFromWindow(keyboardImage.getWindowToken(), 0);
        }

        keyboardDisplayed = false;
    }

    class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (etIDCode.getText().toString().contains("\n") || etIDCode.getText().toString().contains("\r\n")) {

                String str = etIDCode.getText().toString();
                // Drops the last character, taken to be the trailing break; a carriage return
                // before it or a break in the middle is handled by the split below.
                String sub = str.substring(0, str.length() - 1);
                // Removed before setText so that rewriting the field does not call
                // afterTextChanged again, and added back afterwards for the next scan.
                etIDCode.removeTextChangedListener(this);
                // For "AB\r\n" the cut leaves "AB\r", and splitting on either break character
                // gives "AB"; text of only "\n" leaves an empty string, which is still passed to
                // scanAction.
                String[] strs = sub.split("[\r\n]");

                if (strs.length > 0) {
                    sub = strs[0];
                }

                etIDCode.setText(sub);
                etIDCode.addTextChangedListener(this);

                // Reads the field back after setText, so the value checked is the first line with
                // its breaks removed.
                scanAction(etIDCode.getText().toString());
            }
        }
    }
}

/*
 * Shows a dialog that asks for a password and asks the host SettingsActivity to export the
 * database with it. onCreateDialog reads the title and message from the arguments. The framework
 * builds the dialog before it calls onCreateView, so the message is already set when initData puts
 * it in the text view. The export button goes through PermissionsUtil with the storage request
 * code, and the export itself runs from onPermissionGranted once the password field passes the
 * required-field check.
 */
package abs.ra.fragment;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.SettingsActivity;
import abs.ra.util.PermissionsUtil;
import abs.ra.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExportDatabaseDialog extends DialogFragment implements PermissionsUtil.PermissionListener {

    protected String message;
    private TextView txtExport;
    private EditText etPassword;
    private Button btnExport;
    private Button btnCancel;
    private Activity activity;
    private Map<EditText, String> requiredFields;

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so later steps use the host activity, including the cast to
        // SettingsActivity.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(new ContextThemeWrapper(activity.getApplicationContext(), R.style.WhiteSimpleTheme), R.layout.dialog_export_database, null);
        initComponents(view);
        initListeners();
        // Built after initComponents because it uses etPassword as a key, and etPassword is null
        // until then.
        createRequiredFieldsMap();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            d.setTitle(b.getString(PARAM_TITLE));
            message = b.getString(PARAM_MESSAGE);
        }
        return d;
    }

    private void initComponents(View v) {
        txtExport = v.findViewById(R.id.txtExport);
        etPassword = v.findViewById(R.id.etPassword);
        btnExport = v.findViewById(R.id.btnExport);
        btnCancel = v.findViewById(R.id.btnCancel);
        initData();
    }

    private void initData() {
        txtExport.setText(message);
    }

    private void initListeners() {
        btnExport.setOnClickListener(view -> PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_STORAGE));
        btnCancel.setOnClickListener(view -> dismiss());
    }

    private void exportDatabase() {
        if (Utils.areAllRequiredFieldsFilled(requiredFields)) {
            String password = etPassword.getText().toString();
            ((SettingsActivity) activity).startExportingDatabase(password);
            dismiss();
        }
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permissionsUtil) {
        exportDatabase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands on the system result with this fragment as the listener and the same storage
        // request code that the export button uses.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_STORAGE);

    }

    private void createRequiredFieldsMap() {
        requiredFields = new LinkedHashMap<>();
        // Pairs each required field with the message tied to it; LinkedHashMap keeps insertion
        // order for any code that iterates the map.
        requiredFields.put(etPassword, RouteAssistantApp.getContext().getString(R.string.msgEnterPassword));
    }
}

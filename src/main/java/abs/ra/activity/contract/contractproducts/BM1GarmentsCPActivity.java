package abs.ra.activity.contract.contractproducts;

import abs.ra.activity.contract.additionalproducts.BMGeneralActivity;

/** Edits a garment contract product billed by method 1. */
public class BM1GarmentsCPActivity extends BMGeneralActivity {
}

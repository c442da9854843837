package abs.ra.activity.returntostock;

/** Returns a wearer's items to stock. */
public class ReturnWearerItemsActivity extends ReturnItemsActivity {
}

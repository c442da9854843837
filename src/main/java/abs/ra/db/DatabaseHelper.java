/*
 * Opens the app's SQLite database, creates a table for each class in TABLES when the database is
 * first made, and drops and recreates them all when the version changes. getInstance keeps one
 * helper per application context and replaces it, closing the old one, when the context object
 * changes. Each getter hands out one DAO manager per class, built lazily on this helper's
 * connection source and cached in the managers map, so callers share that manager until a new
 * helper is made.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.BusinessHoursDTO;
import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.ConsumpPointProdDTO;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.ContactCategoryDTO;
import abs.ra.dao.ContactCauseDTO;
import abs.ra.dao.ContactDTO;
import abs.ra.dao.ContactFollowUpNoteDTO;
import abs.ra.dao.ContactPersonDTO;
import abs.ra.dao.ContractProdDTO;
import abs.ra.dao.CustomerDTO;
import abs.ra.dao.CustomerProdDelFDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.DeliveryPickUpDTO;
import abs.ra.dao.DeliveryPointDTO;
import abs.ra.dao.DepartmentDTO;
import abs.ra.dao.FinishingMethodDTO;
import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.InvoiceLineDTO;
import abs.ra.dao.MAATDetailDTO;
import abs.ra.dao.MAATHeaderDTO;
import abs.ra.dao.MatCarryUnitDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.OrderPriorityDTO;
import abs.ra.dao.ProductDTO;
import abs.ra.dao.RSCPerCustomerDTO;
import abs.ra.dao.RSContractDTO;
import abs.ra.dao.RSContractProdQMGLDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.SizeDTO;
import abs.ra.dao.SoilTicketLineDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.StopDataDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.dao.TransportItemDTO;
import abs.ra.dao.UISItemDTO;
import abs.ra.dao.UniqueIdConfigDTO;
import abs.ra.dao.WearerDTO;
import abs.ra.dao.WearerInventoryDTO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app database "routeassistant.db": one table per DTO and one cached DAO manager per table.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Name of the SQLite file that the framework's open helper opens or creates.
	 */
	private static final String DATABASE_NAME = "routeassistant.db";
	/**
	 * Raising this number makes the framework call onUpgrade on an existing database, which drops
	 * every table in TABLES with all its rows before recreating them.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Every table the helper manages. onCreate creates them and onUpgrade drops them in this
	 * order, so a new DTO must be added here for its table to be created.
	 */
	private static final Class<?>[] TABLES = {
			TransactionDTO.class, StopDTO.class, StopDataDTO.class, RouteDTO.class, CustomerDTO.class,
			ConsumptionPointDTO.class, DepartmentDTO.class, ConsumpPointProdDTO.class, CustomerProductDTO.class, CustomerProdDelFDTO.class,
			ProductDTO.class, SizeDTO.class, FinishingMethodDTO.class, SoilTicketLineDTO.class, TransportItemDTO.class,
			OrderPriorityDTO.class, RSContractProdQMGLDTO.class, RSContractDTO.class, ContractProdDTO.class, RSCPerCustomerDTO.class,
			ContactDTO.class, ContactPersonDTO.class, ContactCategoryDTO.class, ContactCauseDTO.class, ContactFollowUpNoteDTO.class,
			MAATHeaderDTO.class, MAATDetailDTO.class, InvoiceDTO.class, InvoiceLineDTO.class, MatCarryUnitDTO.class,
			MobileDeviceDataDTO.class, ConfigurationDTO.class, BusinessHoursDTO.class, WearerDTO.class, WearerInventoryDTO.class,
			DeliveryPickUpDTO.class, DeliveryPointDTO.class, UISItemDTO.class, UniqueIdConfigDTO.class};

	/**
	 * The current helper and the context it was built for; both are read and replaced only inside
	 * the synchronized getInstance.
	 */
	private static DatabaseHelper instance;
	private static Context instanceContext;

	/**
	 * Holds one manager per manager class for this helper only, guarded by the synchronized
	 * manager method; a replacement helper starts with an empty map.
	 */
	private final Map<Class<?>, Object> managers = new HashMap<>();

	/** Creates a DAO manager on a connection source. */
	private interface ManagerFactory<M> {
		/**
		 * Lets each getter pass a constructor reference such as TransactionDBManager::new. Because
		 * the factory takes a ConnectionSource, the reference resolves to the manager's
		 * ConnectionSource constructor, not its Class one.
		 */
		M create(ConnectionSource connectionSource) throws SQLException;
	}

	/**
	 * Private so helpers come only from getInstance; the null argument selects the default cursor
	 * factory.
	 */
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/** The helper of the current application context; a new context (e.g. a new test) gets a new helper. */
	public static synchronized DatabaseHelper getInstance() {
		Context context = RouteAssistantApp.getContext();
		// Contexts are compared by identity, so the helper is rebuilt whenever RouteAssistantApp
		// returns a different context object.
		if (instance == null || instanceContext != context) {
			if (instance != null) {
				// The old helper is closed before it is replaced, so its database connection does
				// not stay open next to the new one.
				instance.close();
			}
			instance = new DatabaseHelper(context);
			instanceContext = context;
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// The framework calls this when the database has no schema yet. A failing table stops
			// the loop and is rethrown unchecked, because this override cannot throw SQLException.
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// ignoreErrors true skips a missing table instead of aborting the upgrade; every
				// existing row is lost here.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Recreates every table after the drop, leaving an empty schema at the new version.
		onCreate(database, connectionSource);
	}

	/**
	 * The first call for a type runs the factory on this helper's connection source and stores the
	 * result; later calls return the stored object. It is synchronized so that two threads asking
	 * at the same time cannot build two managers for one type.
	 */
	private synchronized <M> M manager(Class<M> type, ManagerFactory<M> factory) {
		Object manager = managers.get(type);
		if (manager == null) {
			try {
				// A factory failure is rethrown unchecked and nothing is stored, so the next call
				// for the same type tries again.
				manager = factory.create(getConnectionSource());
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			managers.put(type, manager);
		}
		// The map holds Object, so the value is cast back to the requested class. Each entry is
		// stored under the class that its factory produces.
		return type.cast(manager);
	}

	public TransactionDBManager getTransactionDBManager() {
		// Like every getter below, returns the one cached manager of its class for the current
		// helper and builds it on first use.
		return manager(TransactionDBManager.class, TransactionDBManager::new);
	}

	public InvoiceDBManager getInvoiceDbMgr() {
		return manager(InvoiceDBManager.class, InvoiceDBManager::new);
	}

	public StopDataDBManager getStopDataDbMgr() {
		return manager(StopDataDBManager.class, StopDataDBManager::new);
	}

	public StopDBManager getStopDbMgr() {
		return manager(StopDBManager.class, StopDBManager::new);
	}

	public RouteDBManager getRouteDbMgr() {
		return manager(RouteDBManager.class, RouteDBManager::new);
	}

	public CustomerDBManager getCustomerDBManager() {
		return manager(CustomerDBManager.class, CustomerDBManager::new);
	}

	public ContactDBManager getContactDBManager() {
		return manager(ContactDBManager.class, ContactDBManager::new);
	}

	public ContactPersonDBManager getContactPersonDbMgr() {
		return manager(ContactPersonDBManager.class, ContactPersonDBManager::new);
	}

	public ConsumptionPointDBManager getConsumptionPointDBManager() {
		return manager(ConsumptionPointDBManager.class, ConsumptionPointDBManager::new);
	}

	public WearerDBManager getWearerDBMgr() {
		return manager(WearerDBManager.class, WearerDBManager::new);
	}

	public CustomerProductDBManager getCustProdDBMgr() {
		return manager(CustomerProductDBManager.class, CustomerProductDBManager::new);
	}

	public ProductDBManager getProductDbMgr() {
		return manager(ProductDBManager.class, ProductDBManager::new);
	}

	public DeliveryPickUpDBManager getDeliveryPickUpDBManager() {
		return manager(DeliveryPickUpDBManager.class, DeliveryPickUpDBManager::new);
	}

	public WearerInventoryDBManager getWearerInventoryDBMgr() {
		return manager(WearerInventoryDBManager.class, WearerInventoryDBManager::new);
	}

	public SoilTicketLineDBManager getSoilTicketLineDBManager() {
		return manager(SoilTicketLineDBManager.class, SoilTicketLineDBManager::new);
	}

	public RSCPerCustomerDBManager getRSCPerCustomerDBManager() {
		return manager(RSCPerCustomerDBManager.class, RSCPerCustomerDBManager::new);
	}

	public ContractDBManager getContractDBManager() {
		return manager(ContractDBManager.class, ContractDBManager::new);
	}

	public UISItemDBManager getUISItemDBManager() {
		return manager(UISItemDBManager.class, UISItemDBManager::new);
	}

	public ContactCategoryDBManager getContactCategoryDBManager() {
		return manager(ContactCategoryDBManager.class, ContactCategoryDBManager::new);
	}

	public ContactCauseDBManager getContactCauseDBManager() {
		return manager(ContactCauseDBManager.class, ContactCauseDBManager::new);
	}

	public ContactFollowUpNoteDBManager getContactFollowUpNoteDBManager() {
		return manager(ContactFollowUpNoteDBManager.class, ContactFollowUpNoteDBManager::new);
	}

	public BusinessHourDBManager getBusinessHourDbManager() {
		return manager(BusinessHourDBManager.class, BusinessHourDBManager::new);
	}

	public DeliveryPointDBManager getDeliveryPointDBManager() {
		return manager(DeliveryPointDBManager.class, DeliveryPointDBManager::new);
	}

	public OrderPriorityDBManager getOrderPriorityManager() {
		return manager(OrderPriorityDBManager.class, OrderPriorityDBManager::new);
	}

	public RSContractProdQMGLDBManager getRSContractProdQmglDBManager() {
		return manager(RSContractProdQMGLDBManager.class, RSContractProdQMGLDBManager::new);
	}

	public CustomerProdDelFDBManager getCustomerProdDelFDBManager() {
		return manager(CustomerProdDelFDBManager.class, CustomerProdDelFDBManager::new);
	}

	public ConsumpPointProdDBManager getConsumpPointProdDBManager() {
		return manager(ConsumpPointProdDBManager.class, ConsumpPointProdDBManager::new);
	}

	public MAATDetailDBManager getMAATDetailDBManager() {
		return manager(MAATDetailDBManager.class, MAATDetailDBManager::new);
	}

	public InvoiceLineDBManager getInvoiceLineDbMgr() {
		return manager(InvoiceLineDBManager.class, InvoiceLineDBManager::new);
	}

	public UniqueIdConfigDBManager getUniqueIdConfigDBManager() {
		return manager(UniqueIdConfigDBManager.class, UniqueIdConfigDBManager::new);
	}

	/**
	 * The getter names use different styles, but every getter goes through the same manager cache.
	 */
	public MatCarryUnitDBManager getMatCarryUnitDBManager() {
		return manager(MatCarryUnitDBManager.class, MatCarryUnitDBManager::new);
	}
}

/*
 * Holds string constants used as configuration key names, gathered in one final class that has no
 * instances. Most values repeat their field name in uppercase, but some do not: several values are
 * mixed case, and several differ in wording from their field. UHFMODULE, for example, holds
 * "UHFREADER". The value, not the field name, is the actual key text, so anyone searching for or
 * adding a key must compare against the string.
 */
package abs.ra.dao;

public final class ConfigurationName {

    /**
     * This key and ISCHANGESWEEKRELATEDTOMAXDEFAULT below are separate strings, not a key and its
     * prefixed variant of one setting.
     */
    public static final String CHANGESWEEKRELATEDTOMAX  = "CHANGESWEEKRELATEDTOMAX";
    /**
     * This value is mixed case with an underscore, unlike the uppercase field name.
     */
    public static final String SIZESTAR_ID = "SizeStar_ID";

    public static final String WEARERINVENTPRICE    = "WEARERINVENTPRICE";
    public static final String DELIVERYPICKUPSCANCHECKFM    = "DELIVERYPICKUPSCANCHECKFM";
    public static final String WISBASIS    = "WISBASIS";
    public static final String VERTEXTAX    = "VERTEXTAX";

    public static final String PDAEDITDELIVERQTY    = "PDAEDITDELIVERQTY";
    public static final String PDAINVOICEADJUST    = "PDAINVOICEADJUST";
    public static final String PDASELECTDRIVINGDATE    = "PDASELECTDRIVINGDATE";
    public static final String ISCHANGESWEEKRELATEDTOMAXDEFAULT    = "ISCHANGESWEEKRELATEDTOMAXDEFAULT";
    public static final String DEFAULTWEARERNR    = "DEFAULTWEARERNR";
    public static final String PDAVOICERECORDING    = "PDAVOICERECORDING";
    public static final String PDASETTINGSPASSWORD    = "PDASETTINGSPASSWORD";
    public static final String SHOWREMEMBERMECREDENTIALS    = "SHOWREMEMBERMECREDENTIALS";
    public static final String MOBILEAPPACCESSTEMPLATE    = "MOBILEAPPACCESSTEMPLATE";
    public static final String PDAPRODUCTSELECT    = "PDAPRODUCTSELECT";
    public static final String PDAGARMENTORDER    = "PDAGARMENTORDER";
    public static final String PDAALLOWEDITCONTRACT    = "PDAALLOWEDITCONTRACT";
    public static final String PDAALLOWTEMPSTOP    = "PDAALLOWTEMPSTOP";
    public static final String PDAALLOWQUITCONTRACT    = "PDAALLOWQUITCONTRACT";
    public static final String PDAALLOWCASHPAYMENT    = "PDAALLOWCASHPAYMENT";
    public static final String RABLOCKWEARERACTIONS    = "RABLOCKWEARERACTIONS";
    public static final String RAINVOICELINESORTORDER    = "RAINVOICELINESORTORDER";
    public static final String RAAUTOUSECODOPENPAYMENT    = "RAAUTOUSECODOPENPAYMENT";
    public static final String RAALLOWWEARERFULLCREDIT    = "RAALLOWWEARERFULLCREDIT";
    public static final String RAWEARERSORTORDER    = "RAWEARERSORTORDER";
    public static final String RASHOWTOTALTOPAY    = "RASHOWTOTALTOPAY";
    public static final String PRICEDECIMALS    = "PRICEDECIMALS";
    public static final String AMOUNTDECIMALS    = "AMOUNTDECIMALS";
    public static final String AUSCUSTOM    = "AUSCUSTOM";
    public static final String UNFCUSTOM    = "UNFCUSTOM";
    public static final String RASHOWGARMENTINFO    = "RASHOWGARMENTINFO";
    public static final String RASHOWDEPARTMENT    = "RASHOWDEPARTMENT";
    public static final String RASHOWSELECTSTOPINFO    = "RASHOWSELECTSTOPINFO";
    public static final String ROUTESORTING    = "ROUTESORTING";
    public static final String RASELECTWEARERCPL    = "RASELECTWEARERCPL";
    public static final String RAWEARERINVOICESUMMARY    = "RAWEARERINVOICESUMMARY";
    public static final String PDADELIVERPICKUP    = "PDADELIVERPICKUP";
    public static final String PDAAUTOSYNCROUTE = "PDAAUTOSYNCROUTE";
    public static final String PDAAUTOSYNCSTOP = "PDAAUTOSYNCSTOP";
    public static final String SMARTBARCODES = "SMARTBARCODES";
    public static final String RELIEFDRIVER = "RELIEFDRIVER";
    public static final String RAPOVSCANBYPASSALLOWED = "RAPOVSCANBYPASSALLOWED";
    public static final String RAMANDATORYSOILCOUNT = "RAMANDATORYSOILCOUNT";
    public static final String CAPTUREGPSLOCATION = "CAPTUREGPSLOCATION";
    public static final String SHOWACCOUNTABILITY = "SHOWACCOUNTABILITY";
    public static final String SHOWWO = "SHOWWO";
    public static final String STOPORDERCHANGE = "STOPORDERCHANGE";
    public static final String BUDGETPROTECTIONMLP = "BUDGETPROTECTIONMLP";
    public static final String FACILITYSERVICE = "FACILITYSERVICE";
    public static final String WEEKSWARNLOSSCHARGE = "WEEKSWARNLOSSCHARGE";
    public static final String UNIQUEITEMSERVICE = "UNIQUEITEMSERVICE";

    /**
     * This value is written in mixed case, "IDCodeLengths", not in uppercase like the field.
     */
    public static final String IDCODELENGTHS = "IDCodeLengths";

    public static final String RAS = "RAS";

    public static final String BILL1FLATRATEDRENT = "BILL1FLATRATEDRENT";

    public static final String BILL2RENTBASEDONMIN = "BILL2RENTBASEDONMIN";

    public static final String BILL3CIRCULATINGINV = "BILL3CIRCULATINGINV";

    public static final String BILL4PIECERENTONLY = "BILL4PIECERENTONLY";

    /**
     * This value keeps the same name as the field, while the other billing keys above carry a
     * number and a short description.
     */
    public static final String BILLINGMETHOD6 = "BILLINGMETHOD6";

    public static final String ROUTECODECHECK = "ROUTECODECHECK";

    public static final String ROUTEASSISTANTSOILSCAN    = "ROUTEASSISTANTSOILSCAN";

    public static final String ROUTEASSISTANTDELIVERYSCAN    = "ROUTEASSISTANTDELIVERYSCAN";

    public static final String ROUTEASSISTANTONEOFFORDER    = "ROUTEASSISTANTONEOFFORDER";

    public static final String ROUTEASSISTANTCONTACTSYNC    = "ROUTEASSISTANTCONTACTSYNC";

    public static final String ROUTEASSISTANTNAVIGATION    = "ROUTEASSISTANTNAVIGATION";

    public static final String ROUTEASSISTANTCONTRACT    = "ROUTEASSISTANTCONTRACT";

    public static final String ROUTEASSISTANTBILLDAMAGE    = "ROUTEASSISTANTBILLDAMAGE";

    public static final String ROUTEASSISTANTFULLCREDIT    = "ROUTEASSISTANTFULLCREDIT";

    public static final String ROUTEASSISTANTFIREBASE     = "ROUTEASSISTANTFIREBASE";

    /**
     * The field name drops the PDA prefix that the value carries.
     */
    public static final String NOSIGNATUREBUTTON = "PDANOSIGNATUREBUTTON";

    public static final String SHOWWOFORLASTDAYS = "SHOWWOFORLASTDAYS";

    public static final String NEGATIVEMANUALINVOICEFLOW = "NEGATIVEMANUALINVOICEFLOW";

	public static final String SCAN_CONTAINER_ACTIVE = "SCAN_CONTAINER_ACTIVE";

    public static final String UNLOAD_ACTIVE = "UNLOAD_ACTIVE";

    public static final String SETTLEMENTACTIVE = "SETTLEMENTACTIVE";

    public static final String SETTLEMENTADJDELIVERQTY = "SETTLEMENTADJDELIVERQTY";

	public static final String LOSSCHARGEINVENTORYTYPE = "LOSSCHARGEINVENTORYTYPE";

    /**
     * Mixed-case value, like the other description keys further down.
     */
    public static final String LOSSCHARGELINETYPEDESC = "LossChargeLineTypeDesc";

	public static final String SOILCOUNTLOSS = "SOILCOUNTLOSS";

	/**
	 * This value ends in a mixed-case YN, unlike the uppercase field.
	 */
	public static final String EMAILSTATEMENTYN = "EmailStatementYN";

    public static final String PREVIEWROUTE = "PREVIEWROUTE";

    public static final String CONTACTMANAGER = "CONTACTMANAGER";

    public static final String MERCHANDISEBUYOUTCHARGE = "MERCHANDISEBUYOUTCHARGE";

    public static final String TELESERVICES = "TELESERVICES";

    public static final String MATTRANSPORT = "MATTRANSPORT";

    public static final String MAXWEARERSPDA = "MAXWEARERSPDA";

    public static final String GOOGLEMAPSNAVIGATION = "GOOGLEMAPSNAVIGATION";

    public static final String RAREPLACEMENTAUTORETURN = "RAREPLACEMENTAUTORETURN";

	public static final String RAREPLACELOSSGARMENT = "RAREPLACELOSSGARMENT";

	/**
	 * The value ends with "_ID", which the field name does not show.
	 */
	public static final String ADJUSTRETURNEDITEMSREASONCODE = "AdjustReturnedItemsReasonCode_ID";

    /**
     * The field and value order their words differently: the value reads
     * AdjustLossChargeReasonCode_ID.
     */
    public static final String ADJUSTREASONCODELOSSCHARGE = "AdjustLossChargeReasonCode_ID";
	
	/**
	 * Mixed-case value, paired with the loss-charge description key above.
	 */
	public static final String DAMAGECHARGELINETYPEDESC = "DamageChargeLineTypeDesc";

    /**
     * The value contains an equals sign, written as EQUALTO in the field name, so the field name
     * cannot be used to search for this key.
     */
    public static final String MAKECIRCEQUALTOMAXONCHANGEMAX = "MAKECIRC=MAXONCHANGEMAX";

    public static final String LOCKERNUMBERNUMERIC = "LOCKERNUMBERNUMERIC";

    public static final String INSURANCEMMPREADONLY = "INSURANCEMMPREADONLY";

    public static final String INSURANCEMLPREADONLY = "INSURANCEMLPREADONLY";

    public static final String SOILDEVIATIONPERCENTAGE = "SOILDEVIATIONPERCENTAGE";

    public static final String LOADOFFCYCLECUSTOMERS  = "LOADOFFCYCLECUSTOMERS";
    
    /**
     * Mixed-case value, like EMAILSTATEMENTYN above.
     */
    public static final String EMAILINVOICESYN  = "EmailInvoicesYN";

    // UHF configuration data
    public static final String UHFMODULE = "UHFREADER";

    public static final String  SRCPROTECTSAGAINSTONRA  = "SRCPROTECTSAGAINSTONRA";

    public static final String LAUNDRYCODE = "LAUNDRYCODE";

    /**
     * The private constructor blocks instantiation, so the constants are only used statically.
     */
    private ConfigurationName() {}
}

package abs.ra.activity.oneoffordering;

import abs.ra.dao.CustomerProdDelFDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.SizeDTO;
import abs.ra.db.DatabaseHelper;

/**
 * Static helpers for building product display text and one-off ordering prices.
 */
public class OrderHelper {


    private OrderHelper() {

    }


    public static String getProductCode(CustomerProductDTO customerProductDTO) {
        String productCode = "";
        // A non-blank custom code takes priority over the product's own code; with neither, the
        // result is empty.
        if (customerProductDTO.getCustomCode() != null && !customerProductDTO.getCustomCode().trim().isEmpty()) {
            productCode += customerProductDTO.getCustomCode();
        } else if (customerProductDTO.getProductDTO() != null) {
            productCode += customerProductDTO.getProductDTO().getProductCode();
        }
        return productCode;
    }


    public static String getProdDescription(CustomerProductDTO customerProductDTO) {
        String productDescription = "";
        if (customerProductDTO.getCustomDescription() != null && !customerProductDTO.getCustomDescription().trim().isEmpty())
            productDescription += customerProductDTO.getCustomDescription();
        else if (customerProductDTO.getProductDTO() != null) {
            productDescription += customerProductDTO.getProductDTO().getProductDescription();
        }

        return productDescription;
    }


    public static String getProdSizeToDisplay(CustomerProductDTO customerProductDTO) {
        String productSize = "";

        String originalSize = "";
        SizeDTO sizeDTO = customerProductDTO.getSizeDTO();
        if (sizeDTO != null &&
                customerProductDTO.getSizeDTO().getSizeDescription() != null) {
            originalSize = customerProductDTO.getSizeDTO().getSizeDescription().trim();
        }
        // Any substring of "-*X" is hidden, including the empty string, so a missing size shows
        // nothing, as does "all sizes" in any case.
        if (!"-*X".contains(originalSize) && !"all sizes".equalsIgnoreCase(originalSize.trim())) {
            productSize += originalSize;
        }
        return productSize;
    }


    public static String getProdFinMetToDisplay(CustomerProductDTO customerProductDTO) {
        String productFinMet = "";
        // Assumes a finishing method with a non-null description; a null in either throws
        // NullPointerException.
        String originalFinMet = customerProductDTO.getFinMethodDTO().getFinishingMethodDescription();
        // The result always starts with a space, and a "-" placeholder yields a single space.
        if (!"-".equals(originalFinMet.trim()))
            productFinMet += " " + originalFinMet;
        else
            productFinMet += " ";

        return productFinMet;
    }


    /**
     * Returns the price of the customer product, based on the BillingScreenID.
     * A rent price set on the delivery frequency takes precedence.
     *
     * @param customerProductDTO the customer product, may be null
     * @return price of the product for One Off Ordering, 0 if the product is null
     */
    public static double computeOrderPrice(CustomerProductDTO customerProductDTO) {
        double price = 0;
        if (customerProductDTO != null) {
            CustomerProdDelFDTO delFDto = DatabaseHelper.getInstance().getCustomerProdDelFDBManager()
                    .queryForId(customerProductDTO.getDeliveryFrequencyId());
            // The billing-screen price is computed first and then replaced by the delivery
            // frequency's rent price when one is set.
            price = getOrderingPriceBasedOnBillingScreenID(customerProductDTO);

            if (delFDto != null && delFDto.getRentPrice() != null) {
                price = delFDto.getRentPrice();
            }
        }
        return price;
    }


    /**
     * Based on the billing screen associated to the customer product, define the price to use for the One Off Ordering.
     *
     * @param customerProductDTO
     * @return the price to be displayed for One Off Ordering.
     */
    private static double getOrderingPriceBasedOnBillingScreenID(CustomerProductDTO customerProductDTO)
    {
        // Unlisted billing screen ids fall to the default and price at 0.0.
        int billingScreenId = (int)customerProductDTO.getBillingScreenId();
        switch (billingScreenId) {
            case 1: // Rental
                return  customerProductDTO.getRentPrice() != null ? customerProductDTO.getRentPrice() : 0.0;

            case 0: // Other billing screens that are not mentioned.
                return 0.0;

            case 4: // Launder
            case 5: // Rental - Repair
            case 10: // Private Axis
                return customerProductDTO.getRentPrice() != null ? customerProductDTO.getRentPrice() : 0.0;

            case 6: // Repair
            case 7: // Mat Cleaning
            case 9: // Platted Linen
                return customerProductDTO.getWashPrice() != null ? customerProductDTO.getWashPrice() : 0.0;

            case 8: // Sales
                return customerProductDTO.getSalesPrice() != null ? customerProductDTO.getSalesPrice(): 0.0;

            case 12: // Bill-me 6
                return customerProductDTO.getOneOffOrderingBM6Price() != null ? customerProductDTO.getOneOffOrderingBM6Price(): 0.0;

            default:
                break;
        }

        return 0.0;

    }
}

package com.ralvirex.premiumapp3.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetPaymentMethods; also what Prefs stores as the payment methods.
 */
public class GetPaymentMethodsResult extends BaseResult
{
    @SerializedName("Content")
    public List<GetPaymentMethodsContent> content;

    public void updatePaymentMethods(List<GetPaymentMethodsContent> paymentMethods)
    {
        content = paymentMethods;
    }

    /**
     * The in-use default method. For a national booking only a card can pay, so there it is the
     * in-use default card, else the first in-use card. Null when nothing fits.
     */
    public GetPaymentMethodsContent getCurrentPaymentMethod(boolean isNational)
    {
        GetPaymentMethodsContent selectedPaymentMethod = null;

        if (content != null)
        {
            for (GetPaymentMethodsContent paymentMethod : content)
            {
                if (paymentMethod.isInUse && paymentMethod.isDefault
                        && (!isNational || paymentMethod.isCardPaymentType()))
                {
                    selectedPaymentMethod = paymentMethod;
                    break;
                }
            }

            if (selectedPaymentMethod == null && isNational)
            {
                for (GetPaymentMethodsContent paymentMethod : content)
                {
                    if (paymentMethod.isInUse && paymentMethod.isCardPaymentType())
                    {
                        selectedPaymentMethod = paymentMethod;
                        break;
                    }
                }
            }
        }

        return selectedPaymentMethod;
    }
}

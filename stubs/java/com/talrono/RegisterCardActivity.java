// Stand-in for the card SDK (billing): the card registration screen. There is no card processor
// here, so it answers at once as a declined card (result Judo.RESULT_DECLINED, no data) and
// finishes. Only a test can make it approve: by setting approvedReceiptForTests, which is then
// returned with Activity.RESULT_OK under the extra Judo.JUDO_RECEIPT.
package com.talrono;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrono.model.Receipt;

public class RegisterCardActivity extends Activity {

    /** Set by tests only; null (the default) means every card is declined. */
    public static Receipt approvedReceiptForTests = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (approvedReceiptForTests != null) {
            Intent data = new Intent();
            data.putExtra(Judo.JUDO_RECEIPT, approvedReceiptForTests);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Judo.RESULT_DECLINED);
        }
        finish();
    }
}
